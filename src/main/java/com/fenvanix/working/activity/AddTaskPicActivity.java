/*
 * Adds a progress entry to a task: the user types a description, can optionally attach one image,
 * and then sends. A chosen image is copied on a background thread into a temp file kept in
 * tempFile. Send posts a multipart request when that file exists and a plain form otherwise. Any
 * load success closes the screen, while an error only hides the progress indicator. The task id
 * comes from the launching intent's "taskid" extra.
 */
package com.fenvanix.working.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.util.FileUtils;
import com.fenvanix.working.util.PhotoUtils;
import com.fenvanix.working.view.HeaderView;
import com.fenvanix.working.widget.InfoBar;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddTaskPicActivity extends BaseActivity implements HeaderView.HeaderCallback, InfoBar.InfoBarClickCallback, View.OnClickListener, LoaderManager.LoaderCallback{

    /**
     * 头布局
     */
    private HeaderView headerView;
    private InfoBar infoBar;
    private ImageView add;
    private TextView title;
    private TextView send;
    /**
     * 选中并保存后的图片
     */
    private File tempFile;

    private LoaderManager loaderManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.activity_add_task_pic, null);
        setContentView(contentView);
        loaderManager = new LoaderManager(this);
        initView(contentView);
        setProperties();
    }

    @Override
    protected void initView(View rootView) {
        headerView = new HeaderView(rootView, this);
        infoBar = new InfoBar();
        infoBar.setOnClickListener(this);

        add = (ImageView) findViewById(R.id.ic_pic);
        title = (TextView) findViewById(R.id.works_desc);
        send = (TextView) findViewById(R.id.send_this);

        send.setOnClickListener(this);
        add.setOnClickListener(this);
    }

    @Override
    protected void setProperties() {
        headerView.setTitle(R.string.add_task_traking);
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
    }

    @Override
    public void onInfoBarRButton() {
        PhotoUtils.openGallery(this);
    }

    @Override
    public void onInfoBarLButton() {
        PhotoUtils.openCamera(this, FileUtils.getNewPhotoFile());
    }

    @Override
    public void onLeft() {
        goBack();
    }

    @Override
    public void onRight() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ic_pic:
                // The image selector's result comes back in onActivityResult with request code 66.
                ImageSelectorActivity.start(this, 1, 2, true, true, false);
                break;
            case R.id.send_this:
                Map<String, String> map = new HashMap<>();
                Map<String, File> fileMap = new HashMap<>();
                // An empty description shows a toast and sends nothing.
                if (TextUtils.isEmpty(title.getText().toString())) {
                    showToast(R.string.please_task_description);
                    return;
                }
                map.put("userid", LoginDB.getInstance().getUserID());
                map.put("sessionToken", LoginDB.getInstance().getToken());
                map.put("personid", LoginDB.getInstance().getPersonID());
                map.put("taskid", getIntent().getStringExtra("taskid"));
                map.put("title", title.getText().toString());
                // With a picture, the file goes under the "tupian" field as a multipart upload,
                // and return skips the plain post below.
                if (tempFile != null) {
                    fileMap.put("tupian", tempFile);
                    loaderManager.loaderPostFile("https://api.jobs.example/index.php?r=task/addtaskprogress", map, fileMap);
                    showProgress(R.string.loading_upload_pic);
                    return;
                }
                loaderManager.loaderPost("https://api.jobs.example/index.php?r=task/addtaskprogress", map);
                showProgress(R.string.loading_upload_pic);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 66 && resultCode == RESULT_OK) {
            // FileUtils.init runs before FileUtils.FILE_TEMP is read below.
            FileUtils.init(this);
            showProgress(R.string.on_loading);
            // Only the first selected path is used.
            String path = (String) ((ArrayList) data.getSerializableExtra("outputList")).get(0);
            File file = new File(path);
            // 图片后缀统一为小写
            if (path.endsWith(".JPEG")) {
                path = path.replace(".JPEG", ".jpeg");
            }
            if (path.endsWith(".JPG")) {
                path = path.replace(".JPG", ".jpg");
            }
            if (path.endsWith(".PNG")) {
                path = path.replace(".PNG", ".png");
            }
            PhotoUtils.saveFileOnNewThread(this, new File(FileUtils.FILE_TEMP, new File(path).getName()), Uri.fromFile(file),
                    new PhotoUtils.SaveCallback() {
                        @Override
                        public void getFile(File savedFile) {
                            // tempFile is set on the callback's thread before the UI runnable
                            // reads it.
                            tempFile = savedFile;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgress();
                                    // Padding is cleared so the picture fills the view in place of
                                    // the add icon.
                                    add.setPadding(0, 0, 0, 0);
                                    add.setImageBitmap(BitmapFactory.decodeFile(tempFile.getPath()));
                                }
                            });
                        }
                    });
        }
    }

    @Override
    public void onLoadSuccess(String url, String result) {
        // Any successful load, whatever the URL, hides the progress indicator and closes the
        // screen.
        hideProgress();
        onLeft();
    }

    @Override
    public void onLoadError(String url, int code, String result) {
        // The screen stays open after an error, so the user can send again.
        hideProgress();
    }

    @Override
    public void onLoadToken(String token) {
        hideProgress();
    }
}
