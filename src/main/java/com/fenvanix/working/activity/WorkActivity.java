/*
 * Edits a single work entry: a title, link, job type, description of up to 500 characters and a
 * list of photos shown in a ListView between a header form and a footer "add photo" row. If a
 * WorksBean arrives in the intent, the form is prefilled from it. Otherwise a new empty bean is
 * used. Either way, the same bean instance is given to the model and the adapter. Picked images
 * are copied to a temp file and uploaded through the model, and successful replies come back
 * through onDataSuccess, keyed by request URL. A successful save copies the form into the bean,
 * returns it as the activity result and finishes.
 */
package com.fenvanix.working.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.adapter.WorkAdapter;
import com.fenvanix.working.bean.PhotoBean;
import com.fenvanix.working.bean.WorksBean;
import com.fenvanix.working.db.CommonDB;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.model.WorkModel;
import com.fenvanix.working.util.FileUtils;
import com.fenvanix.working.util.PhotoUtils;
import com.fenvanix.working.view.HeaderView;
import com.fenvanix.working.widget.InfoBar;
import com.fenvanix.working.widget.picker.JobTypePicker;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 作品
 */
public class WorkActivity extends BaseActivity implements HeaderView.HeaderCallback, View.OnClickListener, DataCallback, WorkAdapter.DelPicCallback {

    private HeaderView headerView;
    private WorkModel model;

    private WorkAdapter adapter;
    private ListView listView;
    private EditText tvDesc;
    private TextView tvNum;
    private EditText tvName;
    private EditText tvLink;
    private TextView tvJobType;

    /**
     * The bean being edited; it is filled from the form and returned under the "worksBean" extra
     * only after the save request succeeds.
     */
    private WorksBean worksBean;
    private JobTypePicker jobTypePicker;
    /**
     * Starts empty, so a new work with no picked job type is saved with an empty job type id.
     */
    private String jobTypeId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.activity_work, null);
        setContentView(view);
        initView(view);
        setProperties();
    }

    @Override
    protected void initView(View view) {
        headerView = new HeaderView(view, this);

        // The form and the add-photo row are list header and footer views, so they scroll together
        // with the photo rows supplied by the adapter.
        View itemViewTop = View.inflate(this, R.layout.work_header_view, null);
        View itemViewBottom = View.inflate(this, R.layout.work_foot_view, null);
        itemViewBottom.findViewById(R.id.ll_add_work_pic).setOnClickListener(this);
        tvDesc = (EditText) itemViewTop.findViewById(R.id.work_desc);
        tvName = (EditText) itemViewTop.findViewById(R.id.et_name);
        tvLink = (EditText) itemViewTop.findViewById(R.id.et_link);
        tvNum = (TextView) itemViewTop.findViewById(R.id.work_desc_num);
        tvJobType = (TextView) itemViewTop.findViewById(R.id.tv_job_type);

        listView = (ListView) findViewById(R.id.list_view);

        listView.addHeaderView(itemViewTop);
        listView.addFooterView(itemViewBottom);

    }

    @Override
    protected void setProperties() {
        model = new WorkModel(this);
        findViewById(R.id.ll_job_type).setOnClickListener(this);

        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
        headerView.showRight(false, true, 0, R.string.save);
        headerView.setTitle(R.string.work);

        addTextChangedListener();

        // A missing extra means a new work; initData runs only for an existing one, so it can
        // assume the bean is non-null.
        worksBean = (WorksBean) getIntent().getSerializableExtra("worksBean");

        if (worksBean != null) {
            initData();
        }else {
            worksBean=new WorksBean();
        }

        model.initWorksBean(worksBean);
        adapter = new WorkAdapter(this, worksBean);
        adapter.setCallback(this);

        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard before either the image selector or the picker opens over the form.
        hideInput(this, tvLink);
        switch (v.getId()) {
            case R.id.ll_add_work_pic://添加工作照片
                // The selector is launched here only when checkCameraPermission() returns false;
                // otherwise onRequestPermissionsResult launches it once the permission answer
                // arrives.
                if (!checkCameraPermission()) {
                    ImageSelectorActivity.start(this, 1, 2, true, true, false);
                }
                break;
            case R.id.ll_job_type:
                // The picker is built lazily on first use and reused on later clicks.
                if (jobTypePicker == null) {
                    jobTypePicker = new JobTypePicker(this);
                }

                jobTypePicker.addListener(new JobTypePicker.OnClickListener() {
                    @Override
                    public void onSelect(String jobTypeId, String jobTypeName) {
                        // Only the id is kept for saving; the name is just displayed.
                        WorkActivity.this.jobTypeId = jobTypeId;
                        tvJobType.setText(jobTypeName);
                    }
                });

                jobTypePicker.show();

                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 3216) {
            // The two launches differ only in the fourth argument, which is true when the
            // permission was granted and false when it was refused.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//拍照调用相机
                ImageSelectorActivity.start(this, 1, 2, true, true, false);
            } else {//作品调用相册
                ImageSelectorActivity.start(this, 1, 2, false, true, false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 66 && resultCode == RESULT_OK) {
            // The progress shown here is hidden either by the upload-success branch of
            // onDataSuccess or by onDataFail.
            showProgress(R.string.on_loading, 30, true);
            ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
            String path = images.get(0);
            // Upper-case extensions are lowered for the temp copy's name only, e.g.
            // "/dcim/IMG_1.JPG" becomes "/dcim/IMG_1.jpg". The copy still reads from the original
            // path in images.get(0).
            if (path.endsWith(".JPEG")) {
                path = path.replace(".JPEG", ".jpeg");
            }
            if (path.endsWith(".JPG")) {
                path = path.replace(".JPG", ".jpg");
            }
            if (path.endsWith(".PNG")) {
                path = path.replace(".PNG", ".png");
            }
            File targetFile = new File(path);
            PhotoUtils.saveFileThread(this, new File(FileUtils.FILE_TEMP, targetFile.getName()), images.get(0), Uri.fromFile(new File(images.get(0))), new PhotoUtils.SaveCallback() {
                @Override
                public void getFile(File file) {
                    // Runs once the copy exists; the upload reply arrives in onDataSuccess or
                    // onDataFail.
                    model.creatWork(file);
                }
            });
        }
    }

    /**
     * 简介输入监听
     */
    private void addTextChangedListener() {

        tvDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // This runs before the edit, so it shows the old length; afterTextChanged then
                // overwrites it with the new one.
                tvNum.setText(s.toString().length() + "/" + "500");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter turns red at the limit, e.g. 500 characters shows "500/500" in red,
                // and 499 shows white.
                if (s.toString().length() >= 500) {
                    tvNum.setTextColor(getResources().getColor(R.color.red));
                } else {
                    tvNum.setTextColor(getResources().getColor(R.color.white));
                }
                tvNum.setText(s.toString().length() + "/" + "500");
            }
        });
    }


    /**
     * 初始化作品信息
     */
    private void initData() {
        jobTypeId = worksBean.getJobtypeid();
        tvDesc.setText(worksBean.getDesc());
        tvName.setText(worksBean.getTitle());
        // Puts the cursor after the existing title so typing appends to it.
        tvName.setSelection(worksBean.getTitle().length());
        tvLink.setText(worksBean.getLink());

        // Resolves the stored job type id to a display name through the local database, passing
        // "2" as the second argument.
        tvJobType.setText(CommonDB.getInstance(this).getJobTypeName(jobTypeId, "2"));
    }

    @Override
    public void onLeft() {
        goBack();
    }

    @Override
    public void onRight() {
        hideInput(this, tvDesc);
        saveWork();
    }

    private void saveWork() {
        // Validation order: a name is required first, then at least one photo or a non-empty link.
        // For example, no photos and an empty link shows the choose-one toast.
        if (TextUtils.isEmpty(tvName.getText().toString())) {
            showToast(R.string.ple_input_work_name);
        } else if ((worksBean.getWork_photos() == null || worksBean.getWork_photos().size() == 0) && TextUtils.isEmpty(tvLink.getText().toString())) {
            showToast(R.string.choose_one);
        } else {
            model.saveWork(tvName.getText().toString(), tvLink.getText().toString(), tvDesc.getText().toString(), jobTypeId);
        }

    }


    @Override
    public void onDataSuccess(String url) {
        switch (url) {
            // Fields are copied into the bean only after the server accepts the save, so a failed
            // save leaves the bean as it arrived. The creation time is stored as whole seconds in
            // a string.
            case "https://api.service.example/index.php?r=person/savework"://保存作品
                worksBean.setLink(tvLink.getText().toString());
                worksBean.setTitle(tvName.getText().toString());
                worksBean.setJobtypeid(jobTypeId);
                worksBean.setDesc(tvDesc.getText().toString());
                worksBean.setCreateAt(System.currentTimeMillis() / 1000 + "");
                Intent intent = new Intent();
                intent.putExtra("worksBean", worksBean);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case "https://api.service.example/index.php?r=person/uploadworkphoto":
                // Posted to the UI thread because it touches the progress view and the adapter.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        adapter.notifyDataSetChanged();
                    }
                });
                break;

        }
    }

    @Override
    public void onDataFail(String url, String error) {
        hideProgress();
        showToast(TextUtils.isEmpty(error) ? getString(R.string.connection_failed_try_again) : error);
    }

    @Override
    public void onDataTokenFail(String url) {

    }

    @Override
    public void onPreStatus(String url) {

    }

    @Override
    public void delPic(final int position) {
        // Deletion needs confirmation: the left button does nothing, and only the right button
        // removes the photo.
        InfoBar infoBar1 = new InfoBar();
        infoBar1.setOnClickListener(new InfoBar.InfoBarClickCallback() {
            @Override
            public void onInfoBarLButton() {
            }

            @Override
            public void onInfoBarRButton() {
                // Removes the first photo whose photoid equals the one at the tapped position.
                // Removing through the iterator and breaking immediately keeps the list valid
                // during the loop.
                for (Iterator<PhotoBean> it = worksBean.getWork_photos().iterator(); it.hasNext(); ) {
                    PhotoBean item = it.next();
                    if (TextUtils.equals(item.getPhotoid(), worksBean.getWork_photos().get(position).getPhotoid())) {
                        it.remove();
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        infoBar1.init("", getString(R.string.delete_this_pic), getString(R.string.cancel), getString(R.string.ok));
        infoBar1.show(getSupportFragmentManager(), "pic1");

    }
}
