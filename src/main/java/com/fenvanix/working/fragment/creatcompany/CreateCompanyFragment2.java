/*
 * Holds the details step of company creation: name, short name, city, trade and a cropped avatar
 * that must be uploaded before the step can finish. The avatar passes through two activity
 * results, the picker (66) and then 203, whose file is uploaded; the reply stores the temporary
 * image id and the image key. The city comes from a lazily built CityPicker, and the trade comes
 * from DataListActivity under request 11. The chosen values stay in fields, are exposed through
 * public getters, and are repainted by init whenever the view is inflated again.
 */
package com.fenvanix.working.fragment.creatcompany;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.CreateCompanyActivity;
import com.fenvanix.working.activity.DataListActivity;
import com.fenvanix.working.db.CityDB;
import com.fenvanix.working.db.CommonDB;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.util.FileUtils;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;
import com.fenvanix.working.util.OKCallBack;
import com.fenvanix.working.util.PhotoUtils;
import com.fenvanix.working.view.ColorHeaderView;
import com.fenvanix.working.widget.picker.CityPicker;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateCompanyFragment2 extends BaseFragment implements
        ColorHeaderView.OnHeadClickListener,
        LoaderManager.LoaderCallback, View.OnClickListener {
    private ImageView avatar;
    private TextView tvCity, tvTrade;
    private EditText editName, editEasyName;
    /**
     * Temporary image id from the upload reply. It is set together with avatarString, and init
     * uses it to decide that an avatar exists.
     */
    private String avatarImageId;
    /**
     * Image key from the upload reply. ImageUtils turns it into the small-image URL drawn in the
     * avatar view, and onClick requires it before moving on.
     */
    private String avatarString;
    /**
     * Set only by the city picker listener from the chosen name; onClick refuses to continue while
     * it is empty.
     */
    private String cityId;
    private String cityName;
    /**
     * Trade id returned by DataListActivity under "key". The displayed trade name lives only in
     * tvTrade.
     */
    private String trade;
    /**
     * Last cropped file, kept between results. A later 203 result for which FileUtils has no crop
     * file uploads this previous file again.
     */
    private File tempFile;
    private LoaderManager loaderManager;
    /**
     * Created on the first city tap and then reused, so its listener is attached only once.
     */
    private CityPicker cityPicker;
    private LinearLayout llCity, llTrade;

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    public void onFragmentDestroy() {

    }

    @Override
    public void onRight() {

    }

    @Override
    public View initView(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.fragment_register_company2, null);
        ColorHeaderView headerView = new ColorHeaderView(getActivity(), root, this);
        headerView.setTitle(getString(R.string.register_company));
        headerView.setBG(getActivity().getResources().getColor(R.color.blue));

        avatar = (ImageView) root.findViewById(R.id.avatar_register);
        editName = (EditText) root.findViewById(R.id.edit_name);
        editEasyName = (EditText) root.findViewById(R.id.edit_esay_name);
        avatar.setOnClickListener(this);

        llCity = (LinearLayout)root.findViewById(R.id.ll_city);
        llTrade = (LinearLayout)root.findViewById(R.id.ll_trade);
        tvCity = (TextView)root.findViewById(R.id.tv_city);
        tvTrade = (TextView)root.findViewById(R.id.tv_trade);

        // Outside locale country CN the name_limit view is hidden. For example, a device set to
        // en_US reports country "US", and the hint disappears.
        String country = getActivity().getResources().getConfiguration().locale.getCountry();
        if(!country.equals("CN")){
            root.findViewById(R.id.name_limit).setVisibility(View.GONE);
        }
        TextView next = (TextView)root.findViewById(R.id.next);
        next.setOnClickListener(this);

        // init must run after every view is bound because it writes into avatar, tvCity and
        // tvTrade.
        init();
        return root;
    }

    /**
     * Repaints saved state into freshly inflated views: the avatar only once an upload has
     * produced an id, the city name as stored (null shows as empty), and the trade name looked up
     * from its id through CommonDB.
     */
    private void init() {
        if (!TextUtils.isEmpty(avatarImageId)) {
            GlideUtil.drawCircle(
                    getActivity(),
                    ImageUtils.getImageUrl(avatarString, ImageUtils.IMG_SMALL),
                    R.drawable.ic_register_avatar,
                    avatar,
                    new OKCallBack() {
                        @Override
                        public void doSomething() {
                            hideProgress();
                            // Once the round image is drawn, its padding is dropped and the
                            // progress is hidden.
                            avatar.setPadding(0, 0, 0, 0);
                        }
                    });
        }
        tvCity.setText(cityName);
        if(!TextUtils.isEmpty(trade)) {
            tvTrade.setText(CommonDB.getInstance(getActivity()).getTradeName(trade));
        }
    }

    @Override
    public void setProperties(Bundle savedInstanceState) {
        // The city and trade rows are wired here, while avatar and next were wired in initView.
        // The loader created here is the one uploadPic uses after a crop result.
        loaderManager = new LoaderManager(this);
        llCity.setOnClickListener(this);
        llTrade.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every tap first hides the keyboard attached to the name field, whichever view was
        // tapped.
        hideInput(getActivity(), editName);
        switch (v.getId()) {
            case R.id.avatar_register:
                editEasyName.clearFocus();
                editName.clearFocus();
                // Asks the image selector for one picture, with the camera allowed and the
                // selector's own preview and crop off. The crop is started afterwards through
                // PhotoUtils, when request 66 returns.
                Intent intent = new Intent(getActivity(), ImageSelectorActivity.class);
                intent.putExtra("MaxSelectNum", 1);
                intent.putExtra("SelectMode", 2);
                intent.putExtra("ShowCamera", true);
                intent.putExtra("EnablePreview", false);
                intent.putExtra("EnableCrop", false);
                startActivityForResult(intent, 66);
                break;
            case R.id.next:
                // Checks run in a fixed order and stop at the first failure: name, short name,
                // city id, trade id, then the uploaded avatar key. Only when all five are
                // non-empty is the host told to show menu 12.
                if (TextUtils.isEmpty(getName())) {
                    showToast(R.string.err_company_name);
                    return;
                }
                if (TextUtils.isEmpty(getEasyName())) {
                    showToast(R.string.err_company_easy_name);
                    return;
                }
                if (TextUtils.isEmpty(cityId)) {
                    showToast(R.string.err_city);
                    return;
                }
                if (TextUtils.isEmpty(trade)) {
                    showToast(R.string.edit_personal_vocation_hint2);
                    return;
                }
                if(TextUtils.isEmpty(avatarString)) {
                    showToast(R.string.please_upload_avatar);
                    return;
                }

                ((CreateCompanyActivity)getActivity()).showMenu(12);
                break;
            case R.id.ll_city:
                editEasyName.clearFocus();
                editName.clearFocus();
                if (cityPicker == null) {
                    cityPicker = new CityPicker(this);
                    cityPicker.addListener(new CityPicker.OnClickListener() {
                        @Override
                        public void onSelect(CityDB cityDB, String s) {
                            // An empty or null selection shows "" in the city row. cityId is then
                            // looked up from that same value.
                            if (TextUtils.isEmpty(s)) {
                                tvCity.setText("");
                            } else {
                                tvCity.setText(s);
                            }
                            // cityId is looked up from the chosen name on every selection, so it
                            // always follows what the picker last returned.
                            cityId = cityDB.getCityIdFromName(s);
                        }
                    });
                }
                cityPicker.show();
                break;
            case R.id.ll_trade:
                editEasyName.clearFocus();
                editName.clearFocus();
                Intent intent2 = new Intent(getActivity(), DataListActivity.class);
                // Passes the trade id derived from the currently shown name. 2008 is the list type
                // sent under "type", and 11 is the request code matched in onActivityResult.
                intent2.putExtra("id", getVocation());
                intent2.putExtra("type", 2008);
                startActivityForResult(intent2, 11);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code, leaving the fields
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 11:
                    // The list returns the trade name under "value" for display and its id under
                    // "key" for the trade field.
                    setVocation(data.getStringExtra("value"));
                    setTradeId(data.getStringExtra("key"));
                    break;
                case 66:
                    // Assumes the selector returns a list with at least one path, and opens the
                    // first one in the crop screen.
                    ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
                    PhotoUtils.openPhotoCrop(this, Uri.fromFile(new File(images.get(0))));
                    break;
                case 203:

                    // A result without extras is dropped before any upload starts, and no progress
                    // is shown.
                    if (data == null || data.getExtras() == null) {
                        return;
                    }

                    if (FileUtils.getLastCropFile() != null) {
                        tempFile = FileUtils.getLastCropFile();
                    }
                    if (tempFile == null) {
                        return;
                    }
                    // This progress is hidden in one of three places: the image-draw callback, the
                    // JSON failure branch, or onLoadError.
                    showProgress(R.string.loading_upload_header);
                    uploadPic(tempFile);
                    break;
            }
        }
    }

    /**
     * Uploads the file as the multipart field tupian, next to the user id and session token. The
     * reply arrives in onLoadSuccess or onLoadError.
     */
    private void uploadPic(File file) {
        Map<String, String> params = new HashMap<>();
        Map<String, File> files = new HashMap<>();
        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("sessionToken", LoginDB.getInstance().getToken());
        files.put("tupian", file);

        loaderManager.loaderPostFile("https://api.hiring.example/index.php?r=user/uploadtempimg", params, files);
    }

    @Override
    public void onLeft() {
        // Hides the keyboard, then asks the host to show menu 10 instead of finishing the
        // activity.
        hideInput(getActivity(), editName);
        ((CreateCompanyActivity)getActivity()).showMenu(10);
    }

    /**
     * An open city picker is closed first, so a second back press then leaves the step through
     * onLeft.
     */
    public void onBack() {
        if (cityPicker != null && cityPicker.isShowing()) {
            cityPicker.dismiss();
        } else {
            onLeft();
        }
    }

    public String getCityId() {
        return cityId;
    }

    /**
     * Returns the raw field text without trimming; getEasyName below does the same for the short
     * name.
     */
    public String getName() {
        return editName.getText().toString();
    }

    public String getEasyName() {
        return editEasyName.getText().toString();
    }

    public String getAvatarImageId() {
        return avatarImageId;
    }

    /**
     * Only the avatar upload uses this loader, so tag is not checked. Both keys are read before
     * either field is assigned, so a reply that lacks tempimgid leaves avatarString and
     * avatarImageId at their previous values.
     */
    @Override
    public void onLoadSuccess(String tag, String message) {
        try {
            JSONObject jsonObject = new JSONObject(message).getJSONObject("body");
            String ossobj = jsonObject.getString("ossobj");
            String tempimgid = jsonObject.getString("tempimgid");
            avatarString = ossobj;
            avatarImageId = tempimgid;

            // The image is drawn through runOnUiThread so that the view is touched on the UI
            // thread, wherever this callback runs.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GlideUtil.drawCircle(
                            getActivity(),
                            ImageUtils.getImageUrl(avatarString, ImageUtils.IMG_SMALL),
                            R.drawable.ic_register_avatar,
                            avatar,
                            new OKCallBack() {
                                @Override
                                public void doSomething() {
                                    hideProgress();
                                    avatar.setPadding(0, 0, 0, 0);
                                }
                            });
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            // On a malformed reply the progress is cleared and a failure toast is shown, both on
            // the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                    showToast(R.string.upload_fail);
                }
            });
        }
    }

    @Override
    public void onLoadError(String tag, int error, String message) {
        // Shows the server message when there is one, otherwise the generic upload failure text.
        hideProgress();
        if (TextUtils.isEmpty(message)) {
            showToast(R.string.upload_fail);
        } else {
            showToast(message);
        }
    }

    @Override
    public void onLoadToken(String token) {

    }

    /**
     * 得到的是行业的id
     */
    public String getVocation() {
        // The id is derived from the displayed name through CommonDB rather than read from trade.
        // Empty text gives "" without a lookup.
        String str = tvTrade.getText().toString();
        if (TextUtils.isEmpty(str)) {
            return "";
        }

        return CommonDB.getInstance(getActivity()).getTradeId(str);
    }

    /**
     * Shows the trade name returned by DataListActivity. The matching id is stored separately
     * through setTradeId.
     */
    public void setVocation(String s) {
        if (TextUtils.isEmpty(s)) {
            tvTrade.setText("");
        }
        tvTrade.setText(s);
    }

    public void setTradeId(String string){
        trade = string;
    }

    public String getTrade(){
        return trade;
    }
}
