/*
 * Shows a closable screen with two lines of usage text taken from string resources.
 */
package com.fenvanix.working.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.view.HeaderView;

public class HowUseActivity extends BaseActivity implements HeaderView.HeaderCallback {
    private HeaderView headerView;
    private TextView tvLine1;
    private TextView tvLine2;
    private String text1;
    private String text2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(this).inflate(R.layout.activity_how_use, null);
        setContentView(v);
        this.text1 = getString(R.string.how_use_text_1);
        this.text2 = getString(R.string.how_use_text_2);
        tvLine1 = (TextView) v.findViewById(R.id.tv_how_use_1);
        tvLine2 = (TextView) v.findViewById(R.id.tv_how_use_2);

        headerView = new HeaderView(v, this);
        // The left header slot gets a literal text label instead of the back icon used on other
        // screens; onLeft handles it by going back.
        headerView.showLeft(false, true, 0, "关闭");
        headerView.setTitle(R.string.how_title);

        tvLine1.setText(text1);
        tvLine2.setText(text2);
    }


    @Override
    public void onRight() {

    }

    @Override
    public void onLeft() {
        goBack();
    }


}
