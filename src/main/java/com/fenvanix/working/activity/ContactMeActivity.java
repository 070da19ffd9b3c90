/*
 * Shows the activity_contact_me layout under a header with a title and a back arrow. initView must
 * run before setProperties because the header is created there.
 */
package com.fenvanix.working.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.fenvanix.working.R;
import com.fenvanix.working.view.HeaderView;

/**
 * Class description : 联系我们页面
 */

public class ContactMeActivity extends BaseActivity implements
        HeaderView.HeaderCallback{

    private HeaderView headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View superView = LayoutInflater.from(this)
                .inflate(R.layout.activity_contact_me,null);
        setContentView(superView);

        initView(superView);
        setProperties();
    }

    @Override
    protected void initView(View superView) {
        headerView = new HeaderView(superView,this);
    }

    @Override
    protected void setProperties() {
        headerView.setTitle(R.string.contect_me);
        // The left icon is set to a back arrow; its tap reaches onLeft, which calls goBack.
        headerView.showLeft(true,false,R.drawable.ic_arrow_back,0);
    }


    @Override
    public void onLeft() {
        goBack();
    }

    /**
     * The header is given no right button here, so this callback does nothing.
     */
    @Override
    public void onRight() {
    }

}
