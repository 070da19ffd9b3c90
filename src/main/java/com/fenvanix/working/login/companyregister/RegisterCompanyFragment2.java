/*
 * Second company-registration step: it collects full name, short name, city, trade and an uploaded
 * avatar, then asks RegisterActivity for menu 13, or menu 11 on back. The city comes from a lazily
 * built CityPicker, and the trade from DataListActivity (request 11). The avatar goes through
 * ImageSelectorActivity (66), a crop (203) and a multipart upload. The upload sends the phone,
 * zone and code found in the fragment arguments. The response's body.ossobj and body.tempimgid
 * become avatarString and avatarImageId. Choices are kept in fields, so init can redraw them when
 * the view is rebuilt.
 */
package com.fenvanix.working.login.companyregister;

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
import com.fenvanix.working.activity.DataListActivity;
import com.fenvanix.working.db.CityDB;
import com.fenvanix.working.db.CommonDB;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.login.RegisterActivity;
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
 * 注册公司（企业信息）
 */
public class RegisterCompanyFragment2 extends BaseFragment
        implements View.OnClickListener, ColorHeaderView.OnHeadClickListener, LoaderManager.LoaderCallback {

    private ImageView avatar;
    private TextView tvCity;
    private TextView tvTrade;
    private EditText editName;
    private EditText editEasyName;
    private LinearLayout llCity;
    private LinearLayout llTrade;

    /**
     * Looked up from the picked city name and required by the next click.
     */
    private String cityId;  // 公司所在城市
    private String cityName; // 城市名
    private String trade;   // 公司行业
    /**
     * The next click checks this field, not avatarImageId, to decide whether an avatar was
     * uploaded.
     */
    private String avatarString;    // 公司头像地址
    private String avatarImageId;   // 上传图片后返回的图片id
    private CityPicker cityPicker;
    /**
     * Holds the last cropped file. If getLastCropFile returns null, a previously kept file is
     * uploaded instead.
     */
    private File tempFile;

    private LoaderManager loaderManager;

    @Override
    public View initView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.fragment_register_company2, null);
        ColorHeaderView colorHeaderView = new ColorHeaderView(getActivity(), rootView, this);
        colorHeaderView.setTitle(getString(R.string.register_company));
        colorHeaderView.setBG(getActivity().getResources().getColor(R.color.blue));

        avatar = (ImageView) rootView.findViewById(R.id.avatar_register);
        editName = (EditText) rootView.findViewById(R.id.edit_name);
        editEasyName = (EditText) rootView.findViewById(R.id.edit_esay_name);
        avatar.setOnClickListener(this);
        llCity = (LinearLayout) rootView.findViewById(R.id.ll_city);
        llTrade = (LinearLayout) rootView.findViewById(R.id.ll_trade);
        tvCity = (TextView) rootView.findViewById(R.id.tv_city);
        tvTrade = (TextView) rootView.findViewById(R.id.tv_trade);

        TextView next = (TextView) rootView.findViewById(R.id.next);
        next.setOnClickListener(this);
        init();
        return rootView;
    }

    /**
     * 设置一些初始状态，如选择图片、选择城市。行业
     */
    private void init() {
        // 加载头像
        if (!TextUtils.isEmpty(avatarImageId)) {
            // The check is on avatarImageId but the URL comes from avatarString; onLoadSuccess
            // sets the two together. Clearing padding in the callback lets the loaded circle fill
            // the view.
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
        // 初始化下所在城市
        tvCity.setText(cityName);
        // 初始化公司行业
        if (!TextUtils.isEmpty(trade))
            tvTrade.setText(CommonDB.getInstance(getActivity()).getTradeName(trade));
    }

    @Override
    public void setProperties(Bundle savedInstanceState) {
        loaderManager = new LoaderManager(this);
        // These listeners depend on initView having already assigned llCity and llTrade.
        llCity.setOnClickListener(this);
        llTrade.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden for every click before the branch is chosen.
        hideInput(getActivity(), editName);
        switch (view.getId()) {
            case R.id.avatar_register:
                editName.clearFocus();
                Intent intent = new Intent(getActivity(), ImageSelectorActivity.class);
                // The selector is limited to one image, with camera on and its own crop off,
                // because PhotoUtils crops after selection.
                intent.putExtra("MaxSelectNum", 1);
                intent.putExtra("SelectMode", 2);
                intent.putExtra("ShowCamera", true);
                intent.putExtra("EnablePreview", false);
                intent.putExtra("EnableCrop", false);
                startActivityForResult(intent, 66);
                break;
            case R.id.ll_city:
                editEasyName.clearFocus();
                editName.clearFocus();
                // The picker is built once and reused. An empty selection clears the label but
                // keeps the old cityName, while cityId is looked up from the new value either way.
                if (cityPicker == null) {
                    cityPicker = new CityPicker(this);
                    cityPicker.addListener(new CityPicker.OnClickListener() {
                        @Override
                        public void onSelect(CityDB currDB, String city) {
                            if (TextUtils.isEmpty(city)) {
                                tvCity.setText("");
                            } else {
                                tvCity.setText(city);
                                cityName = city;
                            }

                            cityId = currDB.getCityIdFromName(city);
                        }
                    });
                }
                cityPicker.show();
                break;
            case R.id.ll_trade:
                editEasyName.clearFocus();
                editName.clearFocus();
                Intent t_intent = new Intent(getActivity(), DataListActivity.class);
                // The currently shown trade name is mapped back to an id and passed as "id" along
                // with type 2008.
                t_intent.putExtra("id", getVocation());
                t_intent.putExtra("type", 2008);
                startActivityForResult(t_intent, 11);
                break;
            case R.id.next:
                // Checks run in order, and the first failure shows its toast and stops; menu 13 is
                // reached only when all five pass.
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
                if (TextUtils.isEmpty(avatarString)) {
                    showToast(R.string.please_upload_avatar);
                    return;
                }
                ((RegisterActivity) getActivity()).showMenu(13);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 11:
                    // The display name goes to tvTrade and the key becomes trade, which the next
                    // click requires.
                    setVocation(data.getStringExtra("value"));
                    setTradeId(data.getStringExtra("key"));
                    break;
                case 66:
                    // Only the first path is used, since the selector allows one image. It is
                    // handed to PhotoUtils to crop.
                    ArrayList<String> list = (ArrayList<String>) data.getSerializableExtra("outputList");
                    PhotoUtils.openPhotoCrop(this, Uri.fromFile(new File(list.get(0))));
                    break;
                case 203:
                    // The upload starts only for a crop result that has extras and when a crop
                    // file is available.
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            if (FileUtils.getLastCropFile() != null) {
                                tempFile = FileUtils.getLastCropFile();
                            }
                            if (tempFile == null) return;
                            showProgress(R.string.loading_upload_header);
                            uploadPic(tempFile);
                        }
                    }
                    break;

            }

        }


    }

    /**
     * 上传临时头像
     */
    private void uploadPic(File file) {
        // 请求参数
        Map<String, String> params = new HashMap<String, String>();
        Map<String, File> fileMap = new HashMap<String, File>();

        // The arguments must carry "phone", "zone" and "code"; they are sent as mobile, zone and
        // verifycode.
        params.put("mobile", getArguments().getString("phone"));
        params.put("zone", getArguments().getString("zone"));
        params.put("verifycode", getArguments().getString("code"));
        params.put("regtype", "mobile");
        // The image goes in the multipart field "tupian".
        fileMap.put("tupian", file);
        loaderManager.loaderPostFile("https://api.appserver.example/index.php?r=user/uploadtempavatar", params, fileMap);
    }

    @Override
    public void onLeft() {
        hideInput(getActivity(), editName);
        ((RegisterActivity) getActivity()).showMenu(11);
    }

    @Override
    public void onRight() {

    }

    public void onBack() {
        // Back closes an open city picker first and only otherwise steps back to menu 11.
        if (this.cityPicker != null && this.cityPicker.isShowing()) {
            this.cityPicker.dismiss();
        } else {
            onLeft();
        }
    }

    public String getCityId() {
        return this.cityId;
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
    public void onLoadSuccess(String url, String response) {
        // The url is not checked, because this fragment's loader only posts the avatar upload. If
        // "body", "ossobj" or "tempimgid" is missing, a JSONException is thrown, which hides
        // progress and shows upload_fail.
        try {
            JSONObject object = new JSONObject(response);
            JSONObject body = object.getJSONObject("body");
            String ossobj = body.getString("ossobj");
            String tempimgid = body.getString("tempimgid");
            avatarString = ossobj;
            avatarImageId = tempimgid;

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Progress is hidden only in the Glide callback, after the uploaded image has
                    // been drawn.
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
    public void onLoadError(String url, int errorCode, String msg) {
        hideProgress();
        // An empty server message falls back to the generic upload_fail text.
        if (TextUtils.isEmpty(msg)) {
            showToast(R.string.upload_fail);
        } else {
            showToast(msg);
        }
    }

    public String getVocation() {
        String recvice = tvTrade.getText().toString();
        // An empty label gives "". Otherwise CommonDB maps the shown name back to its trade id.
        if (TextUtils.isEmpty(recvice)) {
            return "";
        } else {
            return CommonDB.getInstance(getActivity()).getTradeId(recvice);
        }
    }

    public void setVocation(String value) {
        // An empty or null value leaves the label empty.
        if (TextUtils.isEmpty(value)) {
            tvTrade.setText("");
        }
        tvTrade.setText(value);
    }

    /**
     * 设置行业id
     */
    public void setTradeId(String key) {
        // Set from the "key" extra of the DataListActivity result.
        trade = key;
    }

    /**
     * 获取行业id
     */
    public String getTrade() {
        return trade;
    }

    @Override
    public void onFragmentDestroy() {

    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    public void onFragmentResume() {

    }
}
