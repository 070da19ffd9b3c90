package com.fenvanix.working.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class ContactNotLoginFragment extends BaseFragment implements View.OnClickListener {
    protected ImageView ivBg;
    protected TextView tvTitle;
    protected TextView tvMsgLine1;
    protected TextView tvMsgLine2;
    protected TextView btnLogin;

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_contact_null, null);
        ivBg = (ImageView) view.findViewById(R.id.iv_contact_null);
        tvTitle = (TextView) view.findViewById(R.id.tv_contact_null_title);
        tvMsgLine1 = (TextView) view.findViewById(R.id.tv_contact_null_line1);
        tvMsgLine2 = (TextView) view.findViewById(R.id.tv_contact_null_line2);
        btnLogin = (TextView) view.findViewById(R.id.btn_contact_null_login);
        return view;
    }

    @Override
    public void setProperties(Bundle savedInstanceState) {
        ivBg.setImageResource(R.drawable.ic_contact_null);
        tvTitle.setText(R.string.contact);
        tvMsgLine1.setText(R.string.contact_null_line1);
        tvMsgLine2.setText(R.string.contact_null_line2);
        btnLogin.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v == btnLogin)
            ((BaseActivity) getActivity()).openNewLogin(null);
    }


    @Override
    public void onFragmentPause() {

    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onFragmentDestroy() {
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("未登录提示页");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("未登录提示页");
    }
}
