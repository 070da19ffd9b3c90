/*
 * Shows a yes/no prompt whose title is built from the "name" extra, and saves the answer as one of
 * two notify statuses chosen by the "essence" extra. onCreate binds the views first, then
 * setProperties reads the intent. The essence it stores is what onClick later uses to pick the
 * company status (1) or the person status (2). Either button closes the screen after saving.
 */
package com.fenvanix.working.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.util.Mlog;

public class NotificationActivity extends Activity implements View.OnClickListener {

    private TextView tvTitle;
    private TextView btnYes;
    private TextView btnNo;

    /**
     * Kind of prompt taken from the intent: 1 selects the company status and 2 the person status.
     * 0 means the extra was missing.
     */
    private int essence;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification);

        initView(null);
        setProperties();
    }

    protected void initView(View view) {
        tvTitle = (TextView) findViewById(R.id.tv_notification_title);
        btnYes = (TextView) findViewById(R.id.btn_notification_yes);
        btnNo = (TextView) findViewById(R.id.btn_notification_no);

        btnYes.setOnClickListener(this);
        btnNo.setOnClickListener(this);
    }

    protected void setProperties() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        String name = intent.getStringExtra("name");
        essence = intent.getIntExtra("essence", 0);
        Mlog.d("working_input", "name:" + name + " essence:" + essence);
        // A missing name, or an essence of 0 (the default when the extra is absent), ends the
        // screen before the title is set.
        if (TextUtils.isEmpty(name) || essence == 0) {
            finish();
            return;
        }


        tvTitle.setText(getString(R.string.notification_title, name));
    }

    @Override
    public void onClick(View v) {
        if (v == btnYes) {
            if (essence == 1) {
                Config.saveSendCompanyNotifyStatus(true);
            } else if (essence == 2) {
                Config.saveSendPersonNotifyStatus(true);
            }

        } else if (v == btnNo) {
            if (essence == 1) {
                Config.saveSendCompanyNotifyStatus(false);
            } else if (essence == 2) {
                Config.saveSendPersonNotifyStatus(false);
            }
        }

        // Any other essence value, such as 3, saves nothing but still closes the screen.
        finish();
    }
}
