/*
 * Shows a static introduction screen with a titled header whose only control is a back arrow that
 * leaves the screen.
 */
package com.fenvanix.working.didi.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.BaseActivity;
import com.fenvanix.working.view.HeaderView;

/** 滴滴功能介绍 */
public class DidiDescActivity extends BaseActivity implements HeaderView.HeaderCallback {

    private HeaderView headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_didi_desc, null);
        setContentView(view);
        initView(view);
        setProperties();
    }

    @Override
    protected void initView(View view) {
        headerView = new HeaderView(view, this);
    }

    @Override
    protected void setProperties() {
        headerView.setTitle(R.string.dd_1);
        // No right control is shown, and onRight does nothing.
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
    }

    @Override
    public void onLeft() {
        // The back arrow leaves through the inherited goBack.
        goBack();
    }

    @Override
    public void onRight() {

    }
}
