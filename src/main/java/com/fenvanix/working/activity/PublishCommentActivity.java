package com.fenvanix.working.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvanix.working.R;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.model.PublishCommentModel;
import com.fenvanix.working.util.DisplayUtils;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 评价任务的另一方：好评/中评/差评、评价内容和最多三张图片。
 * 图片选中后立即上传，点已上传的图片删除；提交成功后 RESULT_OK 返回 TaskDetailsReviewActivity。
 * extras："taskid"，"avatar"（对方头像）。
 */
public class PublishCommentActivity extends BaseActivity implements DataCallback, View.OnClickListener {

    private static final int REQUEST_IMAGE = 66;
    private static final int MAX_PICS = 3;

    /**
     * 评价等级（1–5 分）：好评、中评、差评
     */
    private static final String LEVEL_GOOD = "5";
    private static final String LEVEL_MIDDLE = "3";
    private static final String LEVEL_BAD = "1";

    /**
     * 一次评价对应一次完成的任务，即一次合作
     */
    private static final String TIMES = "1";

    private PublishCommentModel model;
    private String taskId;

    private RadioGroup levelGroup;
    private EditText content;
    private TextView submit;
    private LinearLayout picLayout;
    private ImageView addPic;

    /**
     * 每个图片位是否已上传，以及等待上传结果的图片位
     */
    private final ImageView[] picViews = new ImageView[MAX_PICS];
    private final boolean[] uploaded = new boolean[MAX_PICS];
    private final File[] picFiles = new File[MAX_PICS];
    private int pendingSlot = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        taskId = getIntent().getStringExtra("taskid");
        model = new PublishCommentModel(this, this);
        View view = buildView();
        setContentView(view);
        initView(view);
    }

    private int dp(float value) {
        return DisplayUtils.dip2px(this, value);
    }

    private View buildView() {
        ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundColor(Color.WHITE);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(16), dp(16), dp(16), dp(16));
        scrollView.addView(root);

        TextView title = new TextView(this);
        title.setText(R.string.send_evaluate);
        title.setTextSize(18);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        root.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(48)));

        ImageView avatar = new ImageView(this);
        LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(dp(64), dp(64));
        avatarParams.gravity = Gravity.CENTER_HORIZONTAL;
        avatarParams.topMargin = dp(8);
        root.addView(avatar, avatarParams);
        GlideUtil.drawCircle(this, ImageUtils.getImageUrl(getIntent().getStringExtra("avatar"), ImageUtils.HEAD_IMG_WIDTH),
                R.drawable.ic_launcher_circle, avatar);

        levelGroup = new RadioGroup(this);
        levelGroup.setOrientation(RadioGroup.HORIZONTAL);
        levelGroup.setGravity(Gravity.CENTER);
        levelGroup.addView(levelButton("好评", LEVEL_GOOD));
        levelGroup.addView(levelButton("中评", LEVEL_MIDDLE));
        levelGroup.addView(levelButton("差评", LEVEL_BAD));
        ((RadioButton) levelGroup.getChildAt(0)).setChecked(true);
        LinearLayout.LayoutParams groupParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        groupParams.topMargin = dp(16);
        root.addView(levelGroup, groupParams);

        content = new EditText(this);
        content.setHint(R.string.send_comment_hint);
        content.setGravity(Gravity.TOP | Gravity.START);
        content.setMinLines(4);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        contentParams.topMargin = dp(16);
        root.addView(content, contentParams);

        picLayout = new LinearLayout(this);
        picLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams picLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        picLayoutParams.topMargin = dp(16);
        root.addView(picLayout, picLayoutParams);
        for (int i = 0; i < MAX_PICS; i++) {
            ImageView pic = new ImageView(this);
            pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            pic.setVisibility(View.GONE);
            pic.setTag(i);
            pic.setOnClickListener(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(72), dp(72));
            params.rightMargin = dp(8);
            picLayout.addView(pic, params);
            picViews[i] = pic;
        }
        addPic = new ImageView(this);
        addPic.setImageResource(R.drawable.ic_camore);
        addPic.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addPic.setOnClickListener(this);
        picLayout.addView(addPic, new LinearLayout.LayoutParams(dp(72), dp(72)));

        submit = new TextView(this);
        submit.setText(R.string.submit);
        submit.setTextColor(Color.WHITE);
        submit.setBackgroundColor(Color.parseColor("#2196F3"));
        submit.setGravity(Gravity.CENTER);
        submit.setOnClickListener(this);
        LinearLayout.LayoutParams submitParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(44));
        submitParams.topMargin = dp(24);
        root.addView(submit, submitParams);
        return scrollView;
    }

    private RadioButton levelButton(String text, String level) {
        RadioButton button = new RadioButton(this);
        button.setId(View.generateViewId());
        button.setText(text);
        button.setTag(level);
        return button;
    }

    private String getLevel() {
        View checked = levelGroup.findViewById(levelGroup.getCheckedRadioButtonId());
        return checked == null ? LEVEL_GOOD : (String) checked.getTag();
    }

    private int freeSlot() {
        for (int i = 0; i < MAX_PICS; i++) {
            if (!uploaded[i] && i != pendingSlot) {
                return i;
            }
        }
        return -1;
    }

    private void updateAddButton() {
        addPic.setVisibility(freeSlot() == -1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == submit) {
            String text = content.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                showToast(R.string.putin_content);
                return;
            }
            showProgress(R.string.on_loading);
            model.publishComment(taskId, text, TIMES, getLevel());
        } else if (v == addPic) {
            if (freeSlot() != -1) {
                ImageSelectorActivity.start(this, 1, 2, true, true, false);
            }
        } else if (v.getTag() instanceof Integer) {
            int slot = (Integer) v.getTag();
            String photoId = model.getPicId(slot);
            if (uploaded[slot] && photoId != null) {
                model.delPic(photoId);
                uploaded[slot] = false;
                picViews[slot].setVisibility(View.GONE);
                updateAddButton();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null) {
            ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
            // 上一张没有上传结果（上传失败）时，这张占用它的位置
            int slot = pendingSlot != -1 ? pendingSlot : freeSlot();
            if (images == null || images.isEmpty() || slot == -1) {
                return;
            }
            File file = new File(images.get(0));
            pendingSlot = slot;
            picFiles[slot] = file;
            updateAddButton();
            showProgress(R.string.uploading);
            model.uploadPic(taskId, String.valueOf(slot), file);
        }
    }

    @Override
    public void onPreStatus(String tips) {
    }

    @Override
    public void onDataSuccess(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                if (url.endsWith("evaluate")) {
                    setResult(RESULT_OK);
                    finish();
                } else if (url.endsWith("uploadimgofevaluation")) {
                    if (pendingSlot != -1) {
                        int slot = pendingSlot;
                        pendingSlot = -1;
                        model.setPicId(slot);
                        uploaded[slot] = true;
                        picViews[slot].setVisibility(View.VISIBLE);
                        Glide.with(PublishCommentActivity.this).load(picFiles[slot]).centerCrop().into(picViews[slot]);
                        updateAddButton();
                    }
                }
            }
        });
    }

    @Override
    public void onDataFail(final String url, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                showToast(message);
            }
        });
    }

    @Override
    public void onDataTokenFail(String failMsg) {
        hideProgress();
    }
}
