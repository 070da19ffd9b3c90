/*
 * Second step of a WeChat-based company registration: it collects the company name, short name,
 * city and trade, and lets the user pick, crop and upload an avatar. The avatar flow runs in
 * order: onClick opens the image selector (request 66), onActivityResult sends the chosen file to
 * the crop screen, and the crop result (203) goes to uploadPic. The LoaderManager callbacks then
 * store the returned ossobj and tempimgid and draw the avatar. The "next" button only asks the
 * activity to move on once every field is filled, and the public getters expose the collected
 * values.
 */
package com.fenvanix.working.login.wxcompanyregister;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.DataListActivity;
import com.fenvanix.working.db.CityDB;
import com.fenvanix.working.db.CommonDB;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.login.WXLoginActivity;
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

/**
 * setProperties registers the city and trade row listeners on views bound in initView, so initView
 * must run first or those fields are still null.
 */
public class WXRegisterCompanyFragment2 extends BaseFragment implements View.OnClickListener, ColorHeaderView.OnHeadClickListener, LoaderManager.LoaderCallback {

    private EditText editName, editEasyName;
    private ImageView avatar;
    private LinearLayout llCity, llTrade;
    private CityPicker cityPicker;
    private TextView tvCity, tvTrade;

    private String cityId, cityName, trade, avatarString, avatarImageId;
    private LoaderManager loaderManager;
    private File tempFile;

    @Override
    public View initView(LayoutInflater inflater) {
        // Reads the avatar from the arguments only while no upload has set avatarImageId, so a
        // rebuilt view keeps the uploaded avatar rather than the one passed in.
        if (avatarImageId == null) {
            avatarString = getArguments().getString("avatar");
            avatarImageId = getArguments().getString("avatarid");
        }
        View content = inflater.inflate(R.layout.fragment_register_company2, null);
        ColorHeaderView headerView = new ColorHeaderView(getActivity(), content, this);
        headerView.setTitle(getString(R.string.register_company));
        headerView.setBG(getActivity().getResources().getColor(R.color.blue));
        avatar = (ImageView) content.findViewById(R.id.avatar_register);
        editName = (EditText) content.findViewById(R.id.edit_name);
        editEasyName = (EditText) content.findViewById(R.id.edit_esay_name);
        avatar.setOnClickListener(this);

        llCity = (LinearLayout) content.findViewById(R.id.ll_city);
        llTrade = (LinearLayout) content.findViewById(R.id.ll_trade);
        tvCity = (TextView) content.findViewById(R.id.tv_city);
        tvTrade = (TextView) content.findViewById(R.id.tv_trade);

        ((TextView) content.findViewById(R.id.next)).setOnClickListener(this);
        init();
        return content;
    }

    /**
     * Refills the freshly inflated views from the fields, so a recreated view shows what was
     * already chosen. The name argument is used only when the field is empty, so typed text is not
     * overwritten.
     */
    private void init() {
        if (TextUtils.isEmpty(editName.getText().toString())) {
            editName.setText(getArguments().getString("name"));
        }
        // Draws the small circular avatar only when an image id exists; the callback hides any
        // upload progress and removes the placeholder padding once the image is drawn.
        if (!TextUtils.isEmpty(avatarImageId)) {
            GlideUtil.drawCircle(getActivity(), ImageUtils.getImageUrl(avatarString, ImageUtils.IMG_SMALL), R.drawable.ic_register_avatar, avatar, new OKCallBack() {
                @Override
                public void doSomething() {
                    hideProgress();
                    avatar.setPadding(0, 0, 0, 0);
                }
            });
        }
        tvCity.setText(cityName);
        if (!TextUtils.isEmpty(trade)) {
            // trade holds an id, so the readable name is looked up through CommonDB before it is
            // shown.
            tvTrade.setText(CommonDB.getInstance(getActivity()).getTradeName(trade));
        }
    }

    @Override
    public void setProperties(Bundle savedInstanceState) {
        loaderManager = new LoaderManager(this);
        llCity.setOnClickListener(this);
        llTrade.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard before handling any click, so it does not stay open over the picker
        // or the next screen.
        hideInput(getActivity(), editName);
        switch (v.getId()) {
            case R.id.ll_city:
                editEasyName.clearFocus();
                editName.clearFocus();
                // The picker is built and its listener attached once, then reused on later taps.
                if (cityPicker == null) {
                    cityPicker = new CityPicker(this);
                    cityPicker.addListener(new CityPicker.OnClickListener() {
                        @Override
                        public void onSelect(CityDB city, String name) {
                            if (TextUtils.isEmpty(name)) {
                                tvCity.setText("");
                            } else {
                                tvCity.setText(name);
                            }
                            // The selected name is turned back into an id through CityDB.
                            // Validation checks cityId, not the label, so the id has to be set
                            // here.
                            cityId = city.getCityIdFromName(name);
                        }
                    });
                }
                cityPicker.show();
                break;
            case R.id.next:
                // Fields are checked in a fixed order, and only the first empty one gets a toast;
                // for example, a missing short name is reported even if the city is also unset.
                if(TextUtils.isEmpty(getName())){
                    showToast(R.string.err_company_name);
                }else if(TextUtils.isEmpty(getEasyName())){
                    showToast(R.string.err_company_easy_name);
                }else if(TextUtils.isEmpty(cityId)){
                    showToast(R.string.err_city);
                }else if(TextUtils.isEmpty(trade)){
                    showToast(R.string.edit_personal_vocation_hint2);
                }else if(TextUtils.isEmpty(avatarString)){
                    showToast(R.string.please_upload_avatar);
                }else{
                    ((WXLoginActivity) getActivity()).showMenu(1238);
                }
                break;
            case R.id.avatar_register:
                editEasyName.clearFocus();
                editName.clearFocus();
                // Opens the selector for a single image with the camera allowed and no preview or
                // crop, because cropping is done afterwards through PhotoUtils.
                Intent intentMulti = new Intent(getActivity(), ImageSelectorActivity.class);
                intentMulti.putExtra("MaxSelectNum", 1);
                intentMulti.putExtra("SelectMode", 2);
                intentMulti.putExtra("ShowCamera", true);
                intentMulti.putExtra("EnablePreview", false);
                intentMulti.putExtra("EnableCrop", false);
                startActivityForResult(intentMulti, 66);
                break;
            case R.id.ll_trade:
                editEasyName.clearFocus();
                editName.clearFocus();
                Intent intent = new Intent(getActivity(), DataListActivity.class);
                // Passes the id of the trade currently shown, worked out from its label by
                // getVocation (empty if none), along with list type 2008.
                intent.putExtra("id", getVocation());
                intent.putExtra("type", 2008);
                startActivityForResult(intent, 11);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == android.app.Activity.RESULT_OK) {
            switch (requestCode) {
                case 11:
                    // value is the trade name shown to the user, and key is the trade id kept for
                    // validation and getTrade.
                    setVocation(data.getStringExtra("value"));
                    setTradeId(data.getStringExtra("key"));
                    Log.e("+++++++=======", " " + data.getStringExtra("value") + "  " + data.getStringExtra("key"));
                    break;
                case 66:
                    ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
                    // Only the first path in outputList is used, matching the one-image limit set
                    // when the selector was opened.
                    PhotoUtils.openPhotoCrop(this, Uri.fromFile(new File(images.get(0))));
                    break;
                case 203:
                    // result of the photo crop
                    if (data == null || data.getExtras() == null) {
                        return;
                    }
                    // Prefers the newest crop file but keeps the earlier tempFile if none is
                    // reported, and stops only when neither exists.
                    if (FileUtils.getLastCropFile() != null) {
                        this.tempFile = FileUtils.getLastCropFile();
                    }
                    if (tempFile == null) {
                        return;
                    }
                    // The progress dialog stays up until onLoadError runs, the JSON parse fails,
                    // or the avatar has been drawn after a successful upload.
                    showProgress(R.string.loading_upload_header);
                    uploadPic(tempFile);
                    break;
            }
        }
    }

    /**
     * Sends a multipart POST with the phone, zone and code from the arguments, regtype "weixin",
     * and the image under the key "tupian"; the reply arrives in onLoadSuccess or onLoadError.
     */
    private void uploadPic(File f) {
        Map<String, String> params = new HashMap<>();
        Map<String, File> file = new HashMap<>();
        params.put("mobile", getArguments().getString("phone"));
        params.put("zone", getArguments().getString("zone"));
        params.put("verifycode", getArguments().getString("code"));
        params.put("regtype", "weixin");
        file.put("tupian", f);
        loaderManager.loaderPostFile("https://api.company.example/index.php?r=user/uploadtempavatar", params, file);
    }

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
    public void onLeft() {
        hideInput(getActivity(), editName);
        ((WXLoginActivity) getActivity()).showMenu(1236);
    }

    /**
     * A back press first closes an open city picker and leaves the step only when no picker is
     * showing.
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

    public String getName() {
        return editName.getText().toString();
    }

    public String getEasyName() {
        return editEasyName.getText().toString();
    }

    public String getAvatarImageId() {
        return avatarImageId;
    }

    @Override
    public void onLoadToken(String token) {

    }

    @Override
    public void onLoadSuccess(String tag, String json) {
        Log.e("===========+++++", " " + json);
        try {
            // ossobj becomes the image path used to build the display URL, and tempimgid becomes
            // the id returned by getAvatarImageId; both are stored before the UI update.
            JSONObject jb = new JSONObject(json).getJSONObject("body");
            avatarString = jb.getString("ossobj");
            avatarImageId = jb.getString("tempimgid");

            // View work is posted to the UI thread, so it runs there whichever thread delivers
            // this callback.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GlideUtil.drawCircle(getActivity(), ImageUtils.getImageUrl(avatarString, ImageUtils.IMG_SMALL), R.drawable.ic_register_avatar, avatar, new OKCallBack() {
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
            // A reply without body, ossobj or tempimgid is treated as a failed upload.
            hideProgress();
            showToast(R.string.upload_fail);
        }
    }

    @Override
    public void onLoadError(String tag, int error, String msg) {
        Log.e("===========+++++", " " + error);
        hideProgress();
        // Shows the server's message when it sends one, and falls back to the generic
        // upload-failure text.
        if (TextUtils.isEmpty(msg)) {
            showToast(R.string.upload_fail);
        } else {
            showToast(msg);
        }
    }


    /**
     * Works out the trade id from the displayed name through CommonDB rather than from the trade
     * field; an empty label gives "".
     */
    public String getVocation() {
        String name = tvTrade.getText().toString();
        if (TextUtils.isEmpty(name)) {
            return "";
        } else {
            return CommonDB.getInstance(getActivity()).getTradeId(name);
        }
    }

    /**
     * Only changes the label; the trade id is stored separately through setTradeId.
     */
    public void setVocation(String grade) {
        if (TextUtils.isEmpty(grade)) {
            tvTrade.setText("");
        }
        tvTrade.setText(grade);
    }

    public String getAvatarString() {
        return avatarString;
    }

    public void setTradeId(String tradeId) {
        this.trade = tradeId;
    }

    public String getTrade() {
        return trade;
    }
}
