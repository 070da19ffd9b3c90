/*
 * Generic editor that returns a block of text to its caller. The starting text comes from the
 * content extra, with the cursor placed at its end, and a live counter shows the length out of
 * 500. The right header button returns the text under content with RESULT_OK; the left one closes
 * without setting a result.
 */
package com.fenvanix.working.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.view.HeaderView;

public class EditPersonAboutMeActivity extends BaseActivity implements HeaderView.HeaderCallback {

    private EditText tvIntro;
    private TextView tvNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = View.inflate(this, R.layout.activity_edit_person_about_me, null);
        setContentView(v);
        tvIntro = (EditText) findViewById(R.id.need_desc);
        tvNum = (TextView) findViewById(R.id.need_desc_num);
        // The watcher is added before setText, so the counter already shows the initial length.
        addTextChangedListener();
        tvIntro.setText(getIntent().getStringExtra("content"));
        tvIntro.setSelection(getIntent().getStringExtra("content").length());
        HeaderView headerView = new HeaderView(v, this);
        // Any non-empty title selects the fixed company heading; only its presence matters, not
        // its text.
        if (TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            headerView.setTitle(R.string.about_me);
        } else {
            headerView.setTitle(R.string.about_company_1);
        }
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
        headerView.showRight(false, true, 0, R.string.save);
    }

    private void addTextChangedListener() {
        tvIntro.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                tvNum.setText(s.toString().length() + "/500");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // At 500 or more characters the counter turns red, so 500 shows 500/500 in red;
                // below that it is gray.
                if (s.toString().length() >= 500) {
                    tvNum.setTextColor(getResources().getColor(R.color.red));
                } else {
                    tvNum.setTextColor(getResources().getColor(R.color.fontColorGray));
                }
                tvNum.setText(s.toString().length() + "/500");
            }
        });
    }

    @Override
    public void onLeft() {
        // No result is set here, so the caller's RESULT_OK check skips it and keeps its old text.
        hideInput(EditPersonAboutMeActivity.this, tvIntro);
        goBack();
    }

    @Override
    public void onRight() {
        hideInput(EditPersonAboutMeActivity.this, tvIntro);
        Intent intent = new Intent();
        // The text is returned as typed, with no trimming or length check.
        intent.putExtra("content", tvIntro.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }
}
