/*
 * Lets a company edit its base profile (avatar, name and short name, city, trade and
 * introduction), all bound to an EditCompanyProfileModel through data binding. Pickers and child
 * screens write their choices into the model's observable fields, and city and trade ids are
 * queued with addChangeData. Saving fires the info, base and intro requests together; each success
 * callback sets its flag, and once all three are set the profile is reloaded and that response
 * closes the screen with RESULT_OK. When not closing, the same profile response only moves the
 * name cursor and redraws the avatar. setProperties must run after initView because it uses the
 * binding and views found there.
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
import com.fenvanix.working.databinding.ActivityEditCompanyBaseBinding;
import com.fenvanix.working.db.CityDB;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.db.ProfileDB;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.model.EditCompanyProfileModel;
import com.fenvanix.working.util.FileUtils;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;
import com.fenvanix.working.util.PhotoUtils;
import com.fenvanix.working.view.HeaderView;
import com.fenvanix.working.widget.picker.CityPicker;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.util.ArrayList;

public class EditCompanyBaseActivity extends BaseActivity implements HeaderView.HeaderCallback, DataCallback, View.OnClickListener {

    private HeaderView headerView;
    private ActivityEditCompanyBaseBinding binding;
    private EditCompanyProfileModel model;
    private CityPicker cityPicker;
    /**
     * Paths returned by the image selector; only the first one is cropped and uploaded.
     */
    private ArrayList<String> images;
    /**
     * Keeps the last crop output across results, so a crop result that reports no new file reuses
     * the previous one.
     */
    private File tempFile;
    private ImageView imgAvatar;
    private EditText etName;
    private TextView tvIntro, tvNum;
    private EditText etNameEazy;
    /**
     * Set only by saveSuccess; tells the profile response to close the screen instead of
     * refreshing the views.
     */
    private boolean goback = false;
    //各项数据是否已保存成功，全部成功后再刷新资料并返回
    private boolean editInfo = false;
    private boolean editBase = false;
    private boolean editIntro = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = View.inflate(this, R.layout.activity_edit_company_base, null);
        setContentView(v);
        initView(v);
        setProperties();
    }

    @Override
    protected void initView(View v) {
        binding = ActivityEditCompanyBaseBinding.bind(v);
        headerView = new HeaderView(v, this);
        imgAvatar = (ImageView) findViewById(R.id.img_avatar);
        etName = (EditText) findViewById(R.id.et_name);
        tvIntro = (TextView) findViewById(R.id.need_desc);
        tvNum = (TextView) findViewById(R.id.need_desc_num);
        etNameEazy = (EditText) findViewById(R.id.et_name_eazy);
        //非虚拟企业不能更改企业名称
        if (TextUtils.equals(ProfileDB.getInstance(this).getCompanyProfile(LoginDB.getInstance().getCompanyID()).getCompanyInfoBean().getIsvirtual(),
                "0")) {
            // Non-focusable fields cannot be typed into, and their click listeners route taps to
            // onClick, which only shows a toast.
            etNameEazy.setFocusable(false);
            etName.setFocusable(false);
            etNameEazy.setOnClickListener(this);
            etName.setOnClickListener(this);
        }
    }

    @Override
    protected void setProperties() {
        addTextChangedListener();
        findViewById(R.id.ll_trade).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.ll_city).setOnClickListener(this);
        findViewById(R.id.ll_intro).setOnClickListener(this);
        imgAvatar.setOnClickListener(this);

        model = new EditCompanyProfileModel(this);
        binding.setModel(model);
        model.setDataCallback(this);
        model.init();
        headerView.setTitle(R.string.edit_info);
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);

        // This first profile response arrives in onDataSuccess while goback is still false, so it
        // only refreshes the name cursor and the avatar.
        model.updateProfile();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.img_avatar:
                // The selected image comes back in onActivityResult, goes through the crop screen
                // and is then uploaded as the avatar.
                ImageSelectorActivity.start(EditCompanyBaseActivity.this, 1, 2, true, true, false);
                break;
            case R.id.et_name:
            case R.id.et_name_eazy:
                showToast(R.string.not_change_name);
                break;
            case R.id.ll_city:
                // The picker is built once and reused; a selection puts the city name into the
                // bound field and queues the id, looked up by name, with addChangeData.
                if (cityPicker == null) {
                    cityPicker = new CityPicker(this);
                    cityPicker.addListener(new CityPicker.OnClickListener() {
                        @Override
                        public void onSelect(CityDB cityDB, String name) {
                            model.city.set(name);
                            String id = cityDB.getCityIdFromName(name);
                            model.addChangeData(model.city.get(), id);
                        }
                    });
                }
                cityPicker.show();
                break;
            case R.id.ll_intro:
                // Reuses the personal about-me editor; passing a non-empty title makes it show the
                // company heading, and its saved text comes back under request 909.
                intent = new Intent(this, EditPersonAboutMeActivity.class);
                intent.putExtra("content", model.intro.get());
                intent.putExtra("title", getString(R.string.about_company_1));
                startActivityForResult(intent, 909);
                break;
            case R.id.ll_trade:
                // Type and request code are both 2008; the returned value and key fill the trade
                // field and its id.
                openDataActivity(2008, 2008);
                break;
            case R.id.tv_save:
                // All three requests start at once and may finish in any order; each success sets
                // its flag and calls saveSuccess. The intro is sent only when the shown text
                // differs from the stored company intro, otherwise its flag is set right away.
                showProgress(R.string.uploading);
                model.uploadInfo();
                model.uploadBase(etName.getText().toString(), etNameEazy.getText().toString());

                if (!TextUtils.equals(model.getCompanyInfoBean().getCompanyintro(), tvIntro.getText().toString())) {
                    model.uploadIntro();
                } else {
                    editIntro = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called after each save callback; only when all three flags are true does it set goback and
     * reload the profile, whose response then closes the screen. For example, if editinfo and
     * editbase succeed but editintro fails, editIntro stays false and the screen stays open.
     */
    private void saveSuccess() {
        if (editBase && editInfo && editIntro) {
            goback = true;
            model.updateProfile();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open city picker and consumes the key; otherwise default handling
        // applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cityPicker != null && cityPicker.isShowing()) {
                cityPicker.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void openDataActivity(int type, int requestCode) {
        Intent intent = new Intent(this, DataListActivity.class);
        intent.putExtra("type", type);
        startActivityForResult(intent, requestCode);
    }


    @Override
    public void onLeft() {
        goBack();
    }

    @Override
    public void onRight() {

    }

    @Override
    public void onDataSuccess(String url) {
        // Dispatches on the url of the finished request; urls not listed are ignored.
        switch (url) {
            case "https://api.jobs.example/index.php?r=company/profile":
                // goback is true only after all three saves succeeded, so this response ends the
                // edit with RESULT_OK; otherwise it is the initial load.
                if (goback) {
                    hideInput(EditCompanyBaseActivity.this, etName);
                    setResult(RESULT_OK);
                    goBack();
                } else {
                    // View work is posted with runOnUiThread so it runs on the main thread
                    // whichever thread delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            etName.setSelection(etName.getText().toString().length());
                            GlideUtil.drawCircle(EditCompanyBaseActivity.this,
                                    ImageUtils.getImageUrl(model.getCompanyInfoBean().getAvatar(), ImageUtils.IMG_SMALL),
                                    R.drawable.ic_launcher, imgAvatar);
                        }
                    });
                }
                break;
            case "https://api.jobs.example/index.php?r=company/editinfo":
                editInfo = true;
                saveSuccess();
                break;
            case "https://api.jobs.example/index.php?r=company/editintro":
                editIntro = true;
                saveSuccess();
                break;
            case "https://api.jobs.example/index.php?r=company/editbase":
                editBase = true;
                saveSuccess();
                break;
            // Both avatar upload responses redraw the avatar from the model's small image url and
            // clear the upload progress.
            case "https://api.worker-app.example/index.php?r=person/uploadphoto":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GlideUtil.drawCircle(EditCompanyBaseActivity.this,
                                ImageUtils.getImageUrl(model.getCompanyInfoBean().getAvatar(), ImageUtils.IMG_SMALL),
                                R.drawable.ic_launcher, imgAvatar);
                        hideProgress();
                    }
                });
                break;
            case "https://api.jobs.example/index.php?r=company/uploadimg":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        GlideUtil.drawCircle(EditCompanyBaseActivity.this,
                                ImageUtils.getImageUrl(model.getCompanyInfoBean().getAvatar(), ImageUtils.IMG_SMALL),
                                R.drawable.ic_launcher, imgAvatar);
                    }
                });
                break;
        }
    }

    @Override
    public void onDataFail(String url, String code) {
        switch (url) {
            case "https://api.jobs.example/index.php?r=company/editbase":
                // These two codes from the base save count as success for the completion check, so
                // saveSuccess may still close the screen; the progress is left shown on this path.
                if (TextUtils.equals("3007", code)
                        || TextUtils.equals("3001", code)) {
                    editBase = true;
                    saveSuccess();
                    return;
                }
                break;
        }
        // Any other failure only hides the progress; its flag stays false, so the screen does not
        // close until a later save succeeds.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
            }
        });
    }

    @Override
    public void onDataTokenFail(String url) {

    }

    @Override
    public void onPreStatus(String url) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The first selected path is handed to the crop screen.
        if (requestCode == 66 && resultCode == RESULT_OK) {
            images = (ArrayList<String>) data.getSerializableExtra("outputList");
            //启动裁剪
            PhotoUtils.openPhotoCrop(this, Uri.fromFile(new File(images.get(0))));
        } else if (requestCode == 203 && (resultCode == RESULT_OK || resultCode == 204)) {
            if (resultCode == 204) {
                //图片解析错误
                showToast(R.string.unable_to_parse_the_picture);
                return;
            }
            // A crop result without extras is ignored.
            if (data == null || data.getExtras() == null) {
                return;
            }
            // Falls back to the previous crop file when none is reported; with neither, nothing is
            // uploaded.
            if (null != FileUtils.getLastCropFile()) {
                tempFile = FileUtils.getLastCropFile();
            }
            if (tempFile == null) {
                return;
            }
            showProgress(R.string.loading_upload_header);
            model.uploadAvatar(tempFile);
        } else if (requestCode == 2008 && resultCode == RESULT_OK) {
            /**
             * 行业  同时插入id
             **/
            model.trade.set(data.getStringExtra("value"));
            // The display value goes into the bound field and the key is queued as its id.
            model.addChangeData(model.trade.get(), data.getStringExtra("key"));
        } else if (requestCode == 909 && resultCode == RESULT_OK) {
            // Only the field changes here; the intro is uploaded on save if it differs from the
            // stored one.
            model.intro.set(data.getStringExtra("content"));
        }
    }

    private void addTextChangedListener() {
        // Keeps a counter of the form length/500 in step with the intro text. At 500 or more
        // characters it turns red, so 500 characters shows 500/500 in red while 120 shows 120/500
        // in the normal color.
        tvIntro.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Shows the old length before the edit; afterTextChanged then overwrites it with
                // the new length.
                tvNum.setText(s.toString().length() + "/500");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() >= 500) {
                    tvNum.setTextColor(getResources().getColor(R.color.red));
                } else {
                    tvNum.setTextColor(getResources().getColor(R.color.fontColorBlack9));
                }
                tvNum.setText(s.toString().length() + "/500");
            }


        });
    }
}
