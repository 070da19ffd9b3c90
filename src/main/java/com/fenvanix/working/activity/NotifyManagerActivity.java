/*
 * Settings screen with four switches, each mirroring one boolean stored through GeTuiSPUtils under
 * the key constants declared here. The stored flags mean "closed", so initView shows a switch as
 * on when its flag is false and off when it is true. setProperties then sets up the header and
 * attaches the click listener. onClick writes the inverse of a switch's new state back under the
 * matching key. initView must run before setProperties, because setProperties uses the fields that
 * initView fills.
 */
package com.fenvanix.working.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Switch;

import com.fenvanix.working.R;
import com.fenvanix.working.util.GeTuiSPUtils;
import com.fenvanix.working.view.HeaderView;

/**
 * 通知管理
 */
public class NotifyManagerActivity extends BaseActivity implements HeaderView.HeaderCallback, View.OnClickListener {

    //聊天
    public final static String CLODE_NOTIFY_SETTING_1 = "close_chat_notify";
    /**
     * Like the chat key, each of these keys holds true when its kind of notification is switched
     * off.
     */
    public final static String CLODE_NOTIFY_SETTING_2 = "close_getui_notify";
    public final static String CLODE_NOTIFY_SETTING_3 = "close_v_notify";
    public final static String CLODE_NOTIFY_SETTING_4 = "close_n_notify";

    private HeaderView headerView;

    private Switch chatSwitch;
    private Switch getuiSwitch;
    private Switch vSwitch;
    private Switch nSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(this).inflate(R.layout.activity_notify_manager, null);
        setContentView(view);

        initView(view);
        setProperties();
    }

    @Override
    protected void initView(View view) {
        headerView = new HeaderView(view, this);
        chatSwitch = (Switch) findViewById(R.id.notify_1);
        getuiSwitch = (Switch) findViewById(R.id.notify_2);
        vSwitch = (Switch) findViewById(R.id.notify_3);
        nSwitch = (Switch) findViewById(R.id.notify_4);

        // Each switch shows the opposite of its stored flag: a stored true (closed) leaves it
        // unchecked.
        if (GeTuiSPUtils.getBoolean(this, CLODE_NOTIFY_SETTING_1)) {
            chatSwitch.setChecked(false);
        } else {
            chatSwitch.setChecked(true);
        }

        if (GeTuiSPUtils.getBoolean(this, CLODE_NOTIFY_SETTING_2)) {
            getuiSwitch.setChecked(false);
        } else {
            getuiSwitch.setChecked(true);
        }

        if (GeTuiSPUtils.getBoolean(this, CLODE_NOTIFY_SETTING_3)) {
            vSwitch.setChecked(false);
        } else {
            vSwitch.setChecked(true);
        }


        if (GeTuiSPUtils.getBoolean(this, CLODE_NOTIFY_SETTING_4)) {
            nSwitch.setChecked(false);
        } else {
            nSwitch.setChecked(true);
        }
    }

    @Override
    protected void setProperties() {
        headerView.setTitle(R.string.notify);
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);

        // These are click listeners, not checked-change listeners, so the setChecked calls in
        // initView write nothing back to storage.
        chatSwitch.setOnClickListener(this);
        getuiSwitch.setOnClickListener(this);
        vSwitch.setOnClickListener(this);
        nSwitch.setOnClickListener(this);

    }

    /**
     * The header's left arrow, set up in setProperties, leaves the screen through goBack.
     */
    @Override
    public void onLeft() {
        goBack();
    }

    @Override
    public void onRight() {

    }

    @Override
    public void onClick(View v) {
        // A Switch has already toggled by the time its click listener runs, so isChecked reports
        // the new state. Checked stores false (open) and unchecked stores true (closed).
        switch (v.getId()) {
            case R.id.notify_1:
                if (chatSwitch.isChecked()) {
                    GeTuiSPUtils.setBoolean(this, CLODE_NOTIFY_SETTING_1, false);
                } else {
                    GeTuiSPUtils.setBoolean(this, CLODE_NOTIFY_SETTING_1, true);
                }
                break;
            case R.id.notify_2:
                if (getuiSwitch.isChecked()) {
                    GeTuiSPUtils.setBoolean(this, CLODE_NOTIFY_SETTING_2, false);
                } else {
                    GeTuiSPUtils.setBoolean(this, CLODE_NOTIFY_SETTING_2, true);
                }
                break;
            case R.id.notify_3:
                if (vSwitch.isChecked()) {
                    GeTuiSPUtils.setBoolean(this, CLODE_NOTIFY_SETTING_3, false);
                } else {
                    GeTuiSPUtils.setBoolean(this, CLODE_NOTIFY_SETTING_3, true);
                }
                break;
            case R.id.notify_4:
                if (nSwitch.isChecked()) {
                    GeTuiSPUtils.setBoolean(this, CLODE_NOTIFY_SETTING_4, false);
                } else {
                    GeTuiSPUtils.setBoolean(this, CLODE_NOTIFY_SETTING_4, true);
                }
                break;
            default:
                break;
        }
    }

}
