/*
 * Runs the works step of person registration: it loads the person's works page by page, lets the
 * user add photos to a new or existing work, delete works and photos, and save work titles. Screen
 * events go to EditPersonProfileModel, whose results come back through the DataCallback and
 * UploadPicCallback methods here, often on another thread, so view changes are posted with
 * runOnUiThread. A multi-image upload is chained: the first picked image starts it, each
 * completion callback starts the next from the imagesWithoutFirst queue, and uploadedCount drives
 * the progress dialog. Pending upload state is saved and restored across recreation.
 */
package com.fenvanix.working.login.personregister;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.BaseActivity;
import com.fenvanix.working.bean.WorksBean;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.interf.UploadPicCallback;
import com.fenvanix.working.model.EditPersonProfileModel;
import com.fenvanix.working.util.FileUtils;
import com.fenvanix.working.util.PhotoUtils;
import com.fenvanix.working.view.BottomScrollView;
import com.fenvanix.working.view.ColorHeaderView;
import com.fenvanix.working.widget.InfoBar;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.util.ArrayList;

public class RegisterPersonActivity4 extends BaseActivity implements
        InfoBar.InfoBarClickCallback, UploadPicCallback, View.OnClickListener,
        DataCallback, RegisterWorksEditView.ProfileWorksEditCallback,
        ColorHeaderView.OnHeadClickListener, BottomScrollView.OnScrollToBottomListener {

    /**
     * Index of the next works page to request from the model; onDataSuccess advances it after each
     * loaded page and resets it to 0 after a work is deleted.
     */
    private int page = 0;
    /**
     * Set before the save-title success runnable is posted and cleared inside it, so a queued
     * runnable that runs after another has already cleared it does nothing.
     */
    private boolean saveTitleSuccess = true;
    private TextView complete;
    private ImageView imageView;
    private String delWork_id,workId,link;
    private WorksBean worksBean;
    private RegisterWorksEditView profileWorksEditView;
    private EditPersonProfileModel model;
    /**
     * position is the photo slot as a string: "1" marks a work with no photos yet, so the first
     * image creates the work; otherwise it is the existing photo count plus one.
     */
    private String photoid,position,title;
    private ColorHeaderView headerView;
    private InfoBar infoBar;

    private File tempFile;
    private File photo_file;
    private EditText editText;
    private FragmentManager fragmentManager;
    private ProgressDialog myProgressDialog;
    /**
     * Number of finished uploads in the current batch, compared with images.size() to know when
     * the batch is done.
     */
    private int uploadedCount = 0;
    private BottomScrollView bottomScrollView;
    /**
     * images holds every picked path for the batch; imagesWithoutFirst is the queue of the rest,
     * consumed from index 0 by the upload callbacks.
     */
    private ArrayList<String>images,imagesWithoutFirst;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept so initView and the helper views can look up children in it.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_register_person4, null);
        setContentView(view);
        initView(view);
        // setProperties must follow initView because it wires the model into profileWorksEditView,
        // which initView creates.
        setProperties();
    }

    @Override
    protected void setColorId() {
        mColorId=R.color.blue;
    }

    @Override
    protected void initView(View view) {
        bottomScrollView=(BottomScrollView)findViewById(R.id.bottom_scrollview_edit);
        bottomScrollView.setOnScrollToBottomLintener(this);
        profileWorksEditView = new RegisterWorksEditView(this, view);
        complete=(TextView)view.findViewById(R.id.complete);
        complete.setOnClickListener(this);
        headerView = new ColorHeaderView(this,view,this);
        headerView.setLeftGone();
        headerView.setRightVisibility(getString(R.string.skip1));
        headerView.setTitleNoMargin(getString(R.string.edit_personal_works_add));
        infoBar = new InfoBar();
        editText=(EditText)view.findViewById(R.id.edittext);
    }

    @Override
    protected void setProperties() {
        fragmentManager=getSupportFragmentManager();
        model = new EditPersonProfileModel(this);
        model.setUploadPicCallback(this);
        model.setDataCallback(this);
        profileWorksEditView.setModel(model);
        profileWorksEditView.setCallback(this);
        infoBar.setOnClickListener(this);
        //加载数据
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Called from onCreate on the main thread, so runOnUiThread runs this at once
                // rather than queueing it.
                update();
            }
        });
    }
    private void update(){
        // The model is initialised before the edit view reads it in update and addWork.
        model.init();
        profileWorksEditView.update();
        profileWorksEditView.addWork();
    }

    /**
     * 标题栏右边跳过
     */
    @Override
    public void onRight() {
        hideInput(this, editText);
        // Skipping goes through onBackPressed, so it also reports RESULT_OK to the caller.
        onBackPressed();
    }

    @Override
    public void onLeft() {

    }

    @Override
    public void onBackPressed() {
        // Every exit, including back and skip, reports RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 当启动activity result
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //选择图片返回
        if (requestCode == 66 && resultCode == RESULT_OK) {
            // Handles request code 66: the chosen image paths arrive in the "outputList" extra,
            // and the counter restarts for the new batch.
            images = (ArrayList<String>) data
                    .getSerializableExtra("outputList");
            uploadedCount = 0;
            // Uploads only run when the model is in work-photo mode; otherwise the selection is
            // stored and ignored.
            if (model.isWorkPic()){
                if (myProgressDialog == null) {
                    myProgressDialog = new ProgressDialog(RegisterPersonActivity4.this, R.style.MyProgressBar);
                    myProgressDialog.setCancelable(false); //默认true
                }
                // Shows the first step, so picking 3 images shows "1/3".
                myProgressDialog.setMessage(getString(R.string.uploading1) + "：" + "1/" + images.size());
                myProgressDialog.show();

                if (images.size() > 0) {
                    String imageA = images.get(0);
                    // Only an upper-case extension at the end is lowered, e.g. "a.JPG" becomes
                    // "a.jpg"; the result only names the temp copy, while the unchanged path is
                    // passed as the source.
                    if (imageA.endsWith(".JPEG")) {
                        imageA = imageA.replace(".JPEG", ".jpeg");
                    }
                    if (imageA.endsWith(".JPG")) {
                        imageA = imageA.replace(".JPG", ".jpg");
                    }
                    if (imageA.endsWith(".PNG")) {
                        imageA = imageA.replace(".PNG", ".png");
                    }

                    File name = new File(imageA);
                    // A new work: position moves to "2" so later images fill the next slot, and
                    // the first image creates the work through addWork with the stored title and
                    // link; onLoadNewWorkPic then continues the queue.
                    if (TextUtils.equals(position,"1")){
                        position="2";
                        PhotoUtils.saveFileThread(RegisterPersonActivity4.this, new File(FileUtils.FILE_TEMP, name.getName()), images.get(0), Uri.fromFile(new File(images.get(0))), new PhotoUtils.SaveCallback() {
                            @Override
                            public void getFile(File file) {
                                model.addWork(title,file,link);
                            }
                        });
                        // Every image after the first is queued for the completion callbacks to
                        // upload one by one.
                        imagesWithoutFirst = new ArrayList<>();
                        for (int i = 0; i < images.size(); i++) {
                            if (i!=0)
                                imagesWithoutFirst.add(images.get(i));
                        }
                    }else {
                        imagesWithoutFirst = new ArrayList<>();
                        for (int i = 0; i < images.size(); i++) {
                            if (i!=0)
                                imagesWithoutFirst.add(images.get(i));
                        }
                        // An existing work: the first image goes straight to uploadWorkPic under
                        // workId at the slot chosen in onUploadPic.
                        PhotoUtils.saveFileThread(RegisterPersonActivity4.this, new File(FileUtils.FILE_TEMP, name.getName()), images.get(0), Uri.fromFile(new File(images.get(0))), new PhotoUtils.SaveCallback() {
                            @Override
                            public void getFile(File file) {
                                model.uploadWorkPic(workId, file, position);
                            }
                        });
                    }
                }
            }
        } else if (requestCode == 203 && (resultCode == RESULT_OK || resultCode == 204)) {
            //裁剪返回
            if (resultCode == 204) {
                showToast(R.string.unable_to_parse_the_picture);
            } else {
                if (data != null) {
                    if (model.isHeader()) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            // Prefers the newest crop file; if there is none, tempFile may still
                            // hold the value restored from saved state, and without either the
                            // upload is skipped.
                            if (FileUtils.getLastCropFile() != null) {
                                tempFile = FileUtils.getLastCropFile();
                            }
                            if (tempFile == null)
                                return;
                            showProgress(R.string.loading_upload_header);
                            // Header and other pictures take the same upload call and differ only
                            // in the progress text.
                            model.uploadPic2(tempFile);
                        }
                    } else {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            if (FileUtils.getLastCropFile() != null) {
                                tempFile = FileUtils.getLastCropFile();
                            }
                            if (tempFile == null)
                                return;
                            showProgress(R.string.loading_upload_pic);
                            model.uploadPic2(tempFile);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onInfoBarRButton() {
        // Confirm button: the tag passed to infoBar.show in delPic or delWork picks the action.
        if (TextUtils.equals(infoBar.getTag(), "pic2")) {
            ImageSelectorActivity.start(this, 1, 2, true, true, false);
        } else if (TextUtils.equals(infoBar.getTag(), "del_work")) {
            model.delWork(delWork_id);
        } else if (TextUtils.equals(infoBar.getTag(), "del_pic")) {
            showProgress(getString(R.string.deleting));
            model.delPic("103", photoid, true);
        } else if (model.getAction() == 2011) {
            showProgress(getString(R.string.deleting));
            model.delPic("103", photoid, true);
        }
    }

    @Override
    public void onInfoBarLButton() {
        // For the listed tags and action the left button only cancels; in any other case it opens
        // the camera with a fresh photo file.
        if (TextUtils.equals(infoBar.getTag(), "pic1")) {

        } else if (TextUtils.equals(infoBar.getTag(), "del_work")) {

        } else if (TextUtils.equals(infoBar.getTag(), "del_pic")) {

        } else if (model.getAction() == 2011) {

        } else {
            //拍摄照片
            PhotoUtils.openCamera(this, FileUtils.getNewPhotoFile());
        }
    }
    private void saveProfile() {
        hideInput(this, editText);
        // When saveWorkTitle returns false a save request is pending, so the screen stays open
        // until onDataSuccess for the edit-work URL closes it; true finishes at once.
        if (!model.saveWorkTitle(profileWorksEditView)) {
            showProgress(R.string.loading_save);
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onUploadPicSuccess(String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The edit view is refreshed only for work photos; other successful uploads change
                // nothing on screen.
                if (model.isWorkPic()){
                    profileWorksEditView.update();
                }
            }
        });
    }

    @Override
    public void onUploadWorkPicSuccess(final EditPersonProfileModel model,WorksBean worksBean) {
        // Runs once per finished image; with 3 images the dialog shows "2/3" after the first,
        // "3/3" after the second, and closes after the third.
        uploadedCount++;
        if (uploadedCount==images.size()){
            myProgressDialog.dismiss();
            showToast(R.string.upload_success);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reset on the main thread so the next batch starts from an empty list and
                    // zero count.
                    uploadedCount = 0;
                    images.clear();
                    profileWorksEditView.setModel(model);
                    profileWorksEditView.update();
                }
            });
        }else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    myProgressDialog.setMessage(getString(R.string.uploading1) + "：" + (uploadedCount + 1) + "/" + images.size());
                }
            });
        }
        // Starts the next queued image. Its work id comes from workId, which onUploadPic
        // sets for an existing work and onLoadNewWorkPic sets for a new one.
        if (imagesWithoutFirst!=null&&imagesWithoutFirst.size()>0) {
            String image = imagesWithoutFirst.get(0);
            if (image.endsWith(".JPEG")) {
                image = image.replace(".JPEG", ".jpeg");
            }
            if (image.endsWith(".JPG")) {
                image = image.replace(".JPG", ".jpg");
            }
            if (image.endsWith(".PNG")) {
                image = image.replace(".PNG", ".png");
            }

            File name = new File(image);
            // Later images are copied to a new photo file rather than a temp file named after the
            // source.
            PhotoUtils.saveFileThread(RegisterPersonActivity4.this, FileUtils.getNewPhotoFile(), imagesWithoutFirst.get(0), Uri.fromFile(new File(imagesWithoutFirst.get(0))), new PhotoUtils.SaveCallback() {
                @Override
                public void getFile(File file) {
                    model.uploadWorkPic(workId, file, position);
                }
            });
            // The head is removed right after the save is started, so each completion pulls the
            // next image.
            imagesWithoutFirst.remove(0);
        }
    }

    @Override
    public void onLoadNewWorkPic(final WorksBean worksBean) {
        // Called after addWork has created the work with the first image; with one image the batch
        // is already done and the dialog closes.
        if (images.size() == 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    myProgressDialog.dismiss();
                    profileWorksEditView.setModel(model);
                    profileWorksEditView.update();
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Counts the first image as uploaded, so with 4 images the dialog now shows
                    // "2/4".
                    uploadedCount++;
                    myProgressDialog.setMessage(getString(R.string.uploading1) + "：" + "2/" + images.size());
                    profileWorksEditView.setModel(model);
                    profileWorksEditView.update();
                }
            });
            if (imagesWithoutFirst!=null&&imagesWithoutFirst.size()>0) {
                String image = imagesWithoutFirst.get(0);
                if (image.endsWith(".JPEG")) {
                    image = image.replace(".JPEG", ".jpeg");
                }
                if (image.endsWith(".JPG")) {
                    image = image.replace(".JPG", ".jpg");
                }
                if (image.endsWith(".PNG")) {
                    image = image.replace(".PNG", ".png");
                }
                File name = new File(image);
                // The second image is copied under its own name in the temp folder and uploaded to
                // the new work's id.
                final File file=new File(FileUtils.FILE_TEMP, name.getName());
                PhotoUtils.saveFileThread(RegisterPersonActivity4.this, file, imagesWithoutFirst.get(0), Uri.fromFile(new File(imagesWithoutFirst.get(0))), new PhotoUtils.SaveCallback() {
                    @Override
                    public void getFile(File file1) {
                        model.uploadWorkPic(worksBean.getWorkid(),file,position);
                    }
                });
                this.worksBean=worksBean;
                // Stored so onUploadWorkPicSuccess uploads the remaining queued images to this new
                // work.
                workId=worksBean.getWorkid();
                imagesWithoutFirst.remove(0);
            }
        }
    }

    @Override
    public void onUploadPicFail(final String url, final int err) {
        // Closes both progress indicators before any message so a failed batch does not leave the
        // dialog open.
        hideProgress();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (myProgressDialog!=null)
                    myProgressDialog.dismiss();
                // Only the first URL case maps error codes to messages; each listed code has its
                // own string, any other code gets a generic one, and other URLs show nothing.
                switch (url) {
                    case "https://api.worksite.example/index.php?r=person/uploadimg":
                        switch (err) {
                            case 105:
                                showToast(R.string.err_105);
                                break;
                            case 2001:
                                showToast(R.string.err_2001);
                                break;
                            case 2002:
                                showToast(R.string.err_2002);
                                break;
                            case 2003:
                                showToast(R.string.err_2003);
                                break;
                            case 2004:
                                showToast(R.string.err_2004);
                                break;
                            case 5000:
                                showToast(R.string.err_5000);
                                break;
                            default:
                                showToast(R.string.err_else_1);
                                break;
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onDelWorkPic() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hides the photo view saved by delPic once its deletion succeeds.
                imageView.setVisibility(View.GONE);
                hideProgress();
            }
        });
    }

    @Override
    public void onDelPic() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void onDataSuccess(final String url) {
        switch (url) {
            // A works page arrived: its items are appended and page moves on, so the next scroll
            // to the bottom asks for the following page.
            case "https://api.worksite.example/index.php?r=person/myworks":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        profileWorksEditView.addWorkView(model.getWorkBeans());
                        page++;
                    }
                });
                break;
            case "https://api.worksite.example/index.php?r=person/editwork":
                saveTitleSuccess = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (saveTitleSuccess) {
                            saveTitleSuccess = false;
                            hideProgress();
                            showSuccessBar();
                            // Leaving through onBackPressed returns RESULT_OK after the title
                            // save.
                            RegisterPersonActivity4.this.onBackPressed();
                        }
                    }
                });
                break;
            case "https://api.worksite.example/index.php?r=person/delwork":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After a deletion paging restarts from the first page and the deleted
                        // work is dropped from the view.
                        page = 0;
                        profileWorksEditView.refresh(delWork_id);
                    }
                });
                break;
        }
    }

    @Override
    public void onDataFail(final String url, String err) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                // A failed works-page load ends the list with the complete view instead of a
                // toast; any other failure asks the user to retry.
                if (TextUtils.equals(url, "https://api.worksite.example/index.php?r=person/myworks")) {
                    profileWorksEditView.showCompleteView();
                } else {
                    showToast(R.string.connection_failed_try_again);
                }
            }
        });
    }

    @Override
    public void onDataTokenFail(String url) {
        hideProgress();
    }

    /**
     * 上传图片
     *
     * @param et_content_title
     */
    @Override
    public void onUploadPic(EditText et_content_title,final WorksBean worksBean,EditText et_link) {
        // Marks the model with action 2010 before the picker opens; onSaveInstanceState keeps this
        // value.
        model.setAction(2010);
        // A null photo list means the work does not exist yet, so a title is required and title
        // and link are kept for addWork in onActivityResult.
        if (worksBean.getWork_photos()==null){
            if (TextUtils.isEmpty(et_content_title.getText().toString())) {
                showToast(R.string.discrete_first);
                return;
            } else {
                position="1";
                title = et_content_title.getText().toString();
                link = et_link.getText().toString();
            }
        }else {
            this.worksBean=worksBean;
            workId=worksBean.getWorkid();
            // For a work with 3 photos this gives position "4", the next free slot.
            position = worksBean.getWork_photos().size() + 1 + "";
        }
        ImageSelectorActivity.start(this, 9, 1, true, true, false);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState!=null) {
            // Restores the upload state written by onSaveInstanceState, using the same keys; this
            // runs after onCreate, so model already exists.
            model.setAction(savedInstanceState.getInt("action"));
            photo_file = (File) savedInstanceState.getSerializable("photo_file");
            tempFile=(File)savedInstanceState.getSerializable("tempFile");
            workId=savedInstanceState.getString("workId");
            position=savedInstanceState.getString("position");
            title=savedInstanceState.getString("title");
            link=savedInstanceState.getString("link");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("action", model.getAction());
        // Captures the newest camera and crop files from FileUtils so a recreated activity can
        // still find them.
        photo_file=FileUtils.getLastPhotoFile();
        outState.putSerializable("photo_file", photo_file);
        outState.putSerializable("tempFile",FileUtils.getLastCropFile());
        outState.putString("workId", workId);
        outState.putString("position", position);
        outState.putString("title", title);
        outState.putString("link", link);
    }

    @Override
    public void delPic(ImageView imageView, String id) {
        String title = getString(R.string.delete_this_pic);
        String left = getString(R.string.cancel);
        String right = getString(R.string.ok);
        infoBar.init("", title, left, right);
        infoBar.show(fragmentManager, "del_pic");
        // Action 2011 and photoid are read later by onInfoBarRButton, and imageView by
        // onDelWorkPic.
        model.setAction(2011);
        photoid = id;
        this.imageView = imageView;
    }

    @Override
    public void delWork(String id) {
        String title = getString(R.string.delete_this_work);
        String left = getString(R.string.cancel);
        String right = getString(R.string.ok);
        infoBar.init("", title, left, right);
        infoBar.show(fragmentManager, "del_work");
        // The id is kept until the user confirms, then passed to model.delWork and to the view
        // refresh after success.
        delWork_id = id;
    }

    /**
     * 点击完成
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.complete:
                saveProfile();
                break;
        }
    }

    @Override
    public void onScrollBottomListener(boolean isBottom) {
        // The loading-view check stops a second page request while one is still in progress.
        if (isBottom&&!profileWorksEditView.isShowingLoadingView()){
            profileWorksEditView.showLoadingView();
            model.addWorks(page);
        }
    }

    @Override
    public void onPreStatus(String status) {

    }
}
