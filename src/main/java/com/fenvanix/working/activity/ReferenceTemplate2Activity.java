/*
 * Shows one reference template; tapping copy_all_1 returns the copy_template string under "text"
 * with RESULT_OK and closes, and the back arrow leaves without a result.
 */
package com.fenvanix.working.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.view.HeaderView;

public class ReferenceTemplate2Activity extends BaseActivity implements HeaderView.HeaderCallback, View.OnClickListener {
    private HeaderView headerView;
    private TextView btnCopy1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_reference_template2, null, false);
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
        // Looked up on the activity, not on view, which works because onCreate calls
        // setContentView before initView.
        btnCopy1 = (TextView) findViewById(R.id.copy_all_1);
        btnCopy1.setOnClickListener(this);
    }

    @Override
    protected void setProperties() {
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
        headerView.setTitle(R.string.reference_template_1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.copy_all_1:
                Intent i = new Intent();
                // The caller reads the template from the "text" extra.
                i.putExtra("text", getString(R.string.copy_template));
                setResult(RESULT_OK, i);
                finish();
                break;
        }
    }
}
