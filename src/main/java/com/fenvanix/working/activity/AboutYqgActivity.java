/*
 * Static about page: onCreate inflates its layout, then creates a HeaderView with a title and a
 * back arrow. The left action returns to the previous screen, and the right action does nothing.
 */
package com.fenvanix.working.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.fenvanix.working.R;
import com.fenvanix.working.view.HeaderView;

/**
 * 关于页面
 */
public class AboutYqgActivity extends BaseActivity implements HeaderView.HeaderCallback {

    private HeaderView headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_about_yqg, null);
        setContentView(view);
        initView(view);
        setProperties();
    }

    @Override
    protected void initView(View root) {
        headerView = new HeaderView(root, this);
    }

    @Override
    protected void setProperties() {
        // Must run after initView, because headerView is created there and would still be null
        // before it.
        headerView.setTitle(R.string.setting_about);
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
    }

    @Override
    public void onLeft() {
        goBack();

    }

    @Override
    public void onRight() {

    }
}
