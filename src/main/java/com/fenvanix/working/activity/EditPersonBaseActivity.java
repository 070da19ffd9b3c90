/*
 * Edits the person's base profile (avatar, name, sex, birth date, city, trade, job types, work
 * nature, experience, education and about-me text), all held in an EditPersonProfileModel bound to
 * the layout. Pickers and child list screens write the chosen values into the model's observable
 * fields and register their keys with addChangeData. Saving sends the info and account-name
 * requests, plus the intro request only when the text changed; each success sets one flag, and
 * once all three are set saveSuccess marks goback and reloads the profile, whose response closes
 * the screen. A new avatar goes through select, crop and upload, each step returning through
 * onActivityResult.
 */
package com.fenvanix.working.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.databinding.ActivityEditPersonBaseBinding;
import com.fenvanix.working.db.CityDB;
import com.fenvanix.working.db.CommonDB;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.model.EditPersonProfileModel;
import com.fenvanix.working.util.FileUtils;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;
import com.fenvanix.working.util.PhotoUtils;
import com.fenvanix.working.view.HeaderView;
import com.fenvanix.working.widget.picker.CityPicker;
import com.fenvanix.working.widget.picker.DataPicker;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 修改个人基本信息
 */
public class EditPersonBaseActivity extends BaseActivity implements HeaderView.HeaderCallback, DataCallback, View.OnClickListener {
    private HeaderView headerView;
    private EditPersonProfileModel model;
    private ActivityEditPersonBaseBinding binding;
    private ImageView imgAvatar;
    private EditText  etName;
    private TextView  tvIntro;
    private TextView  tvNum;

    //图片选择
    private ArrayList<String> images;
    /**
     * The cropped image to upload; it keeps its earlier value when FileUtils has no newer crop
     * file.
     */
    private File tempFile;

    private DataPicker dataPicker;
    private CityPicker cityPicker;
    /**
     * goback tells the next profile response to close the screen; editInfo, editBase and editIntro
     * record which save parts have succeeded, and saveSuccess needs all three.
     */
    private boolean goback = false, editInfo = false, editBase = false, editIntro = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.activity_edit_person_base, null);
        setContentView(view);
        initView(view);
        setProperties();
    }

    @Override
    protected void initView(View view) {
        binding = ActivityEditPersonBaseBinding.bind(view);
        headerView = new HeaderView(view, this);
        imgAvatar = findViewById(R.id.img_avatar);
        etName = findViewById(R.id.et_name);
        tvIntro = findViewById(R.id.need_desc);
        tvNum = findViewById(R.id.need_desc_num);
    }

    @Override
    protected void setProperties() {
        addTextChangedListener();
        findViewById(R.id.ll_trade).setOnClickListener(this);

        findViewById(R.id.ll_work_type).setOnClickListener(this);
        findViewById(R.id.ll_exp).setOnClickListener(this);

        findViewById(R.id.tv_save).setOnClickListener(this);

        findViewById(R.id.ll_skills).setOnClickListener(this);
        findViewById(R.id.ll_city).setOnClickListener(this);

        findViewById(R.id.img_m).setOnClickListener(this);
        findViewById(R.id.img_w).setOnClickListener(this);

        findViewById(R.id.ll_birth).setOnClickListener(this);

        findViewById(R.id.ll_intro).setOnClickListener(this);
        findViewById(R.id.ll_education).setOnClickListener(this);
        imgAvatar.setOnClickListener(this);
        model = new EditPersonProfileModel(this);
        binding.setModel(model);
        model.setDataCallback(this);
        // The data callback is set before init and updateProfile, so the profile response is
        // delivered here.
        model.init();
        model.updateProfile();
        headerView.setTitle(R.string.edit_info);
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //修改头像
            case R.id.img_avatar:
                ImageSelectorActivity.start(this, 1, 2, true, true, false);
                break;
            case R.id.img_m:
                // Sex is stored as the code "1" for the img_m view and "2" for the img_w view.
                model.sex.set("1");
                break;
            case R.id.img_w:
                model.sex.set("2");
                break;
            case R.id.ll_birth:
                setBirth();
                break;
            case R.id.ll_city:
                // The city picker is built once and reused; its listener shows the chosen name and
                // passes the city id looked up from that name to addChangeData.
                if (cityPicker == null) {
                    cityPicker = new CityPicker(this);
                    cityPicker.addListener(new CityPicker.OnClickListener() {
                        @Override
                        public void onSelect(CityDB provinceCityData, String name) {
                            model.city.set(name);
                            String city_id = provinceCityData.getCityIdFromName(name);
                            model.addChangeData(model.city.get(), city_id);
                        }
                    });
                }
                cityPicker.show();
                break;
            case R.id.ll_trade:
                // The request code equals the type sent to DataListActivity, so the
                // onActivityResult branches for 2008, 12, 13 and 14 know which field the returned
                // key and value belong to.
                openDataActivity(2008, 2008);
                break;
            //期望工种
            case R.id.ll_skills:
                openSkillActivity();
                break;
            //工作性质
            case R.id.ll_work_type:
                openDataActivity(13, 13);
                break;
            //工作经验
            case R.id.ll_exp:
                openDataActivity(12, 12);
                break;
            case R.id.ll_education:
                openDataActivity(14, 14);
                break;
            //关于我
            case R.id.ll_intro:
                Intent intent = new Intent(this, EditPersonAboutMeActivity.class);
                intent.putExtra("content", model.intro.get());
                startActivityForResult(intent, 909);
                break;
            case R.id.tv_save:
                showProgress(R.string.uploading);
                model.uploadInfo();
                // The account name is read from the EditText rather than from the model.
                model.uploadAccount(etName.getText().toString());
                // When the shown intro equals the stored personintro, no request is sent and
                // editIntro is set at once, so saveSuccess waits only for the other two responses.
                if (!TextUtils.equals(model.getPersonInfoBean().getPersonintro(), tvIntro.getText().toString())) {
                    model.uploadIntro();
                } else {
                    editIntro = true;
                }
                break;
        }
    }

    private void saveSuccess() {
        //全部保存成功,返回
        if (editBase && editInfo && editIntro) {
            goback = true;
            model.updateProfile();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //关闭弹窗
            if (cityPicker != null && cityPicker.isShowing()) {
                cityPicker.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 期望工种选择
     */
    private void openSkillActivity() {
        Intent intent = new Intent(this, ChooseJobWantActivity.class);
        // The current hope_jobtype goes out as jobid; the chosen ids come back under request code
        // 3214.
        intent.putExtra("jobid", model.getProfileBean().getHope_jobtype());
        startActivityForResult(intent, 3214);
    }

    private void openDataActivity(int type, int code) {
        Intent intent = new Intent(this, DataListActivity.class);
        intent.putExtra("type", type);
        startActivityForResult(intent, code);
    }

    @Override
    public void onLeft() {
        goBack();
    }

    @Override
    public void onRight() {

    }

    @Override
    public void onDataSuccess(String span) {
        switch (span) {
            case "https://api.worksite.example/index.php?r=person/uploadphoto":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GlideUtil.drawCircle(EditPersonBaseActivity.this,
                                ImageUtils.getImageUrl(model.getPersonInfoBean().getAvatar(), ImageUtils.IMG_SMALL),
                                R.drawable.ic_launcher, imgAvatar);
                        hideProgress();
                    }
                });
                break;
            case "https://api.worksite.example/index.php?r=person/profile":
                // With goback set, the keyboard is hidden and the screen closed instead of
                // refreshing the views; this branch runs in the callback itself, not through
                // runOnUiThread.
                if (goback) {
                    hideInput(this, etName);
                    goBack();
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Puts the cursor at the end of the loaded name.
                        etName.setSelection(etName.getText().toString().length());
                        GlideUtil.drawCircle(EditPersonBaseActivity.this,
                                ImageUtils.getImageUrl(model.getPersonInfoBean().getAvatar(), ImageUtils.IMG_SMALL),
                                R.drawable.ic_launcher, imgAvatar);
                    }
                });
                break;
            case "https://api.worksite.example/index.php?r=person/editbase":
                editBase = true;
                saveSuccess();
                break;
            case "https://api.worksite.example/index.php?r=person/editinfov1":
                editInfo = true;
                saveSuccess();
                break;
            case "https://api.worksite.example/index.php?r=person/editintro":
                editIntro = true;
                saveSuccess();
                break;
            case "https://api.worksite.example/index.php?r=person/uploadavatar":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        GlideUtil.drawCircle(EditPersonBaseActivity.this,
                                ImageUtils.getImageUrl(model.getPersonInfoBean().getAvatar(), ImageUtils.IMG_SMALL),
                                R.drawable.ic_launcher, imgAvatar);
                    }
                });
                break;
        }
    }

    @Override
    public void onDataTokenFail(String span) {

    }

    @Override
    public void onPreStatus(String span) {

    }

    @Override
    public void onDataFail(String span, String error) {
        switch (span) {
            case "https://api.worksite.example/index.php?r=person/editinfov1":
                // For editinfov1, error "2001" counts as done, so the save still completes. Other
                // errors hide the progress below.
                if (TextUtils.equals("2001", error)) {
                    editInfo = true;
                    saveSuccess();
                    return;
                }
                break;
        }
        // Here the save flags stay as they are, so the screen stays open after the progress dialog
        // is hidden.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //更换头像
        if (requestCode == 66 && resultCode == RESULT_OK) {
            // The selector returns its paths in outputList; only the first path is sent to the
            // cropper.
            images = (ArrayList<String>) data.getSerializableExtra("outputList");
            PhotoUtils.openPhotoCrop(this, Uri.fromFile(new File(images.get(0))));
        }
        //裁剪头像
        else if (requestCode == 203 && (resultCode == RESULT_OK || resultCode == 204)) {
            if (resultCode == 204) {
                showToast(R.string.unable_to_parse_the_picture);
                return;
            }
            if (data == null) return;
            if (data.getExtras() == null) return;

            // Falls back to the tempFile from an earlier crop when no new crop file exists; with
            // neither, nothing is uploaded.
            if (FileUtils.getLastCropFile() != null) {
                tempFile = FileUtils.getLastCropFile();
            }
            if (tempFile == null) return;
            showProgress(R.string.loading_upload_header);
            model.uploadAvatar(tempFile);
        }
        else if (requestCode == 2008 && RESULT_OK == resultCode) {
            // Each list result sets the displayed value and registers the returned key through
            // addChangeData, paired with the new display text.
            model.trade.set(data.getStringExtra("value"));
            model.addChangeData(model.trade.get(), data.getStringExtra("key"));
        }
        //工作年限
        else if (requestCode == 12 && RESULT_OK == resultCode) {
            model.workExp.set(data.getStringExtra("value"));
            model.addChangeData(model.workExp.get(), data.getStringExtra("key"));
        }
        //工作性质
        else if (requestCode == 13 && RESULT_OK == resultCode) {
            model.workAttr.set(data.getStringExtra("value"));
            model.addChangeData(model.workAttr.get(), data.getStringExtra("key"));
        }
        //学历
        else if (requestCode == 14 && RESULT_OK == resultCode) {
            model.diploma.set(data.getStringExtra("value"));
            model.addChangeData(model.diploma.get(), data.getStringExtra("key"));
        }
        //关于我
        else if (requestCode == 909 && resultCode == RESULT_OK) {
            // Only the model text changes here; the upload waits for save, which compares it with
            // the stored intro.
            model.intro.set(data.getStringExtra("content"));
        } else if (requestCode == 3214 && RESULT_OK == resultCode) {
            // The new ids go into the profile bean and updateSkills, and their parent ids are
            // written to the local job-hope table for the logged-in person.
            model.getProfileBean().setHope_jobtype(data.getStringExtra("job_want_id"));
            model.updateSkills(model.getProfileBean());
            //更新数据库
            CommonDB.getInstance(this).upDataTB_JOB_HOPE(LoginDB.getInstance().
                    getPersonID(),getHLevelJobIds(data.getStringExtra("job_want_id")));
        }
    }
    /**
     * 转换为父级job id用于选择后数据库更新
     * @param job_want_id
     */
    public String getHLevelJobIds(String job_want_id) {
        // Splits the pipe-separated ids, maps each to its parent with getParentId except "15",
        // which is kept as is, then drops duplicates. Example: "15|101|102" where 101 and 102 both
        // have parent 5 gives "15,5,5", then "15,5". Null or empty input returns "".
        if(!TextUtils.isEmpty(job_want_id)) {
            StringBuilder s = new StringBuilder();
            // split takes a regular expression, so the pipe must be escaped.
            String[] jobids = job_want_id.split("\\|");
            for (int i = 0; i < jobids.length; i++) {
                if(TextUtils.equals("15", jobids[i])) {
                    s.append("15");
                }else{
                    s.append(CommonDB.getInstance(this).getParentId(jobids[i]));
                }
                if(i != jobids.length - 1) {
                    s.append(",");
                }
            }
            //去除重复数据
            StringBuilder result = new StringBuilder();
            String[] str_array = s.toString().split(",");
            for(int i = 0; i < str_array.length; i ++ ){
                boolean isexists = false;
                // A value is skipped when any later element equals it, so only its last occurrence
                // is kept and the order of last occurrences is preserved.
                for(int j = i + 1; j < str_array.length; j ++ ){
                    if(TextUtils.equals(str_array[i], str_array[j])){
                        isexists = true;
                    }
                }
                if(!isexists){
                    result.append(str_array[i]).append(",");
                }
            }
            // Drops the trailing comma; the last element never has a later duplicate, so result
            // holds at least one entry here.
            return result.toString().substring(0, result.toString().length() - 1);
        }else{
            return "";
        }
    }

    public void setBirth() {
        // The picker is built once, and the birthday is preset from the model only at that first
        // build.
        if (dataPicker == null) {
            dataPicker = new DataPicker(this, true);
            if (!TextUtils.isEmpty(model.birth.get())) {
                dataPicker.setBarthday(model.birth.get());
            }
            dataPicker.addListener(new DataPicker.OnClickListener() {
                @Override
                public void onSelect(String year, String month, String day) {
                    // Month and day are padded to two digits: year 1990, month 3 and day 7 give
                    // 1990-03-07.
                    StringBuffer sb = new StringBuffer();
                    sb.append(year)
                            .append("-").
                            append(month.length() == 1 ? "0" + month : month).append("-")
                            .append(day.length() == 1 ? "0" + day : day);
                    model.birth.set(sb.toString());
                }
            });
        }
        dataPicker.show();
    }

    private void addTextChangedListener() {
        tvIntro.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Shows the length before the edit; afterTextChanged then overwrites it with the
                // new length.
                tvNum.setText(s.toString().length() + "/500");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter turns red only at exactly 500 characters; any other length uses the
                // normal colour.
                if (s.toString().length() == 500) {
                    tvNum.setTextColor(getResources().getColor(R.color.red));
                } else {
                    tvNum.setTextColor(getResources().getColor(R.color.fontColorBlack9));
                }
                tvNum.setText(s.toString().length() + "/500");
            }
        });
    }

}
