/*
 * Shows a prompt about the column feature that closes when the "i know" view is tapped. For
 * devices whose locale country is not CN, the third line is hidden.
 */
package com.fenvanix.working.activity;

import android.os.Bundle;
import android.view.View;

import com.fenvanix.working.R;

/**
 * 专栏提示页面<br>
 */
public class PromptColumnActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prompt_column);

        findViewById(R.id.i_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // GONE removes ll_line3 from layout without leaving a gap. For example, an en_US locale
        // hides it, and a zh_CN locale keeps it.
        if (!getResources().getConfiguration().locale.getCountry().equals("CN")) {
            findViewById(R.id.ll_line3).setVisibility(View.GONE);
        }
    }

    @Override
    protected void setColorId() {
        mColorId = R.color.transparent;
    }
}
