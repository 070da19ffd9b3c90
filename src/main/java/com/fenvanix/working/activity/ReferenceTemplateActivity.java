/*
 * Shows two collapsible template sections, copy and UI, each with its own copy button, and lets
 * the user return one template to the caller. Tapping a section header toggles that section and
 * collapses the other, with an arrow icon showing each section's state. Tapping copy_all_1 or
 * copy_all_2 puts the copy_template or ui_template string under "text" with RESULT_OK and
 * finishes.
 */
package com.fenvanix.working.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.view.HeaderView;

public class ReferenceTemplateActivity extends BaseActivity implements HeaderView.HeaderCallback, View.OnClickListener {
    private HeaderView headerView;
    /**
     * Header rows the user taps to toggle a section.
     */
    private LinearLayout llCopy;
    private LinearLayout llUi;
    /**
     * Despite the tv prefix, these are the collapsible LinearLayout bodies of the copy and UI
     * sections.
     */
    private LinearLayout tvCopy;
    private LinearLayout tvUi;
    /**
     * Arrow beside each header: the up icon means expanded, the down icon means collapsed.
     */
    private ImageView imgCopyArrow;
    private ImageView imgUiArrow;

    private TextView btnCopy1;
    private TextView btnCopy2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_reference_template, null, false);
        setContentView(view);
        initView(view);
        setProperties();
    }

    @Override
    public void onRight() {

    }


    @Override
    public void onLeft() {
        goBack();
    }

    @Override
    protected void initView(View view) {
        headerView = new HeaderView(view, this);
        // Lookups use the activity rather than view; they succeed because onCreate has already set
        // the content view.
        llCopy = (LinearLayout) findViewById(R.id.ll_copy_type);
        llUi = (LinearLayout) findViewById(R.id.ll_ui_type);
        imgCopyArrow = (ImageView) findViewById(R.id.img_arrow_copy);
        imgUiArrow = (ImageView) findViewById(R.id.img_arrow_ui);
        tvCopy = (LinearLayout) findViewById(R.id.tv_copy);
        tvUi = (LinearLayout) findViewById(R.id.tv_ui);
        btnCopy1 = (TextView) findViewById(R.id.copy_all_1);
        btnCopy2 = (TextView) findViewById(R.id.copy_all_2);
        btnCopy1.setOnClickListener(this);
        btnCopy2.setOnClickListener(this);
        llCopy.setOnClickListener(this);
        llUi.setOnClickListener(this);
    }

    @Override
    protected void setProperties() {
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
        headerView.setTitle(R.string.reference_template);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.copy_all_1:
                Intent i = new Intent();
                // Both copy buttons use the same "text" key, so the caller cannot tell which
                // section was used except by the content.
                i.putExtra("text", getString(R.string.copy_template));
                setResult(RESULT_OK, i);
                finish();
                break;
            case R.id.copy_all_2:
                Intent i2 = new Intent();
                i2.putExtra("text", getString(R.string.ui_template));
                setResult(RESULT_OK, i2);
                finish();
                break;
            // Toggle the copy section, then force the UI section closed, so a header tap never
            // leaves both open. E.g. with UI open, tapping this header shows copy with an up arrow
            // and hides UI with a down arrow.
            case R.id.ll_copy_type:
                if (tvCopy.getVisibility() == View.VISIBLE) {
                    tvCopy.setVisibility(View.GONE);
                    imgCopyArrow.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_arrow_down_3));
                } else {
                    tvCopy.setVisibility(View.VISIBLE);
                    imgCopyArrow.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_arrow_up_3));
                }
                if (tvUi.getVisibility() == View.VISIBLE) {
                    tvUi.setVisibility(View.GONE);
                    imgUiArrow.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_arrow_down_3));
                }
                break;
            // Mirror of the copy header: toggle UI, then collapse copy if it is open.
            case R.id.ll_ui_type:
                if (tvUi.getVisibility() == View.VISIBLE) {
                    tvUi.setVisibility(View.GONE);
                    imgUiArrow.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_arrow_down_3));
                } else {
                    tvUi.setVisibility(View.VISIBLE);
                    imgUiArrow.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_arrow_up_3));
                }

                if (tvCopy.getVisibility() == View.VISIBLE) {
                    tvCopy.setVisibility(View.GONE);
                    imgCopyArrow.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_arrow_down_3));
                }
                break;
        }

    }
}
