/*
 * Drives one registration step where the user supplies two certificate photos: either ID card
 * front and back plus name and number (argument isvirtual equal to "1"), or two company license
 * images with those rows hidden. Tapping an image records the side in action and opens a
 * single-image selector. The picked photo is copied into the temp folder on a worker thread and
 * redrawn on the UI thread. The complete button checks that both files exist and validates the
 * visible fields. It then posts the text fields and both files through LoaderManager, whose
 * callbacks close the progress dialog and hand control to the host activity.
 */
package com.fenvanix.working.login.wxcompanyregister;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.login.WXLoginActivity;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.util.DisplayUtils;
import com.fenvanix.working.util.FileUtils;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.OKCallBack;
import com.fenvanix.working.util.PhotoUtils;
import com.fenvanix.working.view.ColorHeaderView;
import com.fenvanix.working.widget.InfoBar;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 身份证或公司执照
 */
public class WXRegisterCompanyFragment4 extends BaseFragment implements
        View.OnClickListener, LoaderManager.LoaderCallback,
        InfoBar.InfoBarClickCallback, ColorHeaderView.OnHeadClickListener {

    private ColorHeaderView headerView;
    private ImageView ivPicLeft;
    private ImageView ivPicRight;
    private TextView btnComplete;

    private LoaderManager loaderManager;
    private InfoBar infoBar;


    // 拍照用的临时文件
    private File tempFile1;
    private File tempFile2;

    // 要上传的文件
    private File file1;
    /**
     * Both start as fixed names in FileUtils.FILE_TEMP but are replaced by a file named after each
     * picked photo, so upload and cleanup use whichever path was chosen last.
     */
    private File file2;

    private TextView tv;
    private LinearLayout llName;
    private LinearLayout llNumber;

    private TextView tvName;
    private TextView tvNumber;

    /**
     * Set true after a successful upload and false when the user skips; read through isShowCheck.
     */
    private boolean showCheck;

    @Override
    public View initView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_register_company4, null);
        // The fragment itself receives the header's onLeft and onRight clicks.
        headerView = new ColorHeaderView(getActivity(), v, this);
        ivPicLeft = (ImageView) v.findViewById(R.id.iv_pic_left);
        ivPicRight = (ImageView) v.findViewById(R.id.iv_pic_right);
        btnComplete = (TextView) v.findViewById(R.id.btn_create_real_company_attr_complete);
        llName = (LinearLayout) v.findViewById(R.id.ll_name);
        llNumber = (LinearLayout) v.findViewById(R.id.ll_number);
        tv = (TextView) v.findViewById(R.id.text1);
        tvName = (TextView) v.findViewById(R.id.name);
        tvNumber = (TextView) v.findViewById(R.id.number);
        return v;
    }

    @Override
    public void setProperties(Bundle savedInstanceState) {
        // Any value other than "1", including a missing argument, selects company license mode:
        // license placeholders, hidden name and number rows and different hint text.
        if (TextUtils.equals(getArguments().getString("isvirtual"),"1")) {
            headerView.setTitle(getString(R.string.xuni_company));
        } else {
            headerView.setTitle(getString(R.string.company_check));
            ivPicLeft.setImageDrawable(getResources().getDrawable(R.drawable.ic_company_card_1));
            ivPicRight.setImageDrawable(getResources().getDrawable(R.drawable.ic_company_card_2));
            llName.setVisibility(View.GONE);
            llNumber.setVisibility(View.GONE);
            tv.setText(R.string.company_check_text_1);
        }
        // The back button is hidden, and the right header button lets the user skip, handled in
        // onRight.
        headerView.setLeftGone();
        headerView.setRightVisibility(getString(R.string.skip1));
        picLayoutResize();
        // Deletes leftovers from an earlier visit so checkUploadPicExsit cannot pass on stale
        // photos.
        initFile();
        btnComplete.setOnClickListener(this);
        ivPicLeft.setOnClickListener(this);
        ivPicRight.setOnClickListener(this);
        // This fragment receives the loader callbacks onLoadSuccess, onLoadError and onLoadToken.
        loaderManager = new LoaderManager(this);
        infoBar = new InfoBar();
        infoBar.setOnClickListener(this);
    }


    private void initFile() {
        file1 = new File(FileUtils.FILE_TEMP, "company_card_file1.png");
        file2 = new File(FileUtils.FILE_TEMP, "company_card_file2.png");
        tempFile1 = new File(FileUtils.FILE_TEMP, "company_card_file_temp1.png");
        tempFile2 = new File(FileUtils.FILE_TEMP, "company_card_file_temp2.png");
        // Must run after the four fields are set, because clearAllFiles deletes exactly these
        // paths.
        clearAllFiles();
    }


    /**
     * 上传数据
     */
    private void upload() {
        // Name and number are required only when their rows are visible, that is in ID card mode;
        // in license mode they are still sent with whatever text the views hold.
        if(llNumber.getVisibility() == View.VISIBLE){
            if(TextUtils.isEmpty(tvName.getText().toString())){
                showToast(R.string.no_name);
                return;
            }
            if(TextUtils.isEmpty(tvNumber.getText().toString())){
                showToast(R.string.no_number);
                return;
            }
        }
        HashMap<String, String> prms = new HashMap<String, String>();
        HashMap<String, File> fileParams = new HashMap<String, File>();
        prms.put("userid", LoginDB.getInstance().getUserID());
        prms.put("companyid", LoginDB.getInstance().getCompanyID());
        prms.put("cinumber", tvNumber.getText().toString());
        prms.put("cimyname", tvName.getText().toString());
        prms.put("sessionToken", LoginDB.getInstance().getToken());
        // Key tupian1 carries the left image and tupian2 the right one.
        fileParams.put("tupian1", file1);
        fileParams.put("tupian2", file2);
        loaderManager.loaderPostFile("https://api.app.example/index.php?r=company/uploadaptitude", prms, fileParams);
        // The progress dialog is keyed by the same URL string and is closed in onLoadSuccess,
        // onLoadError or onLoadToken.
        showProgress(R.string.loading_upload_pic, "https://api.app.example/index.php?r=company/uploadaptitude", false);
    }

    /**
     * 检查上传的图片
     */
    private boolean checkUploadPicExsit() {
        // Both files must exist; if either is missing, a fixed message asks for the certificate
        // images and false stops the upload in onClick.
        if (FileUtils.checkFileExists(file1) && FileUtils.checkFileExists(file2)) {
            return true;
        } else {
            showToast("请按照要求上传证件图片");
        }
        return false;
    }

    /**
     * 清空所有的临时文件
     */
    private void clearAllFiles() {
        // Removes both camera temp files and whatever file1 and file2 currently point to.
        FileUtils.clearFileList(new File[]{tempFile2, tempFile1, file1, file2});
    }

    /**
     * Redraws both images from file1 and file2. An existing file is loaded through GlideUtil with
     * the mode's placeholder as loading and error image, and its callback closes the progress
     * shown in onActivityResult. A missing file just restores the placeholder. Both sides are
     * redrawn on every call, so picking the right image also reloads the left.
     */
    private void updatePic() {
        if (FileUtils.checkFileExists(file1)) {
            if (TextUtils.equals(getArguments().getString("isvirtual"),"1")) {
                GlideUtil.drawRRect(getActivity(), file1.getAbsolutePath(), R.drawable.ic_id_card_1, R.drawable.ic_id_card_1, ivPicLeft, new OKCallBack() {
                    @Override
                    public void doSomething() {
                        hideProgress();
                    }
                });
            } else {
                GlideUtil.drawRRect(getActivity(), file1.getAbsolutePath(), R.drawable.ic_company_card_1, R.drawable.ic_company_card_1, ivPicLeft, new OKCallBack() {
                    @Override
                    public void doSomething() {
                        hideProgress();
                    }
                });
            }
        } else {
            if (TextUtils.equals(getArguments().getString("isvirtual"),"1")) {
                ivPicLeft.setImageResource(R.drawable.ic_id_card_1);
            } else {
                ivPicLeft.setImageResource(R.drawable.ic_company_card_1);
            }
        }
        if (FileUtils.checkFileExists(file2)) {
            if (TextUtils.equals(getArguments().getString("isvirtual"),"1")) {
                GlideUtil.drawRRect(getActivity(), file2.getAbsolutePath(), R.drawable.ic_id_card_2, R.drawable.ic_id_card_2, ivPicRight, new OKCallBack() {
                    @Override
                    public void doSomething() {
                        hideProgress();
                    }
                });
            } else {
                GlideUtil.drawRRect(getActivity(), file2.getAbsolutePath(), R.drawable.ic_company_card_2, R.drawable.ic_company_card_2, ivPicRight, new OKCallBack() {
                    @Override
                    public void doSomething() {
                        hideProgress();
                    }
                });
            }
        } else {
            if (TextUtils.equals(getArguments().getString("isvirtual"),"1")) {
                ivPicRight.setImageResource(R.drawable.ic_id_card_2);
            } else {
                ivPicRight.setImageResource(R.drawable.ic_company_card_2);
            }
        }
    }

    /**
     * 用于记录当前选择的是哪张图片（2005 左，2006 右）
     */
    private int action;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 66 matches the request code passed in initInfobar.
        if (requestCode == 66 && resultCode == Activity.RESULT_OK) {
            showProgress(R.string.on_loading);
            // Only the first path is read, since the selector is started with MaxSelectNum 1.
            ArrayList<String> photoList = (ArrayList<String>) data.getSerializableExtra("outputList");
            switch (action) {
                case 2005: {
                    if (TextUtils.equals(getArguments().getString("isvirtual"),"1")) {
                        ivPicLeft.setImageResource(R.drawable.ic_id_card_1);
                    } else {
                        ivPicLeft.setImageResource(R.drawable.ic_company_card_1);
                    }
                    // The chosen photo is copied into FILE_TEMP under its own file name. file1
                    // points at that copy before saving begins, so a later upload or cleanup uses
                    // the copy, not the original gallery file.
                    File selected = new File(photoList.get(0));
                    file1 = new File(FileUtils.FILE_TEMP, selected.getName());
                    if (getActivity() != null) {
                        // The copy runs on a worker thread; its callback moves to the UI thread
                        // and skips the redraw if the fragment has no activity.
                        PhotoUtils.saveFileOnNewThread(getActivity(), file1, Uri.fromFile(selected), new PhotoUtils.SaveCallback() {
                            @Override
                            public void getFile(File file) {
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            updatePic();
                                        }
                                    });
                                }
                            }
                        });
                    }
                    break;
                }
                case 2006: {
                    if (TextUtils.equals(getArguments().getString("isvirtual"),"1")) {
                        ivPicRight.setImageResource(R.drawable.ic_id_card_2);
                    } else {
                        ivPicRight.setImageResource(R.drawable.ic_company_card_2);
                    }
                    File selected = new File(photoList.get(0));
                    // Same steps as the left case, but writing to file2 and redrawing the right
                    // image.
                    file2 = new File(FileUtils.FILE_TEMP, selected.getName());
                    if (getActivity() != null) {
                        PhotoUtils.saveFileOnNewThread(getActivity(), file2, Uri.fromFile(selected), new PhotoUtils.SaveCallback() {
                            @Override
                            public void getFile(File file) {
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            updatePic();
                                        }
                                    });
                                }
                            }
                        });
                    }
                    break;
                }
            }
        }

        // A canceled selector returns quietly; any other non-OK result shows an error toast.
        if (requestCode == 66 && resultCode != Activity.RESULT_OK && resultCode != Activity.RESULT_CANCELED) {
            showToast(R.string.load_pic_err);
        }
    }

    @Override
    public void onLeft() {

    }

    @Override
    public void onRight() {
        // Skipping records that no upload succeeded before passing control to the activity menu.
        showCheck = false;
        ((WXLoginActivity) getActivity()).showMenu(1240);
    }

    @Override
    public void onInfoBarLButton() {
        // The camera target follows the image tapped last, and the old temp photo is deleted
        // first.
        if (action == 2005) {
            FileUtils.clearFile(tempFile1);
            PhotoUtils.openCamera(this, tempFile1);
        } else if (action == 2006) {
            FileUtils.clearFile(tempFile2);
            PhotoUtils.openCamera(this, tempFile2);
        }
    }

    @Override
    public void onInfoBarRButton() {
        PhotoUtils.openGallery(this);
    }

    private void initInfobar() {
        // Opens the selector for one image, with camera allowed and preview and crop disabled; the
        // result arrives in onActivityResult with request code 66.
        Intent intent = new Intent(getActivity(), ImageSelectorActivity.class);
        intent.putExtra("MaxSelectNum", 1);
        intent.putExtra("SelectMode", 2);
        intent.putExtra("ShowCamera", true);
        intent.putExtra("EnablePreview", false);
        intent.putExtra("EnableCrop",false);
        startActivityForResult(intent, 66);
    }

    @Override
    public void onClick(View v) {
        // When a picture is missing, the && stops here after checkUploadPicExsit shows its toast,
        // and the later branches do not match the button.
        if (v == btnComplete && checkUploadPicExsit()) {
            upload();
        } else if (v == ivPicLeft) {
            action = 2005;
            initInfobar();
        } else if (v == ivPicRight) {
            action = 2006;
            initInfobar();
        }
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

    private void picLayoutResize() {
        LinearLayout.LayoutParams lpLeft = (LinearLayout.LayoutParams) ivPicLeft.getLayoutParams();
        LinearLayout.LayoutParams lpRight = (LinearLayout.LayoutParams) ivPicRight.getLayoutParams();
        // Splits the screen width into 13 units and gives each image 5 by 4 units. For a width of
        // 1080, unit is 83 by integer division, so each image is 415 by 332 pixels.
        int unit = DisplayUtils.width / 13;
        lpLeft.width = unit * 5;
        lpLeft.height = unit * 4;
        lpRight.width = unit * 5;
        lpRight.height = unit * 4;
        ivPicLeft.setLayoutParams(lpLeft);
        ivPicRight.setLayoutParams(lpRight);
    }

    @Override
    public void onLoadSuccess(String url, String result) {
        // Files are deleted on the callback thread before the UI work is posted.
        clearAllFiles();
        if (getActivity() != null) {
            // UI updates are posted to the main thread and skipped if the fragment has no
            // activity.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                    showSuccessBar();
                    showCheck = true;
                    ((WXLoginActivity) getActivity()).showMenu(1240);
                }
            });
        }
    }

    @Override
    public void onLoadError(String url, int statusCode, String error) {
        // Files are kept on error, so the user can retry without picking again.
        showToast(R.string.upload_idcare_err);
        hideProgress();
    }

    @Override
    public void onLoadToken(String token) {
        // Only closes the progress dialog.
        hideProgress();
    }


    public boolean isShowCheck() {
        return showCheck;
    }
}
