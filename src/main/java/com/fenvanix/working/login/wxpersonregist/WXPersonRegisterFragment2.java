/*
 * Collects the profile fields for a WeChat-based person registration step: name (prefilled from
 * the "name" argument), gender, birthday from a DataPicker, wanted job types from
 * ChooseJobWantActivity, city from a CityPicker, and an avatar that goes from the image selector
 * through cropping to a multipart upload. Choices are kept in fields rather than only in the
 * views, so init() can repaint a newly inflated view from them. The upload goes through
 * LoaderManager, and onLoadSuccess stores the returned ids before redrawing the avatar. "next"
 * validates every field before calling showMenu(1233) on the host WXLoginActivity, and the getters
 * expose the collected values.
 */
package com.fenvanix.working.login.wxpersonregist;

import android.app.Activity;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.db.CityDB;
import com.fenvanix.working.db.CommonDB;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.login.WXLoginActivity;
import com.fenvanix.working.login.personregister.ChooseJobWantActivity;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.util.DateUtils;
import com.fenvanix.working.util.FileUtils;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;
import com.fenvanix.working.util.OKCallBack;
import com.fenvanix.working.util.PhotoUtils;
import com.fenvanix.working.view.ColorHeaderView;
import com.fenvanix.working.widget.picker.CityPicker;
import com.fenvanix.working.widget.picker.DataPicker;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPersonRegisterFragment2 extends BaseFragment implements ColorHeaderView.OnHeadClickListener,
        View.OnClickListener, LoaderManager.LoaderCallback {
    private ImageView avatar;

    private RelativeLayout rlMen;
    private RelativeLayout rlWomen;
    private ImageView imgMen;
    private ImageView imgWomen;
    private TextView tvMen;
    private TextView tvWomen;
    private EditText editName;

    private LinearLayout llBirthday;
    private LinearLayout llWantJOb;
    private LinearLayout llCity;
    private TextView tvBirthday;
    private TextView tvWantJOb;
    private TextView tvCity;

    /**
     * jobId holds one or more job type ids joined by "|". cityId is looked up from cityName when a
     * city is picked. birthdayString is the "year-month-day" text from the date picker.
     */
    private String cityId;
    private String jobId;
    private String birthdayString;
    private String cityName;

    private DataPicker dataPicker;

    private CityPicker cityPicker;

    /**
     * Temporary image id, either from the "avatarid" argument or from the "tempimgid" of the
     * upload response; initView also treats null as the sign that arguments have not been read
     * yet.
     */
    private String avatarImageId;

    /**
     * 0 means none chosen, which "next" rejects; setGender styles only 1 (men) and 2 (women).
     */
    private int sex;

    private LoaderManager loaderManager;

    /**
     * Last cropped image file; it is kept, so a later crop result with no new file reuses it.
     */
    private File tempFile;
    /**
     * Value from the "avatar" argument or the upload's "ossobj", passed to ImageUtils.getImageUrl
     * for drawing; "next" requires it to be non-empty.
     */
    private String avatarString;


    @Override
    public View initView(LayoutInflater inflater) {
        //先获取数据
        if (avatarImageId == null) {
            avatarString = getArguments().getString("avatar");
            avatarImageId = getArguments().getString("avatarid");
        }

        View v = inflater.inflate(R.layout.fragment_register_person2, null);
        ColorHeaderView header = new ColorHeaderView(getActivity(), v, this);
        header.setTitle(getString(R.string.register_person));
        header.setBG(getActivity().getResources().getColor(R.color.blue));
        avatar = (ImageView) v.findViewById(R.id.avatar_register);
        rlMen = (RelativeLayout) v.findViewById(R.id.rl_men);
        rlWomen = (RelativeLayout) v.findViewById(R.id.rl_women);
        imgMen = (ImageView) v.findViewById(R.id.image_men);
        imgWomen = (ImageView) v.findViewById(R.id.image_women);
        tvMen = (TextView) v.findViewById(R.id.tv_men);
        tvWomen = (TextView) v.findViewById(R.id.tv_women);
        editName = (EditText) v.findViewById(R.id.edit_name);
        avatar.setOnClickListener(this);
        rlMen.setOnClickListener(this);
        rlWomen.setOnClickListener(this);
        llBirthday = (LinearLayout) v.findViewById(R.id.ll_birthday);
        llWantJOb = (LinearLayout) v.findViewById(R.id.ll_want_job);
        llCity = (LinearLayout) v.findViewById(R.id.ll_city);
        tvBirthday = (TextView) v.findViewById(R.id.tv_birthday);
        tvWantJOb = (TextView) v.findViewById(R.id.tv_want_job);
        tvCity = (TextView) v.findViewById(R.id.tv_city);
        ((TextView) v.findViewById(R.id.next)).setOnClickListener(this);

        // Needs every view above to be bound, because init writes to them straight away.
        init();

        return v;
    }

    /**
     * 初始化数据
     */
    private void init() {
        // The name argument is used only when the field is empty, so text already in the box is
        // kept.
        if (TextUtils.isEmpty(editName.getText().toString())) {
            editName.setText(getArguments().getString("name")); //获取微信名称
        }
        // The draw callback hides any progress left by an upload and clears the avatar's padding
        // once the image is in place.
        if (!TextUtils.isEmpty(avatarImageId)) {
            GlideUtil.drawCircle(getActivity(), ImageUtils.getImageUrl(avatarString, ImageUtils.IMG_SMALL), R.drawable.ic_register_avatar,
                    avatar, new OKCallBack() {
                        @Override
                        public void doSomething() {
                            hideProgress();
                            avatar.setPadding(0, 0, 0, 0);
                        }
                    });
        }
        // Repaints from the stored fields. On the first pass sex is 0, so setGender changes no
        // styles.
        tvCity.setText(cityName);
        tvBirthday.setText(birthdayString);
        setGender(sex);

        if (!TextUtils.isEmpty(jobId)) {
            // "|" is escaped because split takes a regex. For example, "3|15" yields the DB name
            // for 3 with level "2", then the fixed label for "15", each followed by "、". The
            // substring then drops the final "、".
            String[] jobIds = jobId.split("\\|");
            StringBuilder name = new StringBuilder();
            for (String job : jobIds) {
                if (TextUtils.equals("15", job)) {
                    name.append("其他");
                } else {
                    name.append(CommonDB.getInstance(getActivity()).getJobTypeName(job, "2"));
                }
                name.append("、");
            }
            tvWantJOb.setText(name.toString().substring(0, name.toString().length() - 1));
        } else {
            tvWantJOb.setText("");
        }

    }

    @Override
    public void setProperties(Bundle savedInstanceState) {
        // uploadPic depends on this loader. The click listeners bound here need the views from
        // initView.
        loaderManager = new LoaderManager(this);

        llBirthday.setOnClickListener(this);
        llWantJOb.setOnClickListener(this);
        llCity.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard before any click is handled, whichever view was tapped.
        hideInput(getActivity(), editName);
        switch (v.getId()) {
            case R.id.avatar_register:
                editName.clearFocus();
                // 选择头像
                Intent intent = new Intent(getActivity(), ImageSelectorActivity.class);
                //最大图片选择张数
                intent.putExtra("MaxSelectNum", 1);
                //单选模式
                intent.putExtra("SelectMode", 2);
                //显示拍照按钮
                intent.putExtra("ShowCamera", true);
                //是否开启预览
                intent.putExtra("EnablePreview", true);
                //是否裁剪
                intent.putExtra("EnableCrop", false);
                // Request code 66 is matched in onActivityResult, which crops the single chosen
                // image.
                startActivityForResult(intent, 66);
                break;
            case R.id.rl_men:
                editName.clearFocus();
                setGender(1);
                break;
            case R.id.rl_women:
                editName.clearFocus();
                setGender(2);
                break;
            case R.id.ll_birthday:
                editName.clearFocus();
                // The picker is created once and reused, so its listener is added only once. A
                // pick updates tvBirthday and birthdayString, and getBirthdayString later reads the date back
                // from that text.
                if (dataPicker == null) {
                    dataPicker = new DataPicker(this, true);
                    dataPicker.addListener(new DataPicker.OnClickListener() {
                        @Override
                        public void onSelect(String year, String month, String day) {
                            StringBuffer timebuffer = new StringBuffer();
                            timebuffer.append(year).append("-").append(month).append("-").append(day);
                            tvBirthday.setText(timebuffer.toString());
                            birthdayString = timebuffer.toString();
                        }
                    });
                }
                dataPicker.show();
                break;
            case R.id.ll_want_job:
                // 想从事的工作类型
                editName.clearFocus();
                Intent intent1 = new Intent(getActivity(), ChooseJobWantActivity.class);
                intent1.putExtra("jobid", jobId);
                // Sends the current jobId as "jobid"; the result comes back under request code
                // 1111.
                startActivityForResult(intent1, 1111);
                break;
            case R.id.ll_city:
                editName.clearFocus();
                if (cityPicker == null) {
                    cityPicker = new CityPicker(this);
                    cityPicker.addListener(new CityPicker.OnClickListener() {
                        @Override
                        public void onSelect(CityDB cityDB, String cityName) {
                            // An empty pick clears the label. cityId is still looked up from the
                            // name, and cityName is stored so init can restore the label.
                            if (TextUtils.isEmpty(cityName)) {
                                tvCity.setText("");
                            } else {
                                tvCity.setText(cityName);
                            }
                            cityId = cityDB.getCityIdFromName(cityName);
                            WXPersonRegisterFragment2.this.cityName = cityName;
                        }
                    });
                }
                cityPicker.show();
                break;
            case R.id.next:
                // 下一步,先验证一下完整性

                if (TextUtils.isEmpty(editName.getText().toString())) {
                    showToast(R.string.err_nick);
                    return;
                }

                if (sex == 0) {
                    showToast(R.string.err_sex);
                    return;
                }

                if (TextUtils.isEmpty(birthdayString)) {
                    showToast(R.string.err_birthday);
                    return;
                }
                if (TextUtils.isEmpty(jobId)) {
                    showToast(R.string.err_job_want);
                    return;
                }
                if (TextUtils.isEmpty(cityId)) {
                    showToast(R.string.err_city);
                    return;
                }
                if (TextUtils.isEmpty(avatarString)) {
                    showToast(R.string.please_upload_avatar);
                    return;
                }
                hideInput(getActivity(), editName);
                ((WXLoginActivity) getActivity()).showMenu(1233);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 66:
                    // 选择头像回来的拍照回来的
                    ArrayList<String> path = (ArrayList<String>) data.getSerializableExtra("outputList");
                    PhotoUtils.openPhotoCrop(this, Uri.fromFile(new File(path.get(0))));
                    break;
                case 203:
                    // 裁剪回来的
                    if (data == null || data.getExtras() == null) {
                        return;
                    }

                    // Prefers the newest crop file, falls back to the kept tempFile, and returns
                    // silently if both are null.
                    if (FileUtils.getLastCropFile() != null) {
                        tempFile = FileUtils.getLastCropFile();
                    }
                    if (tempFile == null) {
                        return;
                    }
                    // This progress is hidden by the draw callback in onLoadSuccess, or by the
                    // error paths.
                    showProgress(R.string.loading_upload_header);

                    uploadPic(tempFile);
                    break;

                case 1111:
                    //选择想要从事的工作
                    jobId = data.getStringExtra("job_want_id");
                    if (!TextUtils.isEmpty(jobId)) {
                        String[] jobIds = jobId.split("\\|");
                        StringBuilder name = new StringBuilder();
                        for (String id : jobIds) {
                            if (TextUtils.equals("15", id)) {
                                name.append("其他");
                            } else {
                                name.append(CommonDB.getInstance(getActivity()).getJobTypeName(id, "2"));
                            }
                            name.append("、");
                        }

                        tvWantJOb.setText(name.toString().substring(0, name.toString().length() - 1));
                    } else {
                        tvWantJOb.setText("");
                    }
                    break;
            }
        }
    }

    /**
     * Sends a multipart post with the phone, zone and code arguments plus regtype "mobile", and
     * the file under the "tupian" key. The reply arrives in onLoadSuccess or onLoadError.
     */
    private void uploadPic(File f) {
        Map<String, String> params = new HashMap<>();
        Map<String, File> files = new HashMap<>();
        params.put("mobile", getArguments().getString("phone"));
        params.put("zone", getArguments().getString("zone"));
        params.put("verifycode", getArguments().getString("code"));
        files.put("tupian", f);
        params.put("regtype", "mobile");
        loaderManager.loaderPostFile("https://api.register.example/index.php?r=user/uploadtempavatar", params, files);
    }

    /**
     * 获取生日时间戳
     *
     * @return
     */
    private String getBirthByView() {
        // Reads the label, not birthdayString. "1990-5-3" gives getTimeValue(1990, 4, 3), with the
        // month lowered by one, and the result is integer-divided by 1000. An empty label returns
        // "0".
        String birth = tvBirthday.getText().toString();
        birth = TextUtils.isEmpty(birth) ? "0" : String.valueOf(DateUtils.getTimeValue(Integer.valueOf(birth.split("-")[0]),
                Integer.valueOf(birth.split("-")[1]) - 1,
                Integer.valueOf(birth.split("-")[2])) / 1000);
        return birth;
    }

    /**
     * The value is stored even when it is neither 1 nor 2; in that case no styles change.
     */
    public void setGender(int gender) {
        sex = gender;
        if (sex == 1) {
            //男
            rlMen.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_gary_bg_blue_stroke));
            rlWomen.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_login_edit_bg_light));
            imgMen.setImageDrawable(getResources().getDrawable(R.drawable.ic_men_choose));
            imgWomen.setImageDrawable(getResources().getDrawable(R.drawable.ic_women_no_choose));
            tvMen.setTextColor(getResources().getColor(R.color.blue));
            tvWomen.setTextColor(getResources().getColor(R.color.fontColorBlack9));
        } else if (sex == 2) {
            //女
            rlMen.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_login_edit_bg_light));
            rlWomen.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_gary_bg_red_stroke));
            imgMen.setImageDrawable(getResources().getDrawable(R.drawable.ic_men_no_choose));
            imgWomen.setImageDrawable(getResources().getDrawable(R.drawable.ic_women_choose));
            tvMen.setTextColor(getResources().getColor(R.color.fontColorBlack9));
            tvWomen.setTextColor(getResources().getColor(R.color.women_red));
        }
    }

    @Override
    public void onLeft() {
        // Header back also hides the keyboard, then asks the host for menu 1231.
        hideInput(getActivity(), editName);
        ((WXLoginActivity) getActivity()).showMenu(1231);
    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onFragmentDestroy() {

    }

    /**
     * An open date picker is dismissed first, then an open city picker; only when neither is
     * showing does back navigate, through onLeft.
     */
    public void onBack() {
        if (dataPicker != null && dataPicker.isShowing()) {
            dataPicker.dismiss();
        } else if (cityPicker != null && cityPicker.isShowing()) {
            cityPicker.dismiss();
        } else {
            onLeft();
        }
    }

    @Override
    public void onRight() {

    }

    public String getCityId() {
        return cityId;
    }

    /**
     * Returns the converted value from getBirthByView, not the raw birthdayString.
     */
    public String getBirthdayString() {
        return getBirthByView();
    }

    public String getName() {
        return editName.getText().toString();
    }

    public int getSex() {
        return sex;
    }

    public String getJobId() {
        return jobId;
    }

    public String getAvatarImageId() {
        return avatarImageId;
    }

    @Override
    public void onLoadToken(String result) {

    }

    @Override
    public void onLoadSuccess(String url, String result) {
        try {
            // avatarString is assigned before "tempimgid" is read, so a reply missing only that
            // key leaves the new avatarString with the old avatarImageId. Drawing is posted to the
            // UI thread.
            JSONObject body = new JSONObject(result).getJSONObject("body");
            avatarString = body.getString("ossobj");
            avatarImageId = body.getString("tempimgid");
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GlideUtil.drawCircle(getActivity(), ImageUtils.getImageUrl(avatarString, ImageUtils.IMG_SMALL), R.drawable.ic_register_avatar,
                            avatar, new OKCallBack() {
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
            // On a parse failure the progress is hidden and a generic upload failure is shown,
            // also on the UI thread.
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
    public void onLoadError(String url, int code, String msg) {
        Log.e("===========+++++", "" + " " + code);
        // The server message is preferred; an empty message falls back to the generic upload
        // failure text.
        hideProgress();
        if (TextUtils.isEmpty(msg)) {
            showToast(R.string.upload_fail);
        } else {
            showToast(msg);
        }
    }

}
