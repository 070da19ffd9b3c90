/*
 * Collects the two sides of an identity card as images, plus a name and a number, and uploads them
 * in one multipart POST. Tapping an image records which side is being replaced in action and opens
 * the image selector. onActivityResult copies the picked image into FileUtils.FILE_TEMP through
 * PhotoUtils.saveFileOnNewThread and redraws the matching ImageView back on the UI thread. The
 * check button needs both copies to exist and both fields to be filled before posting through
 * LoaderManager. On success the cached profile is marked with PERSON_CHECK_ING, the temp files are
 * deleted and RESULT_OK is returned.
 */
package com.fenvanix.working.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.PersonProfileBean;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.db.ProfileDB;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.util.DisplayUtils;
import com.fenvanix.working.util.FileUtils;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.OKCallBack;
import com.fenvanix.working.util.PhotoUtils;
import com.fenvanix.working.view.ColorHeaderView;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class CheckPersonAccountActivity extends BaseActivity implements View.OnClickListener, LoaderManager.LoaderCallback,
        ColorHeaderView.OnHeadClickListener {

    /**
     * The two action codes are only compared for equality, to tell which image was tapped before
     * the selector opened.
     */
    private static final int PERSONAL_ACCOUNT_CHANGE_LEFT = 2005;
    private static final int PERSONAL_ACCOUNT_CHANGE_RIGHT = 2006;
    /**
     * Besides being the upload target, this URL is matched in onLoadError to pick the fallback
     * error text.
     */
    private static final String UPLOAD_PERSON_CI = "https://api.app.example/index.php?r=person/uploadci";
    private static final String PERSON_CHECK_ING = "\u8ba4\u8bc1\u4e2d";

    private ColorHeaderView headerView;
    private TextView btnCheck;

    private ImageView ivPicLeft;
    private ImageView ivPicRight;

    private LinearLayout llName;
    private LinearLayout llNumber;

    private EditText tvName;
    private EditText tvNumber;
    private TextView tv;
    private File tempFile1;
    private File tempFile2;
    /**
     * These hold the images to upload; initFile gives them fixed names, onActivityResult repoints
     * them at copies of the picked files, and checkUploadPicExsit and uploadPersonCI read whatever
     * they point at.
     */
    private File file1,file2;
    private LoaderManager manager;
    /**
     * Set in onClick just before the selector opens; the default 0 matches neither branch in
     * onActivityResult.
     */
    private int action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setProperties, because initFile there builds its paths under
        // FileUtils.FILE_TEMP.
        FileUtils.init(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_personal_check_accout, null);
        setContentView(contentView);
        initView(contentView);
        setProperties();
    }

    @Override
    protected void setColorId() {
        mColorId = R.color.blue;
    }

    @Override
    protected void initView(View contentView) {
        headerView = new ColorHeaderView(this, contentView, this);
        headerView.setTitle(getString(R.string.check_identity));
        ivPicLeft = (ImageView) findViewById(R.id.iv_pic_left);
        ivPicRight = (ImageView) findViewById(R.id.iv_pic_right);
        btnCheck = (TextView) findViewById(R.id.btn_check_account);

        llName = (LinearLayout) contentView.findViewById(R.id.ll_name);
        llNumber = (LinearLayout) contentView.findViewById(R.id.ll_number);

        tvName = (EditText) contentView.findViewById(R.id.name);
        tvNumber = (EditText) contentView.findViewById(R.id.number);
        tv = (TextView) contentView.findViewById(R.id.text1);

    }

    /**
     * 初始化界面控件的属性
     */
    @Override
    protected void setProperties() {
        // initFile also deletes leftover card files, so a previous visit cannot satisfy
        // checkUploadPicExsit.
        picLayoutResize();
        initFile();
        btnCheck.setOnClickListener(this);
        ivPicLeft.setOnClickListener(this);
        ivPicRight.setOnClickListener(this);
        manager = new LoaderManager(this);
    }

    @Override
    public void onLeft() {
        hideInput(this, tvNumber);
        goBack();
    }

    @Override
    public void onRight() {

    }

    /**
     * 改变图片布局参数，让它变成正方形
     */
    private void picLayoutResize() {
        //改变图片布局参数，让它变成正方形
        LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) ivPicLeft.getLayoutParams();
        LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) ivPicRight.getLayoutParams();

        // Integer division comes first, so a 1080 px screen gives 1080 / 11 = 98, then 98 * 4 =
        // 392 px per side, a little under the exact 4/11; both images get this width and height.
        int width = DisplayUtils.width / 11 * 4;
        param1.width = width;
        param1.height = width;
        param2.width = width;
        param2.height = width;

        ivPicLeft.setLayoutParams(param1);
        ivPicRight.setLayoutParams(param2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first path in "outputList" is used.
        if (requestCode == 66 && resultCode == RESULT_OK) {
            ArrayList<String> pathList = (ArrayList<String>) data.getSerializableExtra("outputList");
            String path = pathList.get(0);
            // Only the destination name gets lower-case extensions, e.g. "IMG_1.JPG" becomes
            // "IMG_1.jpg"; the source Uri below still uses the unmodified path.
            if (path.endsWith(".JPEG")) {
                path = path.replace(".JPEG", ".jpeg");
            }
            if (path.endsWith(".JPG")) {
                path = path.replace(".JPG", ".jpg");
            }
            if (path.endsWith(".PNG")) {
                path = path.replace(".PNG", ".png");
            }
            // This progress indicator is hidden in updatePicLeft or updatePicRight, once the copy
            // has been drawn or found missing.
            showProgress(R.string.on_loading);
            if (action == PERSONAL_ACCOUNT_CHANGE_LEFT) {
                ivPicLeft.setImageResource(R.drawable.ic_id_card_1);
                File file = new File(path);
                // The copy is named after the picked file, so from here on file1 no longer points
                // at card_file1.png.
                file1 = new File(FileUtils.FILE_TEMP, file.getName());
                // The callback ignores its File argument and updatePicLeft re-reads file1;
                // runOnUiThread is needed because the ImageView is changed there.
                PhotoUtils.saveFileOnNewThread(CheckPersonAccountActivity.this, file1, Uri.fromFile(new File(pathList.get(0))), new PhotoUtils.SaveCallback() {
                    @Override
                    public void getFile(File file) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updatePicLeft();
                            }
                        });
                    }
                });
            } else if (action == PERSONAL_ACCOUNT_CHANGE_RIGHT) {
                ivPicRight.setImageResource(R.drawable.ic_id_card_2);
                File file = new File(path);
                file2 = new File(FileUtils.FILE_TEMP, file.getName());
                PhotoUtils.saveFileOnNewThread(CheckPersonAccountActivity.this, file2, Uri.fromFile(new File(pathList.get(0))), new PhotoUtils.SaveCallback() {
                    @Override
                    public void getFile(File file) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updatePicRight();
                            }
                        });
                    }
                });
            }
        }

        // A cancel stays silent; any other non-OK result code for this request shows the load
        // failure toast.
        if (requestCode == 66
                && resultCode != RESULT_OK && resultCode != RESULT_CANCELED) {
            showToast(R.string.load_pic_fail);
        }
    }

    @Override
    public void onClick(View v) {
        // Both images are checked before the text fields, and the return keeps a click from
        // reaching the image branches.
        if (v == btnCheck) {
            if (checkUploadPicExsit())
                uploadPersonCI();
            return;
        }
        if (v == ivPicLeft) {
            action = PERSONAL_ACCOUNT_CHANGE_LEFT;
            initInfobar();
            return;
        }
        if (v == ivPicRight) {
            action = PERSONAL_ACCOUNT_CHANGE_RIGHT;
            initInfobar();
        }
    }


    /**
     * 检查是否两张图片都已经处理好了
     *
     * @return
     */
    private boolean checkUploadPicExsit() {
        // One toast asks for both sides even when only one of them is missing.
        if (FileUtils.checkFileExists(file1) && FileUtils.checkFileExists(file2))
            return true;
        showToast(R.string.upload_pic_positive_and_negative);
        return false;
    }


    /**
     * 上传身份证姓名、号码和正反面图片
     */
    private void uploadPersonCI() {
        // Only emptiness is tested, and the name before the number; the text is sent exactly as
        // typed.
        if (TextUtils.isEmpty(tvName.getText().toString())) {
            showToast(R.string.no_name);
            return;
        }
        if (TextUtils.isEmpty(tvNumber.getText().toString())) {
            showToast(R.string.no_number);
            return;
        }
        showProgress(getString(R.string.loading_upload_card), false);
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, File> files = new HashMap<>();

        // The session credentials from LoginDB go with every upload alongside the form fields.
        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("personid", LoginDB.getInstance().getPersonID());
        params.put("sessionToken", LoginDB.getInstance().getToken());
        params.put("cimyname", tvName.getText().toString());
        params.put("cinumber", tvNumber.getText().toString());

        files.put("tupian1", file1);
        files.put("tupian2", file2);

        // The outcome comes back through onLoadSuccess, onLoadError or onLoadToken.
        manager.loaderPostFile(UPLOAD_PERSON_CI, params, files);
    }

    @Override
    public void onLoadSuccess(String url, String response) {
        // The URL is not checked here, since this is the only request the activity issues; the
        // status is written before clearAllFiles deletes the images, and setResult comes before
        // goBack so the caller receives RESULT_OK.
        saveStatus();
        hideProgress();
        showSuccessBar();
        clearAllFiles();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_OK);
                hideInput(CheckPersonAccountActivity.this, tvNumber);
                goBack();
            }
        });
    }

    @Override
    public void onLoadError(String url, int status, String e) {
        hideProgress();
        // For the upload, an empty server message falls back to the generic upload_fail text; for
        // other URLs nothing is shown unless there is a message.
        if (TextUtils.equals(url, UPLOAD_PERSON_CI)) {
            if (TextUtils.isEmpty(e))
                showToast(R.string.upload_fail);
            else
                showToast(e);
        } else {
            if (!TextUtils.isEmpty(e))
                showToast(e);
        }
    }

    @Override
    public void onLoadToken(String url) {
        // A token failure only dismisses the progress indicator.
        hideProgress();
    }

    /**
     * 打开图片选择界面，从相册或拍照选择图片
     */
    private void initInfobar() {
        ImageSelectorActivity.start(this, 1,
                2, true, true, false);
    }

    /**
     * 初始化处理图片的文件
     */
    private void initFile() {
        // These fixed names are the starting targets; clearAllFiles below deletes any files left
        // under them.
        file1 = new File(FileUtils.FILE_TEMP, "card_file1.png");
        file2 = new File(FileUtils.FILE_TEMP, "card_file2.png");
        tempFile1 = new File(FileUtils.FILE_TEMP, "card_file_temp1.png");
        tempFile2 = new File(FileUtils.FILE_TEMP, "card_file_temp2.png");
        clearAllFiles();
    }

    /**
     * 清空文件
     */
    private void clearAllFiles() {
        // After an upload, file1 and file2 point at the copies of the picked files, so it is those
        // copies that get deleted here.
        FileUtils.clearFileList(new File[]{tempFile2, tempFile1, file1, file2});
    }

    /**
     * 更新左边的图片
     */
    private void updatePicLeft() {
        // The Glide callback dismisses the progress shown in onActivityResult; if the copy is
        // missing, the placeholder is restored and progress is hidden straight away.
        if (FileUtils.checkFileExists(file1))
            GlideUtil.drawRRect2(CheckPersonAccountActivity.this,
                file1.getAbsolutePath(), R.drawable.ic_id_card_1, R.drawable.ic_id_card_1, ivPicLeft, new OKCallBack() {
                @Override
                public void doSomething() {
                    hideProgress();
                }
            });
        else {
            ivPicLeft.setImageResource(R.drawable.ic_id_card_1);
            hideProgress();
        }
    }

    /**
     * 更新右边的图片
     */
    private void updatePicRight() {
        // Mirrors updatePicLeft for file2 and the right-hand ImageView.
        if (FileUtils.checkFileExists(file2))
            GlideUtil.drawRRect2(CheckPersonAccountActivity.this, file2.getAbsolutePath(),
                    R.drawable.ic_id_card_2, R.drawable.ic_id_card_2, ivPicRight, new OKCallBack() {
                @Override
                public void doSomething() {
                    hideProgress();
                }
            });
        else {
            ivPicRight.setImageResource(R.drawable.ic_id_card_2);
            hideProgress();
        }
    }

    /**
     * Writes PERSON_CHECK_ING as the aptitude of the locally stored profile of the logged-in
     * person.
     */
    private void saveStatus() {
        ProfileDB db = new ProfileDB(this);
        PersonProfileBean bean = db.getPersonProfile(LoginDB.getInstance().getPersonID());
        bean.getPersonInfo().setAptitude(PERSON_CHECK_ING);
        db.updatePersonProfile(bean);
    }
}
