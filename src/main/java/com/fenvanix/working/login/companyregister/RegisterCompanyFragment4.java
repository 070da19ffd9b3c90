/*
 * Collects two pictures and uploads them with the account's session data to the
 * company/uploadaptitude endpoint; the placeholders and the title depend on whether the
 * "isvirtual" argument is "1". Tapping either image records action 2005 (left) or 2006 (right) and
 * opens ImageSelectorActivity with request code 66. onActivityResult then copies the picked image
 * into FileUtils.FILE_TEMP as file1 or file2 on a background thread, and updatePic redraws both
 * slots. The complete button uploads only once both files exist. A successful upload clears the
 * files, sets showCheck and moves RegisterActivity to menu 15; the header's skip button also goes
 * to menu 15, with showCheck false. initView must run before setProperties, which uses the views
 * it binds.
 */
package com.fenvanix.working.login.companyregister;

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
import com.fenvanix.working.login.RegisterActivity;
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

public class RegisterCompanyFragment4 extends BaseFragment implements View.OnClickListener, LoaderManager.LoaderCallback, InfoBar.InfoBarClickCallback, ColorHeaderView.OnHeadClickListener {

    private TextView btnComplete;
    private ImageView ivPicLeft;
    private ImageView ivPicRight;

    /**
     * Upload sources for the left and right slots. initFile points them at fixed names, but
     * onActivityResult replaces them with files named after the picked image, so clearAllFiles and
     * upload act on whatever they point to at that moment.
     */
    private File file1;
    private File file2;
    /**
     * Camera targets for onInfoBarLButton, cleared before each capture.
     */
    private File tempFile1;
    private File tempFile2;

    private LoaderManager loaderManager;
    /**
     * The slot the next picked image fills: 2005 is the left image and 2006 the right. onClick
     * sets it before the picker opens, and onActivityResult and onInfoBarLButton read it; any
     * other value makes onActivityResult ignore the picked image.
     */
    private int action;

    private InfoBar infoBar;

    /**
     * True only after a successful upload, false after skipping; read through isShowCheck.
     */
    private boolean showCheck;
    private LinearLayout llName;
    private LinearLayout llNumber;
    private TextView tv;
    private TextView tvname;
    private TextView tvnumber;
    private ColorHeaderView headerView;

    @Override
    public View initView(LayoutInflater inflater) {
        View content = inflater.inflate(R.layout.fragment_register_company4, null);
        headerView = new ColorHeaderView(getActivity(), content, this);
        ivPicLeft = (ImageView) content.findViewById(R.id.iv_pic_left);
        ivPicRight = (ImageView) content.findViewById(R.id.iv_pic_right);
        btnComplete = (TextView) content.findViewById(R.id.btn_create_real_company_attr_complete);
        llName = (LinearLayout) content.findViewById(R.id.ll_name);
        llNumber = (LinearLayout) content.findViewById(R.id.ll_number);
        tv = (TextView) content.findViewById(R.id.text1);
        tvname = (TextView) content.findViewById(R.id.name);
        tvnumber = (TextView) content.findViewById(R.id.number);
        return content;
    }

    /**
     * Relies on initView having already bound headerView and the views. When "isvirtual" is "1",
     * the layout is kept as inflated, name and number rows included. Otherwise the company card
     * images are set and both rows are hidden, which also switches off the name and number check
     * in upload.
     */
    @Override
    public void setProperties(Bundle bundle) {
        if (TextUtils.equals(getArguments().getString("isvirtual"), "1")) {
            headerView.setTitle(getString(R.string.xuni_company));

        } else {
            headerView.setTitle(getString(R.string.company_check));
            ivPicLeft.setImageDrawable(getResources().getDrawable(R.drawable.ic_company_card_1));
            ivPicRight.setImageDrawable(getResources().getDrawable(R.drawable.ic_company_card_2));
            llName.setVisibility(View.GONE);
            llNumber.setVisibility(View.GONE);
            tv.setText(R.string.company_check_text_1);
        }

        // The header shows only the right-hand skip button, labelled skip1.
        headerView.setLeftGone();
        headerView.setRightVisibility(getString(R.string.skip1));
        picLayoutResize();
        initFile();

        btnComplete.setOnClickListener(this);
        ivPicLeft.setOnClickListener(this);
        ivPicRight.setOnClickListener(this);
        loaderManager = new LoaderManager(this);
        infoBar = new InfoBar();
        infoBar.setOnClickListener(this);
    }

    /**
     * Sets the four fixed paths under FileUtils.FILE_TEMP and clears them through FileUtils before
     * any picture is chosen.
     */
    private void initFile() {
        file1 = new File(FileUtils.FILE_TEMP, "company_card_file1.png");
        file2 = new File(FileUtils.FILE_TEMP, "company_card_file2.png");
        tempFile1 = new File(FileUtils.FILE_TEMP, "company_card_file_temp1.png");
        tempFile2 = new File(FileUtils.FILE_TEMP, "company_card_file_temp2.png");
        clearAllFiles();
    }

    /**
     * Name and number are required only while llNumber is visible, which setProperties allows only
     * when "isvirtual" is "1". Otherwise cinumber and cimyname carry whatever the hidden text
     * views hold. The session fields come from LoginDB, which RegisterCompanyFragment3 fills after
     * its HX login succeeds. The two images are sent under the keys tupian1 and tupian2.
     */
    private void upload() {
        if (llNumber.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(tvname.getText().toString())) {
                showToast(R.string.no_name);
                return;
            }
            if (TextUtils.isEmpty(tvnumber.getText().toString())) {
                showToast(R.string.no_number);
                return;
            }
        }
        HashMap<String, String> map = new HashMap<>();
        HashMap<String, File> fileMap = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("companyid", LoginDB.getInstance().getCompanyID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        map.put("cinumber", tvnumber.getText().toString());
        map.put("cimyname", tvname.getText().toString());
        fileMap.put("tupian1", file1);
        fileMap.put("tupian2", file2);
        loaderManager.loaderPostFile(
                "https://api.worksite.example/index.php?r=company/uploadaptitude",
                map, fileMap);
        // Progress is shown after the request is queued and is hidden by onLoadSuccess,
        // onLoadError or onLoadToken.
        showProgress(R.string.loading_upload_pic, "https://api.worksite.example/index.php?r=company/uploadaptitude", false);
    }

    /**
     * Both slots need a file: with only one picture chosen, the toast asks for both and upload is
     * not called.
     */
    private boolean checkUploadPicExsit() {

        if (FileUtils.checkFileExists(file1) && FileUtils.checkFileExists(file2)) {
            return true;
        }

        showToast(R.string.upload_as_required);
        return false;
    }

    private void clearAllFiles() {
        File[] fileList = new File[]{tempFile2, tempFile1, file1, file2};
        FileUtils.clearFileList(fileList);
    }

    /**
     * Redraws both slots. An existing file is drawn through GlideUtil.drawRRect, using the
     * placeholder for the current "isvirtual" mode as both loading and error image, and its
     * callback hides the progress shown in onActivityResult. A missing file just gets the
     * placeholder.
     */
    private void updatePic() {

        if (FileUtils.checkFileExists(file1)) {
            if (TextUtils.equals(getArguments().getString("isvirtual"), "1")) {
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
            if (TextUtils.equals(getArguments().getString("isvirtual"), "1")) {
                ivPicLeft.setImageResource(R.drawable.ic_id_card_1);
            } else {
                ivPicLeft.setImageResource(R.drawable.ic_company_card_1);
            }
        }
        if (FileUtils.checkFileExists(file2)) {
            if (TextUtils.equals(getArguments().getString("isvirtual"), "1")) {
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
            if (TextUtils.equals(getArguments().getString("isvirtual"), "1")) {
                ivPicRight.setImageResource(R.drawable.ic_id_card_2);
            } else {
                ivPicRight.setImageResource(R.drawable.ic_company_card_2);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 66, the code initInfobar uses, is handled. A cancelled pick does
        // nothing, and any other non-OK result shows load_pic_err.
        if (requestCode == 66 && resultCode == Activity.RESULT_OK) {
            showProgress(R.string.on_loading);


            ArrayList<String> selectedPic = (ArrayList<String>) data.getSerializableExtra("outputList");
            // The slot is reset to its placeholder before the copy starts, so the old picture does
            // not stay visible while the new one is saved.
            if (action == 2005) {
                if (TextUtils.equals(getArguments().getString("isvirtual"), "1")) {
                    ivPicLeft.setImageResource(R.drawable.ic_id_card_1);
                } else {
                    ivPicLeft.setImageResource(R.drawable.ic_company_card_1);
                }
                String picPath = selectedPic.get(0);
                // Upper-case extensions are lowered for the destination name only. For example, a
                // pick of IMG_1.JPG gives file1 = FILE_TEMP/IMG_1.jpg, while the copy still reads
                // from the original path held in imageFile.
                if (picPath.endsWith(".JPEG")) {
                    picPath = picPath.replace(".JPEG", ".jpeg");
                }
                if (picPath.endsWith(".JPG")) {
                    picPath = picPath.replace(".JPG", ".jpg");
                }
                if (picPath.endsWith(".PNG")) {
                    picPath = picPath.replace(".PNG", ".png");
                }
                File imageFile = new File(selectedPic.get(0));
                file1 = new File(FileUtils.FILE_TEMP, new File(picPath).getName());

                // The copy runs on another thread. Its callback switches to the UI thread for
                // updatePic and is skipped if the fragment no longer has an activity.
                if (getActivity() != null)
                    PhotoUtils.saveFileOnNewThread(getActivity(), file1, Uri.fromFile(imageFile), new PhotoUtils.SaveCallback() {
                        @Override
                        public void getFile(File compressFile) {
                            if (getActivity() != null)
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updatePic();
                                    }
                                });
                        }
                    });
            } else if (action == 2006) {
                if (TextUtils.equals(getArguments().getString("isvirtual"), "1")) {
                    ivPicRight.setImageResource(R.drawable.ic_id_card_2);
                } else {
                    ivPicRight.setImageResource(R.drawable.ic_company_card_2);
                }
                File imageFile = new File(selectedPic.get(0));
                // The destination reuses the picked file's name unchanged.
                file2 = new File(FileUtils.FILE_TEMP, imageFile.getName());
                if (getActivity() != null)
                    PhotoUtils.saveFileOnNewThread(getActivity(), file2, Uri.fromFile(imageFile), new PhotoUtils.SaveCallback() {
                        @Override
                        public void getFile(File compressFile) {
                            if (getActivity() != null)
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updatePic();
                                    }
                                });
                        }
                    });
            }

        }

        if (requestCode == 66 && resultCode != Activity.RESULT_OK && resultCode != Activity.RESULT_CANCELED) {
            showToast(R.string.load_pic_err);
        }
    }

    /**
     * Skip: leaves showCheck false, so isShowCheck reports that no upload happened, then moves to
     * menu 15 just as a successful upload does.
     */
    @Override
    public void onRight() {
        showCheck = false;
        ((RegisterActivity) getActivity()).showMenu(15);
    }

    @Override
    public void onLeft() {
    }

    /**
     * Clears the temp file of the slot named by action and opens the camera into it. If no slot
     * has been chosen yet, nothing opens.
     */
    @Override
    public void onInfoBarLButton() {
        if (action == 2005) {
            FileUtils.clearFile(tempFile1);
            PhotoUtils.openCamera(this, tempFile1);
        } else if (action == 2006) {
            FileUtils.clearFile(tempFile2);
            PhotoUtils.openCamera(this, tempFile2);
        }
    }

    /**
     * Opens the gallery no matter which slot action names.
     */
    @Override
    public void onInfoBarRButton() {
        PhotoUtils.openGallery(this);
    }

    /**
     * Starts ImageSelectorActivity for a single picture, with its camera entry shown and preview
     * and crop turned off. The result returns to onActivityResult under request code 66, and its
     * "outputList" extra carries the chosen path.
     */
    private void initInfobar() {

        Intent intent = new Intent(getActivity(), ImageSelectorActivity.class);
        intent.putExtra("MaxSelectNum", 1);
        intent.putExtra("SelectMode", 2);
        intent.putExtra("ShowCamera", true);
        intent.putExtra("EnablePreview", false);
        intent.putExtra("EnableCrop", false);
        startActivityForResult(intent, 66);
    }

    @Override
    public void onClick(View v) {
        // Tapping an image only records its slot and opens the picker; uploading starts from the
        // complete button once both images exist.
        if (v == btnComplete) {

            if (checkUploadPicExsit()) {
                upload();
            }
        } else if (v == ivPicLeft) {
            action = 2005;
            initInfobar();
        } else if (v == ivPicRight) {
            action = 2006;
            initInfobar();
        }
    }

    @Override
    public void onLoadSuccess(String url, String result) {

        // The uploaded files are cleared first, and the UI work is then posted to the UI thread.
        // The response body is not read.
        clearAllFiles();
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                    showSuccessBar();
                    showCheck = true;
                    ((RegisterActivity) getActivity()).showMenu(15);
                }
            });
    }

    @Override
    public void onLoadError(String url, int errcode, String message) {
        showToast(R.string.upload_idcare_err);
        hideProgress();
    }

    @Override
    public void onLoadToken(String token) {
        // A token callback only hides the progress; it shows no error and makes no retry.
        hideProgress();
    }

    public boolean isShowCheck() {
        return showCheck;
    }

    /**
     * Splits DisplayUtils.width into 13 units and gives each image 5 by 4 units, so the two images
     * take 10 of the 13. With a width of 1080, itemWidth is 83 after integer division, giving each
     * image 415 by 332.
     */
    private void picLayoutResize() {
        LinearLayout.LayoutParams layoutParamsLeft = (LinearLayout.LayoutParams) ivPicLeft.getLayoutParams();
        LinearLayout.LayoutParams layoutParamsRight = (LinearLayout.LayoutParams) ivPicRight.getLayoutParams();

        int itemWidth = DisplayUtils.width / 13;

        layoutParamsLeft.width = layoutParamsRight.width = itemWidth * 5;
        layoutParamsLeft.height = layoutParamsRight.height = itemWidth * 4;

        ivPicLeft.setLayoutParams(layoutParamsLeft);
        ivPicRight.setLayoutParams(layoutParamsRight);
    }

    @Override
    public void onFragmentDestroy() {
    }

    @Override
    public void onFragmentResume() {
    }

    @Override
    public void onFragmentPause() {
    }
}
