/*
 * Edits a company's four cover image slots and saves them. Covers live in the model's
 * getIdCovers() map, keyed by slot 0 to 3, where each KeyValue pairs a cover id (key) with an
 * image path (value). Tapping an empty slot starts the image picker, then the cropper, then an
 * upload; after the upload succeeds, showPic draws the last tapped slot from the map. Tapping a
 * filled slot asks before deleting it, and the deletion only drops it from the map. The share
 * button saves the remaining cover ids in slot order along with the model's other ids, and on
 * success returns the cover paths to the caller.
 */
package com.fenvanix.working.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvanix.working.R;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.model.CompanyProfileModel;
import com.fenvanix.working.util.DisplayUtils;
import com.fenvanix.working.util.FileUtils;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;
import com.fenvanix.working.util.PhotoUtils;
import com.fenvanix.working.widget.InfoBar;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.util.ArrayList;

import org.jivesoftware.smack.util.collections.KeyValue;

/**
 * 描述:企业封面
 */
public class CompanyCoverActivity extends BaseActivity implements DataCallback, View.OnClickListener, InfoBar.InfoBarClickCallback {
    /**
     * Four cover slots in display order; the array position is the slot key used in the model's
     * cover map.
     */
    private ImageView[] img;
    private CompanyProfileModel model;
    /**
     * Slot last tapped; upload success and delete confirmation both act on it.
     */
    private int index;
    private InfoBar infoBar;
    private ArrayList<String> images;
    private File tempFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.activity_company_cover, null);
        setContentView(view);
        initView(view);
        setProperties();
    }

    @Override
    protected void initView(View view) {
        FrameLayout fl = (FrameLayout) findViewById(R.id.fl);
        // Sizes the cover frame to a square as wide as DisplayUtils.width.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(DisplayUtils.width, DisplayUtils.width);
        fl.setLayoutParams(params1);

        img = new ImageView[4];
        img[0] = (ImageView) findViewById(R.id.img_1);
        img[1] = (ImageView) findViewById(R.id.img_2);
        img[2] = (ImageView) findViewById(R.id.img_3);
        img[3] = (ImageView) findViewById(R.id.img_4);
    }

    @Override
    protected void setProperties() {
        model = new CompanyProfileModel(this, LoginDB.getInstance().getCompanyID());
        model.setCallback(this);
        // Loads the existing covers; the showcover success callback then draws each stored slot.
        model.showCover();

        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.img_share).setOnClickListener(this);
        img[0].setOnClickListener(this);
        img[1].setOnClickListener(this);
        img[2].setOnClickListener(this);
        img[3].setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                goBack();
                break;
            case R.id.img_share:
                // Cover ids are joined in slot order 0 to 3, skipping empty slots, each followed
                // by a comma.
                StringBuilder idCover = new StringBuilder();
                for (int i = 0; i < 4; i++) {
                    if (model.getIdCovers().containsKey(i)) {
                        idCover.append((String) ((KeyValue) model.getIdCovers().get(i)).getKey() + ",");
                    }
                }
                StringBuilder id = new StringBuilder();
                for (int i = 0; i < model.getIds().size(); i++) {
                    id.append(model.getIds().get(i) + ",");
                }

                // An empty builder gets one space so the last-character cut below still works: ids
                // 7 and 9 give '7,9,' then '7,9', while no ids give ' ' then ''.
                if (TextUtils.isEmpty(id.toString())) {
                    id.append(" ");
                }
                if (TextUtils.isEmpty(idCover.toString())) {
                    idCover.append(" ");
                }

                model.saveCover(id.toString().substring(0, id.toString().length() - 1),
                        idCover.toString().substring(0, idCover.toString().length() - 1));
                break;
            case R.id.img_1:
                index = 0;
                click(index);
                break;
            case R.id.img_2:
                index = 1;
                click(index);
                break;
            case R.id.img_3:
                index = 2;
                click(index);
                break;
            case R.id.img_4:
                index = 3;
                click(index);
                break;
        }
    }

    private void click(int index) {
        // The model is told the slot before either branch, so a following upload targets it.
        model.setCoverIndex(index);
        if (model.getIdCovers().containsKey(index)) {
            // The confirm dialog is built once and reused for every filled slot; the slot it
            // deletes is the current index.
            if (infoBar == null) {
                infoBar = new InfoBar();
                infoBar.setOnClickListener(this);
                infoBar.init(getString(R.string.prompt), getString(R.string.delete_this_pic), getString(R.string.cancel), getString(R.string.ok));
            }
            infoBar.show(getSupportFragmentManager(), "");
        } else {
            // The picker starts here only when checkCameraPermission returns false; for request
            // code 3216 onRequestPermissionsResult starts it instead.
            boolean hasPermission = checkCameraPermission();
            if (!hasPermission) {
                ImageSelectorActivity.start(this, 1, 2, true, true, false);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both outcomes start the picker; only the fourth argument differs, true when the first
        // grant result is PERMISSION_GRANTED.
        if (requestCode == 3216) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ImageSelectorActivity.start(this, 1, 2, true, true, false);
            } else {
                ImageSelectorActivity.start(this, 1, 2, false, true, false);
            }
        }
    }

    @Override
    public void onDataSuccess(String url) {
        switch (url) {
            case "https://api.example/index.php?r=company/showcover":
                // Only keys below the map size are checked, and each present slot is drawn from
                // its stored path.
                for (int i = 0; i < model.getIdCovers().size(); i++) {
                    if (model.getIdCovers().containsKey(i)) {
                        showPic(i);
                    }
                }

                break;
            case "https://api.example/index.php?r=company/uploadcover":
                // The uploaded image belongs to the slot last tapped.
                showPic(index);
                break;
            case "https://api.example/index.php?r=company/savecover":
                showSuccessBar();
                // The result list holds the remaining cover paths in slot order, followed by one
                // empty string.
                Intent intent = new Intent();
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < 4; i++) {
                    if (model.getIdCovers().containsKey(i)) {
                        list.add((String) ((KeyValue) model.getIdCovers().get(i)).getValue());
                    }
                }
                list.add("");
                intent.putStringArrayListExtra("list", list);
                setResult(RESULT_OK, intent);
                goBack();
                break;
        }
    }

    private void showPic(final int i) {
        // Drawing is posted to the UI thread, and the progress shown during an upload is hidden
        // here too.
        CompanyCoverActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CompanyCoverActivity.this.hideProgress();
                // Clears the padding the empty-slot placeholder uses, so the image fills the slot.
                img[i].setPadding(0, 0, 0, 0);
                String pic = (String) ((KeyValue) model.getIdCovers().get(i)).getValue();

                GlideUtil.drawImage(CompanyCoverActivity.this, ImageUtils.getImageUrl(pic, ImageUtils.IMG_SMALL),
                        R.drawable.ic_launcher, R.drawable.ic_launcher, img[i]);
            }
        });
    }

    @Override
    public void onDataFail(String url, String msg) {
        hideProgress();
        showToast(TextUtils.isEmpty(msg) ? getString(R.string.connection_failed_try_again) : msg);
    }

    @Override
    public void onDataTokenFail(String url) {

    }

    @Override
    public void onPreStatus(String msg) {

    }

    @Override
    protected void setColorId() {
        mColorId = R.color.transparent;
    }

    @Override
    public void onInfoBarLButton() {
    }

    @Override
    public void onInfoBarRButton() {
        // Confirming restores the add-cover placeholder with 32.5 dp padding and drops the slot
        // from the cover map; nothing reaches the server until the share button saves.
        int padding = DisplayUtils.dip2px(this, 32.5f);
        img[index].setPadding(padding, padding, padding, padding);
        img[index].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_company_add_cover));
        model.getIdCovers().remove(Integer.valueOf(index));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 66 is the picker result, and only the first chosen path is cropped. Request 203
        // is the crop result, where result code 204 means the picture could not be parsed.
        if (requestCode == 66 && resultCode == RESULT_OK) {
            images = (ArrayList<String>) data.getSerializableExtra("outputList");
            PhotoUtils.openPhotoCrop(this, Uri.fromFile(new File(images.get(0))));
        } else if (requestCode == 203 && (resultCode == RESULT_OK || resultCode == 204)) {
            if (resultCode == 204) {
                showToast(R.string.unable_to_parse_the_picture);
                return;
            }
            if (data != null && data.getExtras() != null) {
                // The last crop file replaces tempFile when present; otherwise any earlier
                // tempFile is uploaded.
                if (FileUtils.getLastCropFile() != null) {
                    tempFile = FileUtils.getLastCropFile();
                }
                if (tempFile == null) {
                    return;
                }
                showProgress(R.string.uploading);
                model.uploadCover(tempFile);
            }
        }
    }
}
