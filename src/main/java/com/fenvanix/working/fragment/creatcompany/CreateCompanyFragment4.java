/*
 * Company qualification step: it collects two pictures and, for a virtual company, a name and a
 * number, then uploads them as one multipart request. The "isvirtual" argument picks the mode. A
 * virtual company keeps the name and number rows and uses ID-card placeholders. A real company
 * hides those rows and uses company-card placeholders. Tapping a picture records which side was
 * chosen in action and opens an image selector. The selected image is copied into
 * FileUtils.FILE_TEMP off the UI thread, then shown through updatePic. The complete button uploads
 * only when both files exist. Success clears the files, sets showCheck, and then moves the host's
 * menu on or finishes the host.
 */
package com.fenvanix.working.fragment.creatcompany;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.CheckCompanyAccountActivity2;
import com.fenvanix.working.activity.CreateCompanyActivity;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.fragment.BaseFragment;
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
import java.util.Map;

/**
 * Behaviour depends on the host: in CreateCompanyActivity the header's right button skips the
 * step, and in CheckCompanyAccountActivity2 the left button closes the screen.
 */
public class CreateCompanyFragment4 extends BaseFragment implements View.OnClickListener, LoaderManager.LoaderCallback, InfoBar.InfoBarClickCallback, ColorHeaderView.OnHeadClickListener {
    private ImageView ivPicLeft;
    private ImageView ivPicRight;
    private TextView btnComplete;

    /**
     * file1 and file2 are the pictures that get uploaded. onActivityResult reassigns them to a
     * name derived from the selected image, so they do not always hold the names set in initFile.
     */
    private File file1;
    private File file2;

    /**
     * Camera targets written by onInfoBarLButton; clearAllFiles deletes them together with the
     * upload files.
     */
    private File tempFile1;
    private File tempFile2;

    private InfoBar infoBar;

    /**
     * Holds 2005 for the left picture or 2006 for the right. onActivityResult and onInfoBarLButton
     * read it to know which file and view to update.
     */
    private int action;
    private LoaderManager loaderManager;
    private ColorHeaderView headerView;
    private LinearLayout llName, llNumber;
    private TextView tvName, tvNumber;

    private TextView tv;

    /**
     * True after a successful upload and false after a skip; the host reads it through
     * isShowCheck.
     */
    private boolean showCheck;

    @Override
    public View initView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_register_company4, null);
        headerView = new ColorHeaderView(getActivity(), v, this);
        ivPicLeft = (ImageView) v.findViewById(R.id.iv_pic_left);
        ivPicRight = (ImageView) v.findViewById(R.id.iv_pic_right);

        btnComplete = (TextView) v.findViewById(R.id.btn_create_real_company_attr_complete);

        llName= (LinearLayout) v.findViewById(R.id.ll_name);
        llNumber= (LinearLayout) v.findViewById(R.id.ll_number);

        tv= (TextView) v.findViewById(R.id.text1);
        tvName= (TextView) v.findViewById(R.id.name);
        tvNumber= (TextView) v.findViewById(R.id.number);

        return v;
    }

    @Override
    public void setProperties(Bundle savedInstanceState) {
        // Only the exact string "1" counts as virtual; a missing or other value falls into the
        // real-company branch.
        boolean isXuni = TextUtils.equals(getArguments().getString("isvirtual"), "1");

        if (isXuni) {
            headerView.setTitle(getString(R.string.xuni_company));
        }else {
            headerView.setTitle(getString(R.string.company_check));
            ivPicLeft.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_company_card_1));
            ivPicRight.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_company_card_2));

            llName.setVisibility(View.GONE);
            llNumber.setVisibility(View.GONE);

            tv.setText(R.string.company_check_text_1);
        }

        // The check compares exact classes, so a subclass of CreateCompanyActivity does not get
        // the skip layout.
        if(getActivity().getClass() == CreateCompanyActivity.class){
            headerView.setLeftGone();
            headerView.setRightVisibility(getString(R.string.skip1));
        }


        picLayoutResize();
        // The picture files are cleared at setup, so leftovers from an earlier visit cannot pass
        // checkUploadPicExsit.
        initFile();
        btnComplete.setOnClickListener(this);
        ivPicLeft.setOnClickListener(this);
        ivPicRight.setOnClickListener(this);
        loaderManager = new LoaderManager(this);

        infoBar = new InfoBar();
        infoBar.setOnClickListener(this);
    }

    private void initFile() {
        file1 = new File(FileUtils.FILE_TEMP, "company_card_file1.png");
        file2 = new File(FileUtils.FILE_TEMP, "company_card_file2.png");

        tempFile1 = new File(FileUtils.FILE_TEMP, "company_card_file_temp1.png");
        tempFile2 = new File(FileUtils.FILE_TEMP, "company_card_file_temp2.png");
        clearAllFiles();
    }

    private void upload() {
        // Name and number are checked only when their rows are shown, which happens only in
        // virtual mode. In real mode they are sent as whatever the hidden views hold.
        if(llNumber.getVisibility() == View.VISIBLE){
            if (TextUtils.isEmpty(tvName.getText().toString())) {
                showToast(R.string.no_name);
                return;
            }
            if (TextUtils.isEmpty(tvNumber.getText().toString())) {
                showToast(R.string.no_number);
                return;
            }
        }
        Map<String, String> params = new HashMap<>();
        Map<String, File> files = new HashMap<>();
        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("companyid", LoginDB.getInstance().getCompanyID());
        params.put("sessionToken", LoginDB.getInstance().getToken());
        params.put("cimyname", tvName.getText().toString());
        params.put("cinumber",tvNumber.getText().toString());


        // Files go under the multipart field names tupian1 and tupian2, in left and right order.
        files.put("tupian1", file1);
        files.put("tupian2", file2);
        loaderManager.loaderPostFile("https://api.hiring.example/index.php?r=company/uploadaptitude", params, files);
        // only the keys are logged, the values hold the session token
        Log.e("=========+=========", "  " + params.keySet());
        Log.e("=========+=========", "  https://api.hiring.example/index.php?r=company/uploadaptitude");
        Log.e("=========+=========", "  " + file1.getAbsolutePath());
        Log.e("=========+=========", "  " + file2.getAbsolutePath());

        showProgress(R.string.loading_upload_pic,"https://api.hiring.example/index.php?r=company/uploadaptitude",false);
    }

    /**
     * 检测图片已经选择好
     */
    private boolean checkUploadPicExsit() {

        // Both pictures must exist. If either is missing the user gets one toast and nothing is
        // uploaded.
        if (FileUtils.checkFileExists(file1) && FileUtils.checkFileExists(file2)) {
            return true;
        }
        showToast(R.string.ple_upload_require_photo);
        return false;

    }

    @Override
    public void onLeft() {
        Class c = getActivity().getClass();
        if(c == CheckCompanyAccountActivity2.class){
            getActivity().finish();
        }
    }

    @Override
    public void onRight() {
        Class c = getActivity().getClass();
        // Skip clears showCheck so the host can tell that no upload happened, then calls
        // showMenu(14), the same menu used after a successful upload.
        if(c == CreateCompanyActivity.class){
            showCheck = false;
            CreateCompanyActivity createCompanyActivity = (CreateCompanyActivity) getActivity();
            createCompanyActivity.showMenu(14);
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

    @Override
    public void onLoadToken(String u) {
        hideProgress();
    }

    @Override
    public void onLoadSuccess(String u, String jsonString) {
        // The uploaded files are removed before the UI update, so a second tap on complete fails
        // the existence check until new pictures are chosen.
        clearAllFiles();
        // The callback can arrive after the fragment has left its activity; the null check stops
        // the UI work in that case.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                    showSuccessBar();

                    showCheck = true;

                    Class c = getActivity().getClass();
                    if(c == CreateCompanyActivity.class){
                        CreateCompanyActivity createCompanyActivity = (CreateCompanyActivity) getActivity();
                        createCompanyActivity.showMenu(14);
                    }else if(c == CheckCompanyAccountActivity2.class){
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                }
            });
        }
    }

    @Override
    public void onLoadError(String u, int status, String errString) {
        showToast(R.string.upload_idcare_err);
        Log.e("======+======", "  " + status + errString);
        hideProgress();
    }

    /**
     * Reloads both picture views from the current file1 and file2. If a file exists, Glide draws
     * it with rounded corners and hides the progress indicator once it finishes. If not, the view
     * gets the placeholder for the current mode. The progress indicator shown in onActivityResult
     * is hidden through these callbacks, or directly when file1 is missing.
     */
    private void updatePic() {
        if (FileUtils.checkFileExists(file1)) {
            boolean isXuni = TextUtils.equals(getArguments().getString("isvirtual"), "1");
            if(isXuni){
                GlideUtil.drawRRect(getActivity(), file1.getAbsolutePath(), R.drawable.ic_id_card_1, R.drawable.ic_id_card_1, ivPicLeft, new OKCallBack() {
                    @Override
                    public void doSomething() {
                        hideProgress();
                    }
                });
            }else {
                GlideUtil.drawRRect(getActivity(), file1.getAbsolutePath(), R.drawable.ic_company_card_1, R.drawable.ic_company_card_1, ivPicLeft, new OKCallBack() {
                    @Override
                    public void doSomething() {
                        hideProgress();
                    }
                });
            }
        } else {
            hideProgress();
            boolean isXuni = TextUtils.equals(getArguments().getString("isvirtual"), "1");
            if(isXuni){
                ivPicLeft.setImageResource(R.drawable.ic_id_card_1);
            }else {
                ivPicLeft.setImageResource(R.drawable.ic_company_card_1);
            }
        }

        if (FileUtils.checkFileExists(file2)) {
            boolean isXuni = TextUtils.equals(getArguments().getString("isvirtual"), "1");
            if(isXuni){
                GlideUtil.drawRRect(getActivity(), file2.getAbsolutePath(), R.drawable.ic_id_card_2, R.drawable.ic_id_card_2, ivPicRight, new OKCallBack() {
                    @Override
                    public void doSomething() {
                        hideProgress();
                    }
                });
            }else {
                GlideUtil.drawRRect(getActivity(), file2.getAbsolutePath(), R.drawable.ic_company_card_2, R.drawable.ic_company_card_2, ivPicRight, new OKCallBack() {
                    @Override
                    public void doSomething() {
                        hideProgress();
                    }
                });
            }
        } else {
            boolean isXuni = TextUtils.equals(getArguments().getString("isvirtual"), "1");
            if(isXuni){
                ivPicRight.setImageResource(R.drawable.ic_id_card_2);
            }else {
                ivPicRight.setImageResource(R.drawable.ic_company_card_2);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 66: image selector request, 2005: left picture, 2006: right picture
        if (requestCode == 66 && resultCode == Activity.RESULT_OK) {
            // The progress indicator stays up until updatePic hides it, after the copy thread has
            // finished.
            showProgress(R.string.on_loading);
            ArrayList<String> resultList = (ArrayList<String>) data.getSerializableExtra("outputList");
            if (action == 2005) {
                boolean isXuni = TextUtils.equals(getArguments().getString("isvirtual"), "1");
                if(isXuni){
                    ivPicLeft.setImageResource(R.drawable.ic_id_card_1);
                }else {
                    ivPicLeft.setImageResource(R.drawable.ic_company_card_1);
                }
                // Only the first selected path is used, which matches MaxSelectNum 1 in
                // initInfobar.
                String path = resultList.get(0);
                // Upper-case extensions are lower-cased only in the destination name. For example,
                // /x/IMG_1.JPG becomes file FILE_TEMP/IMG_1.jpg. replace changes every match, not
                // only the suffix. The copy still reads the original path.
                if (path.endsWith(".JPEG")) {
                    path = path.replace(".JPEG", ".jpeg");
                }
                if (path.endsWith(".JPG")) {
                    path = path.replace(".JPG", ".jpg");
                }
                if (path.endsWith(".PNG")) {
                    path = path.replace(".PNG", ".png");
                }
                File currFile = new File(path);
                file1 = new File(FileUtils.FILE_TEMP, currFile.getName());
                if (getActivity() != null) {
                    // The copy runs on another thread and its callback is not on the UI thread, so
                    // updatePic is posted back. Both null checks drop the result if the fragment
                    // has detached in the meantime.
                    PhotoUtils.saveFileOnNewThread(getActivity(), file1, Uri.fromFile(new File(resultList.get(0))), new PhotoUtils.SaveCallback() {
                        @Override
                        public void getFile(File fi) {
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
            } else if (action == 2006) {
                boolean isXuni = TextUtils.equals(getArguments().getString("isvirtual"), "1");
                if(isXuni){
                    ivPicRight.setImageResource(R.drawable.ic_id_card_2);
                }else {
                    ivPicRight.setImageResource(R.drawable.ic_company_card_2);
                }
                String path = resultList.get(0);
                if (path.endsWith(".JPEG")) {
                    path = path.replace(".JPEG", ".jpeg");
                }
                if (path.endsWith(".JPG")) {
                    path = path.replace(".JPG", ".jpg");
                }
                if (path.endsWith(".PNG")) {
                    path = path.replace(".PNG", ".png");
                }
                File currFile = new File(path);
                file2 = new File(FileUtils.FILE_TEMP, currFile.getName());
                if (getActivity() != null) {
                    PhotoUtils.saveFileOnNewThread(getActivity(), file2, Uri.fromFile(new File(resultList.get(0))), new PhotoUtils.SaveCallback() {
                        @Override
                        public void getFile(File fi) {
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
            }
        }
        // A cancelled selection is ignored silently; any result other than OK or cancelled shows
        // an error toast.
        if (requestCode == 66 && resultCode != Activity.RESULT_OK && resultCode != Activity.RESULT_CANCELED) {
            showToast(R.string.load_pic_err);
        }
    }

    private void clearAllFiles() {
        // The array uses the current field values, so a file1 or file2 renamed in onActivityResult
        // is deleted by that new name.
        FileUtils.clearFileList(new File[]{tempFile2, tempFile1,file1, file2});
    }

    @Override
    public void onInfoBarLButton() {
        // The camera writes to the temp file for the chosen side, which is cleared first; file1
        // and file2 are not touched here.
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
        Intent intent = new Intent(getActivity(), ImageSelectorActivity.class);
        intent.putExtra("MaxSelectNum", 1);
        intent.putExtra("SelectMode", 2);// 选择模式
        intent.putExtra("ShowCamera", true);// 是否显示拍照
        intent.putExtra("EnablePreview", false);// 预览
        intent.putExtra("EnableCrop", false);
        // Request code 66 routes the selector's result to the handling branch in onActivityResult.
        startActivityForResult(intent, 66);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference, not by id.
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

    private void picLayoutResize() {
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) ivPicLeft.getLayoutParams();
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) ivPicRight.getLayoutParams();

        // Integer division sets a unit of one thirteenth of the display width. Each picture is 5
        // units wide and 4 tall. For a width of 1080: 1080 / 13 = 83, giving 415 × 332 per
        // picture, or 830 of 1080 across both.
        int width = DisplayUtils.width / 13;
        params1.width = width * 5;
        params1.height = width * 4;

        params2.width = width * 5;
        params2.height = width * 4;

        ivPicLeft.setLayoutParams(params1);
        ivPicRight.setLayoutParams(params2);
    }

    public boolean isShowCheck() {
        return showCheck;
    }

}
