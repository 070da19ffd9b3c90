/*
 * Collects the person-registration profile (name, gender, birthday, wanted job types, city and an
 * avatar image) and lets the user move on only when all of them are set. Choices arrive by three
 * routes: in-place pickers for birthday and city, a separate activity for job types under request
 * 1111, and an image selector under request 66. The image picked in the selector goes to a crop
 * step, and the crop file is then uploaded. The upload response fills avatarString and
 * avatarImageId, which the avatar view and the Next check then use. Values live in fields rather
 * than views, so init re-applies them whenever initView inflates a new layout, and the getters
 * expose them.
 */
package com.fenvanix.working.login.personregister;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.db.CityDB;
import com.fenvanix.working.db.CommonDB;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.login.RegisterActivity;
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

/**
 * Acts as its own header, click and loader callback, so header arrows, every click in the layout
 * and upload results all land in this one instance.
 */
public class RegisterPersonFragment2 extends BaseFragment implements ColorHeaderView.OnHeadClickListener,
        View.OnClickListener, LoaderManager.LoaderCallback {

    private ImageView avatar;
    private RelativeLayout rlMen;
    private RelativeLayout rlWomen;
    private ImageView imgMen;
    private ImageView imgWomen;
    private TextView tvMen;
    private TextView tvWomen;
    private LinearLayout llBirthday;
    private LinearLayout llWantJOb;
    private LinearLayout llCity;
    private TextView tvBirthday;
    private TextView tvWantJOb;
    private TextView tvCity;
    private DataPicker dataPicker;
    private CityPicker cityPicker;
    private EditText editName;
    private LoaderManager loaderManager;
    /**
     * Holds the last cropped image given to uploadPic; it is replaced only when FileUtils reports
     * a crop file, otherwise the previous value is kept.
     */
    private File tempFile;

    /**
     * Object key returned as ossobj by the upload; it is turned into a small image URL for display
     * and must be non-empty before Next succeeds.
     */
    private String avatarString;
    private String birthdayString;
    /**
     * Temporary image id (tempimgid) from the same upload response; init redraws the avatar only
     * when this is set.
     */
    private String avatarImageId;
    /**
     * Stays 0 until a gender is picked, and Next rejects 0; 1 and 2 are the only values setGender
     * styles.
     */
    private int sex;
    /**
     * Pipe-separated job type ids from the job chooser, e.g. "3|15"; it is also sent back to that
     * chooser as its starting selection.
     */
    private String jobId;
    private String cityName;
    /**
     * Looked up from the chosen city name; it is null when the picker returns an empty name, which
     * makes Next fail the city check.
     */
    private String cityId;


    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_register_person2, null);
        ColorHeaderView headerView = new ColorHeaderView(getActivity(), view, this);
        headerView.setTitle(getString(R.string.register_person));
        headerView.setBG(getActivity().getResources().getColor(R.color.blue));
        avatar = (ImageView) view.findViewById(R.id.avatar_register);
        rlMen = (RelativeLayout) view.findViewById(R.id.rl_men);
        rlWomen = (RelativeLayout) view.findViewById(R.id.rl_women);
        imgMen = (ImageView) view.findViewById(R.id.image_men);
        imgWomen = (ImageView) view.findViewById(R.id.image_women);
        tvMen = (TextView) view.findViewById(R.id.tv_men);
        tvWomen = (TextView) view.findViewById(R.id.tv_women);
        editName = (EditText) view.findViewById(R.id.edit_name);

        avatar.setOnClickListener(this);
        rlMen.setOnClickListener(this);
        rlWomen.setOnClickListener(this);

        llBirthday = (LinearLayout) view.findViewById(R.id.ll_birthday);
        llWantJOb = (LinearLayout) view.findViewById(R.id.ll_want_job);
        llCity = (LinearLayout) view.findViewById(R.id.ll_city);
        tvBirthday = (TextView) view.findViewById(R.id.tv_birthday);
        tvWantJOb = (TextView) view.findViewById(R.id.tv_want_job);
        tvCity = (TextView) view.findViewById(R.id.tv_city);
        TextView next = (TextView) view.findViewById(R.id.next);
        next.setOnClickListener(this);
        // Runs after every view has been found, since init writes into them from the saved fields.
        init();
        return view;
    }


    /**
     * Restores the screen from the fields, so coming back to this step after the view was rebuilt
     * shows earlier choices; on a first run every field is empty and setGender leaves the styling
     * alone for 0.
     */
    private void init() {
        if (!TextUtils.isEmpty(avatarImageId)) {
            // Same load as after an upload; the callback hides progress and drops the placeholder
            // padding once the image is drawn.
            GlideUtil.drawCircle(getActivity(), ImageUtils.getImageUrl(avatarString, ImageUtils.IMG_SMALL),
                    R.drawable.ic_register_avatar, avatar, new OKCallBack() {
                        @Override
                        public void doSomething() {
                            hideProgress();
                            avatar.setPadding(0, 0, 0, 0);
                        }
                    });
        }
        tvCity.setText(cityName);
        tvBirthday.setText(birthdayString);
        setGender(sex);
        if (!TextUtils.isEmpty(jobId)) {
            // Each id becomes a display name, and a separator is appended after every one; the
            // substring then drops the trailing separator. Id 15 skips the database and uses the
            // fixed label. Example: "3|15" gives the job name for 3, the separator, then the fixed
            // label.
            String[] jobids = jobId.split("\\|");
            StringBuilder builder = new StringBuilder();
            for (String jobid : jobids) {
                if (TextUtils.equals("15", jobid)) {
                    builder.append("其他");
                } else {
                    String li = CommonDB.getInstance(getActivity()).getJobTypeName(jobid, "2");
                    builder.append(li);
                }
                builder.append("、");
            }
            tvWantJOb.setText(builder.toString().substring(0, builder.toString().length() - 1));
        } else {
            tvWantJOb.setText("");
        }

    }


    @Override
    public void onLeft() {
        // Hides the keyboard before leaving so it does not stay open over the previous step.
        hideInput(getActivity(), editName);
        ((RegisterActivity) getActivity()).showMenu(6);
    }

    @Override
    public void onRight() {

    }

    /**
     * Back closes an open picker first, the birthday picker before the city picker; only when
     * neither is showing does it leave the step the same way as the header's left button.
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
    public void onFragmentPause() {

    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onFragmentDestroy() {

    }

    /**
     * Uses llBirthday, llWantJOb and llCity, so it relies on initView having already found them;
     * creating loaderManager here is also what makes uploadPic usable.
     */
    @Override
    public void setProperties(Bundle mSavedInstanceState) {
        loaderManager = new LoaderManager(this);
        llBirthday.setOnClickListener(this);
        llWantJOb.setOnClickListener(this);
        llCity.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Runs for every click, Next included, so the keyboard closes before any picker, activity
        // or toast appears.
        hideInput(getActivity(),editName);
        switch (v.getId()) {
            case R.id.rl_women:
                editName.clearFocus();

                setGender(2);
                break;

            case R.id.rl_men:
                editName.clearFocus();

                setGender(1);
                break;

            case R.id.avatar_register:
                editName.clearFocus();

                // Asks for a single image with the camera offered and with no preview or crop,
                // because cropping is done afterwards through PhotoUtils; the result comes back
                // under request 66.
                Intent intent = new Intent(getActivity(), ImageSelectorActivity.class);
                intent.putExtra("ShowCamera", true);//是否显示摄像头
                intent.putExtra("MaxSelectNum", 1);//选择数量
                intent.putExtra("SelectMode", 2);//设置模式 (多选/单选)
                intent.putExtra("EnablePreview", false);//是否开启预览
                intent.putExtra("EnableCrop", false);//是否裁剪
                startActivityForResult(intent, 66);
                break;

            case R.id.ll_birthday:
                editName.clearFocus();

                // Built once and reused; the listener is attached only at creation, so later shows
                // keep writing to the same label and field.
                if (dataPicker == null) {
                    dataPicker = new DataPicker(this, true);
                    dataPicker.addListener(new DataPicker.OnClickListener() {
                        @Override
                        public void onSelect(String year, String month, String day) {//2014-12-12
                            StringBuffer birth = new StringBuffer();
                            birth.append(year);
                            birth.append("-");
                            birth.append(month);
                            birth.append("-");
                            birth.append(day);
                            tvBirthday.setText(birth.toString());
                            // Stored as year-month-day; getBirthByView later splits the label text
                            // on '-' to rebuild the date, so both places depend on this format.
                            birthdayString = birth.toString();

                        }
                    });
                }
                dataPicker.show();
                break;

            case R.id.ll_want_job:
                editName.clearFocus();

                Intent intents = new Intent(getActivity(), ChooseJobWantActivity.class);
                // Passes the current selection, which may be null, as the chooser's start; the
                // answer returns under request 1111.
                intents.putExtra("jobid", jobId);
                startActivityForResult(intents, 1111);

                break;

            case R.id.ll_city:
                editName.clearFocus();

                if (cityPicker == null) {
                    cityPicker = new CityPicker(this);
                    cityPicker.addListener(new CityPicker.OnClickListener() {
                        @Override
                        public void onSelect(CityDB cityDB, String name) {
                            // An empty name clears both the name and the id, so the city counts as
                            // unset again.
                            if (TextUtils.isEmpty(name)) {
                                tvCity.setText("");
                                cityName = null;
                                cityId = null;
                            } else {
                                cityName = name;
                                tvCity.setText(cityName);
                                // The id comes from the database object the picker hands in,
                                // matched by the name just chosen.
                                cityId = cityDB.getCityIdFromName(cityName);
                            }
                        }
                    });
                }
                cityPicker.show();
                break;

            case R.id.next:
                // Checks run in a fixed order and stop at the first failure with one toast: name,
                // gender, birthday, job types, city, then avatar; only when all pass does the host
                // activity switch steps.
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
                // The avatar is judged by avatarString, which only a successful upload sets.
                if (TextUtils.isEmpty(avatarString)) {
                    showToast(R.string.please_upload_avatar);
                    return;
                }
                ((RegisterActivity) getActivity()).showMenu(8);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                case 66: {//相册
                    // The selector returns a list of paths; only the first is used, which matches
                    // MaxSelectNum of 1, and it is handed to the crop step.
                    ArrayList<String> images = (ArrayList) data.getSerializableExtra("outputList");
                    // 打开裁剪
                    PhotoUtils.openPhotoCrop(this, Uri.fromFile(new File(images.get(0))));
                }
                break;
                case 1111:
                    // Replaces the previous selection outright, then renders it the same way init
                    // does.
                    jobId = data.getStringExtra("job_want_id");
                    if (!TextUtils.isEmpty(jobId)) {
                        String[] jobids = jobId.split("\\|");
                        StringBuilder builder = new StringBuilder();
                        for (String jobid : jobids) {
                            if (TextUtils.equals("15", jobid)) {
                                builder.append("其他");
                            } else {
                                String li = CommonDB.getInstance(getActivity()).getJobTypeName(jobid, "2");
                                builder.append(li);
                            }
                            builder.append("、");
                        }
                        tvWantJOb.setText(builder.toString().substring(0, builder.toString().length() - 1));
                    } else {
                        tvWantJOb.setText("");
                    }
                    break;
                case 203:

                    // The result under 203 reads the crop output through FileUtils rather than
                    // from the intent; the intent only has to carry extras.
                    if (data == null || data.getExtras() == null) {
                        return;
                    }
                    if (FileUtils.getLastCropFile() != null) {
                        tempFile = FileUtils.getLastCropFile();
                    }
                    if (tempFile == null) {
                        return;
                    }

                    // Progress stays up until onLoadError, a JSON failure in onLoadSuccess, or the
                    // avatar draw callback hides it.
                    showProgress(R.string.loading_upload_header);
                    uploadPic(tempFile);
                    break;
            }
    }

    /**
     * Sends the phone, zone and verification code from the fragment arguments, with the image as
     * the tupian part; the outcome arrives through onLoadSuccess or onLoadError on this fragment.
     */
    private void uploadPic(File file) {
        Map<String, String> params = new HashMap<>();
        Map<String, File> filemap = new HashMap<>();
        params.put("mobile", getArguments().getString("phone"));
        params.put("zone", getArguments().getString("zone"));
        params.put("verifycode", getArguments().getString("code"));
        filemap.put("tupian", file);
        params.put("regtype", "mobile");
        loaderManager.loaderPostFile("https://api.jobapp.example/index.php?r=user/uploadtempavatar", params, filemap);
    }


    /**
     * Turns the birthday label back into a number string. An empty label gives "0"; otherwise
     * "1990-5-7" splits into 1990, 5 and 7, the month is lowered to 4 before
     * DateUtils.getTimeValue, and the result is divided by 1000 with integer division. The label
     * must be in the year-month-day form the picker writes.
     */
    private String getBirthByView() {
        String time = "";

        String birth = tvBirthday.getText().toString();
        if (TextUtils.isEmpty(birth)) {
            time = "0";
        } else {
            String[] birthdays = birth.split("-");

            long l = DateUtils.getTimeValue(Integer.valueOf(birthdays[0]), Integer.valueOf(birthdays[1]) - 1
                    , Integer.valueOf(birthdays[2]));

            time = String.valueOf(l / 1000);
        }


        return time;
    }


    /**
     * Stores the value and restyles both buttons so only the chosen one is highlighted; values
     * other than 1 and 2 are stored but change no styling.
     */
    public void setGender(int g) {
        sex = g;
        if (sex == 1) {// 男
            rlMen.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_gary_bg_blue_stroke));
            rlWomen.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_login_edit_bg_light));
            imgMen.setImageDrawable(getResources().getDrawable(R.drawable.ic_men_choose));
            imgWomen.setImageDrawable(getResources().getDrawable(R.drawable.ic_women_no_choose));
            tvMen.setTextColor(getResources().getColor(R.color.blue));
            tvWomen.setTextColor(getResources().getColor(R.color.fontColorBlack9));
        } else if (sex == 2) {// 女
            rlMen.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_login_edit_bg_light));
            rlWomen.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_gary_bg_red_stroke));
            imgMen.setImageDrawable(getResources().getDrawable(R.drawable.ic_men_no_choose));
            imgWomen.setImageDrawable(getResources().getDrawable(R.drawable.ic_women_choose));
            tvMen.setTextColor(getResources().getColor(R.color.fontColorBlack9));
            tvWomen.setTextColor(getResources().getColor(R.color.women_red));
        }
    }


    public String getCityId() {
        return cityId;
    }

    /**
     * Returns the numeric string from getBirthByView, which is read from the label, not from the
     * birthdayString field.
     */
    public String getBirthdayString() {
        String birth = getBirthByView();
        return birth;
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

    /**
     * Expects a body object holding ossobj and tempimgid; if parsing fails, the catch hides
     * progress and shows the upload failure toast. On success, progress is hidden only by the
     * image-draw callback.
     */
    @Override
    public void onLoadSuccess(String name, String content) {
        try {
            JSONObject object = new JSONObject(content);
            JSONObject accountObject = object.getJSONObject("body");
            avatarString = accountObject.getString("ossobj");
            avatarImageId = accountObject.getString("tempimgid");
            if (getActivity() != null) {
                // Drawing is posted with runOnUiThread so it happens on the UI thread, and it is
                // skipped when the fragment has no activity.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GlideUtil.drawCircle(getActivity(), ImageUtils.getImageUrl(avatarString, ImageUtils.IMG_SMALL),
                                R.drawable.ic_register_avatar, avatar, new OKCallBack() {
                                    @Override
                                    public void doSomething() {
                                        hideProgress();
                                        avatar.setPadding(0, 0, 0, 0);
                                    }
                                });
                    }
                });

            }
        } catch (JSONException e) {
            e.printStackTrace();
            hideProgress();
            showToast(R.string.upload_fail);
        }
    }

    @Override
    public void onLoadToken(String name) {

    }

    /**
     * Prefers the loader's message and falls back to the generic upload failure text.
     */
    @Override
    public void onLoadError(String name, int code, String message) {
        hideProgress();
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        } else
            showToast(R.string.upload_fail);
    }

    /**
     * Set only by a successful upload; it is null until then.
     */
    public String getAvatarImageId() {
        return avatarImageId;
    }
}
