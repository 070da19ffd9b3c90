/*
 * Collects a report against a company or a person and posts it to the addreport endpoint. The
 * report holds a reason chosen from a picker, a written description and at least one uploaded
 * image. Images are uploaded as soon as they are picked; each success stores the server's ossobj
 * key, draws a thumbnail into the slot that was tapped and appends a fresh empty slot. Slots in
 * imgsLayout and keys in imagesString share order, with one trailing empty slot, so a slot's child
 * index is also its key index. Tapping the trailing slot opens the image selector, and tapping any
 * other slot removes it along with its key. The report target's kind and id come from the intent
 * extras "type" and "id".
 */
package com.fenvanix.working.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;
import com.fenvanix.working.util.OKCallBack;
import com.fenvanix.working.util.pickerview.OptionsPickerView;
import com.fenvanix.working.view.HeaderView;
import com.fenvanix.working.widget.InfoBar;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class description : 举报企业或者人才
 */

public class ComplaintActivity extends BaseActivity
        implements HeaderView.HeaderCallback,
        View.OnClickListener,
        InfoBar.InfoBarClickCallback,
        LoaderManager.LoaderCallback,
        TextWatcher {

    private HeaderView headerView;
    private InfoBar infoBar;

    private FragmentManager fragmentManager;
    private TextView textNum, tvType;
    private EditText editText;
    /**
     * Image view of the slot last tapped to add a picture; the next upload success draws its
     * thumbnail here.
     */
    private ImageView addPic;
    private LinearLayout imgsLayout;
    private OptionsPickerView pvOptions;
    /**
     * Server code of the chosen reason, looked up through optionsItemMap. It is null until a
     * reason is picked, and complaint refuses to submit while it is empty.
     */
    private String type;

    /**
     * Reason labels in picker order; optionsItemMap maps each label to its server code.
     */
    private ArrayList<String> optionsItems = new ArrayList<>();
    private Map<String, String> optionsItemMap;

    private LoaderManager loaderManager;

    /**
     * Uploaded image keys in slot order; null until the first upload succeeds.
     */
    private List<String> imagesString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View superView = LayoutInflater.from(this).inflate(R.layout.activity_complaint, null);
        setContentView(superView);

        initView(superView);
        setProperties();
    }

    @Override
    protected void initView(View superView) {
        infoBar = new InfoBar();
        fragmentManager = getSupportFragmentManager();
        headerView = new HeaderView(superView, this);

        tvType = (TextView) findViewById(R.id.edit_text_type);
        editText = (EditText) findViewById(R.id.describe);
        editText.addTextChangedListener(this);
        textNum = (TextView) findViewById(R.id.number);
        imgsLayout = (LinearLayout) findViewById(R.id.pic_container);

        tvType.setOnClickListener(this);
        pvOptions = new OptionsPickerView<String>(this);
        loaderManager = new LoaderManager(this);

        // The initial empty slot. Its click handler treats the layout's last child as the add slot
        // and any other child as an added image. Removal drops the key at the slot's child index
        // before removing the view, e.g. with slots [A, B, empty] a tap on B removes key 1. A
        // non-last slot exists only after an upload, so imagesString is set by then.
        final View view = View.inflate(this, R.layout.view_image, null);
        final ImageView image = (ImageView) view.findViewById(R.id.image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgsLayout.getChildAt(imgsLayout.getChildCount()-1) == view) {
                    addPic = image;
                    ImageSelectorActivity.start(ComplaintActivity.this,1, 2,true,true,false);
                } else {
                    for (int i = 0; i < imgsLayout.getChildCount(); i++) {
                        if (imgsLayout.getChildAt(i) == view) {
                            imagesString.remove(i);
                        }
                    }
                    imgsLayout.removeView(view);
                }
            }
        });
        imgsLayout.addView(view);

    }

    @Override
    protected void setProperties() {
        optionsItemMap = new HashMap<>();

        headerView.setTitle(R.string.report);
        infoBar.setOnClickListener(this);
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
        headerView.showRight(false, true, 0, R.string.submit);
        // initdata must fill optionsItems before setPicker receives the list.
        initdata();
        pvOptions.setTitle("");
        pvOptions.setPicker(optionsItems);
        pvOptions.setCyclic(false);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                tvType.setText(optionsItems.get(options1));
                type = optionsItemMap.get(optionsItems.get(options1));
            }
        });
    }

    @Override
    public void onInfoBarLButton() {

    }

    @Override
    public void onInfoBarRButton() {

    }
    @Override
    public void onLeft() {
        goBack();
    }

    @Override
    public void onRight() {

        // Submitting validates the form and posts the report.
        complaint();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_text_type:
                pvOptions.show();
                break;

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open reason picker instead of leaving the page.
        if (keyCode == KeyEvent.KEYCODE_BACK && pvOptions.isShowing()) {
            pvOptions.dismiss();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 66 carries the chosen paths in outputList; only RESULT_OK starts an
            // upload.
            case 66:
                if (resultCode == RESULT_OK) {
                    //获取选择器返回的数据
                    showProgress(R.string.uploading, 25);
                    // Only the first chosen path is used. An uppercase extension is lowercased when
                    // such a file exists, e.g. "a.JPG" becomes "a.jpg". The progress started here is hidden when the
                    // thumbnail draws or the upload fails.
                    ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
                    String imgUrl = images.get(0);// 处理单张图片
                    if (imgUrl.endsWith(".JPEG")) {
                        imgUrl = imgUrl.substring(0, imgUrl.length() - 5) + ".jpeg";
                    }
                    if (imgUrl.endsWith(".JPG")) {
                        imgUrl = imgUrl.substring(0, imgUrl.length() - 4) + ".jpg";
                    }
                    if (imgUrl.endsWith(".PNG")) {
                        imgUrl = imgUrl.substring(0, imgUrl.length() - 4) + ".png";
                    }
                    File file = new File(imgUrl);
                    if (!file.exists()) {
                        file = new File(images.get(0));
                    }
                    uploadPic(file);
                }
                break;
        }
    }


    @Override
    public void onLoadSuccess(String action, String json) {
        // Callbacks are matched by the request URL passed to the loader.
        switch (action) {
            case "https://api.working.example/index.php?r=other/addreport":
                // A successful report closes the page.
                showToast(R.string.complain_success);
                finish();
                break;
            case "https://api.working.example/index.php?r=user/uploadtempimg":
                // The key list is created on the first successful upload.
                if (imagesString == null)
                    imagesString = new ArrayList<>();
                // Posted to the UI thread. The thumbnail uses the small size of the returned key,
                // and the progress shown in onActivityResult is hidden once drawing finishes.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addPic.setPadding(1, 1, 1, 1);
                        GlideUtil.drawRRect2(ComplaintActivity.this, ImageUtils.getImageUrl(getOssobj(json), ImageUtils.IMG_SMALL), R.drawable.ic_camore, R.drawable.ic_camore, addPic, new OKCallBack() {
                            @Override
                            public void doSomething() {
                                hideProgress();
                            }
                        });
                    }
                });
                // The key is added before the new slot is appended, and both UI runnables run in
                // posting order, so the tapped slot keeps this key's index. For example, starting
                // from a single empty slot, the first upload puts key 0 in slot 0 and appends an
                // empty slot 1.
                imagesString.add(getOssobj(json));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The new trailing slot gets the same add-or-remove handler as the initial
                        // one.
                        final View view = View.inflate(ComplaintActivity.this, R.layout.view_image, null);
                        final ImageView image = (ImageView) view.findViewById(R.id.image);
                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (imgsLayout.getChildAt(imgsLayout.getChildCount()-1) == view) {
                                    addPic = image;
                                    ImageSelectorActivity.start(ComplaintActivity.this,1, 2,true,true,false);
                                } else {
                                    for (int i = 0; i < imgsLayout.getChildCount(); i++) {
                                        if (imgsLayout.getChildAt(i) == view) {
                                            imagesString.remove(i);
                                        }
                                    }
                                    imgsLayout.removeView(view);
                                }
                            }
                        });
                        imgsLayout.addView(view);
                    }
                });
                break;
        }

    }

    @Override
    public void onLoadError(String action, int code, String msg) {
        switch (action) {
            case "https://api.working.example/index.php?r=other/addreport":
                // A failed report leaves the form as it is for another try.
                showToast(R.string.submit_fail_try);
                break;
            case "https://api.working.example/index.php?r=user/uploadtempimg":
                // A failed upload adds no key or slot and ends the progress shown in
                // onActivityResult.
                showToast(R.string.upload_fail);
                hideProgress();
                break;
        }

    }

    @Override
    public void onLoadToken(String action) {

    }

    private void complaint() {
        // Checks run in the order reason, description, images; the first one that fails shows its
        // toast and stops the submit.
        if (TextUtils.isEmpty(type)) {
            showToast(R.string.complain_err_3);

            return;
        }
        if (TextUtils.isEmpty(editText.getText().toString())) {
            showToast(R.string.complain_err_1);
            return;
        }
        if (imagesString == null || imagesString.size() == 0) {
            showToast(R.string.complain_err_2);
            return;
        }

        // Keys are joined with "|", e.g. ["k1", "k2"] becomes "k1|k2".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < imagesString.size(); i++) {
            sb.append(imagesString.get(i));
            if (i != imagesString.size() - 1) {
                sb.append("|");
            }
        }

        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        // The reporter is the company or the person, depending on the last login status.
        if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
            map.put("idtype", IDType.getTypeString(IDType.TYPE_COMPANY));
            map.put("id", LoginDB.getInstance().getCompanyID());
        } else {
            map.put("idtype", IDType.getTypeString(IDType.TYPE_PERSON));
            map.put("id", LoginDB.getInstance().getPersonID());
        }
        // Only a "company" type reports a company. Any other type, including a missing one,
        // reports a person, and the unused target id is sent as "0".
        if (TextUtils.equals(getIntent().getStringExtra("type"), "company")) {
            map.put("bereported_companyid", getIntent().getStringExtra("id"));
            map.put("bereported_personid", "0");
        } else {
            map.put("bereported_personid", getIntent().getStringExtra("id"));
            map.put("bereported_companyid", "0");
        }
        map.put("reporttype", type);
        map.put("reportcontent", editText.getText().toString());
        map.put("imgs", sb.toString());
        loaderManager.loaderPost("https://api.working.example/index.php?r=other/addreport", map);
    }

    /**
     * Sends the file as the multipart part "tupian" along with the user's id and token. The answer
     * comes back through onLoadSuccess or onLoadError under the uploadtempimg URL.
     */
    private void uploadPic(File file) {
        Map<String,String> map = new HashMap<>();
        Map<String,File> mapfile = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        mapfile.put("tupian", file);
        loaderManager.loaderPostFile("https://api.working.example/index.php?r=user/uploadtempimg", map,mapfile);

    }
    /**
     * Reads body.ossobj from the upload response; a parse error or a missing field is caught and
     * yields an empty string.
     */
    public String getOssobj(String json) {
        String ossboj = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject body = jsonObject.getJSONObject("body");
            ossboj = body.getString("ossobj");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ossboj;
    }

    /**
     * Labels 1 to 9 map to codes "2" to "10", and label 10 maps to "1". The list takes the labels
     * in the same order, which is the order the picker shows.
     */
    private void initdata() {
        optionsItemMap.put(getString(R.string.report_reason_1), "2");
        optionsItemMap.put(getString(R.string.report_reason_2), "3");
        optionsItemMap.put(getString(R.string.report_reason_3), "4");
        optionsItemMap.put(getString(R.string.report_reason_4), "5");
        optionsItemMap.put(getString(R.string.report_reason_5), "6");
        optionsItemMap.put(getString(R.string.report_reason_6), "7");
        optionsItemMap.put(getString(R.string.report_reason_7), "8");
        optionsItemMap.put(getString(R.string.report_reason_8), "9");
        optionsItemMap.put(getString(R.string.report_reason_9), "10");
        optionsItemMap.put(getString(R.string.report_reason_10), "1");

        optionsItems.add(getString(R.string.report_reason_1));
        optionsItems.add(getString(R.string.report_reason_2));
        optionsItems.add(getString(R.string.report_reason_3));
        optionsItems.add(getString(R.string.report_reason_4));
        optionsItems.add(getString(R.string.report_reason_5));
        optionsItems.add(getString(R.string.report_reason_6));
        optionsItems.add(getString(R.string.report_reason_7));
        optionsItems.add(getString(R.string.report_reason_8));
        optionsItems.add(getString(R.string.report_reason_9));
        optionsItems.add(getString(R.string.report_reason_10));

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Shows the length before the edit; afterTextChanged replaces it with the new length.
        textNum.setText(s.toString().length() + "/500");
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The counter turns red only when the text is exactly 500 characters long.
        if (s.toString().length()==500) {
            textNum.setTextColor(getResources().getColor(R.color.red));
        } else {
            textNum.setTextColor(getResources().getColor(R.color.fontColorGray));
        }
        textNum.setText(s.toString().length() + "/500");
    }
}
