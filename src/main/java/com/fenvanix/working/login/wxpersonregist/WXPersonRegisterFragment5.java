/*
 * Shows the closing screen of registration. "next" sends the login-update broadcast and then calls
 * complete() on the host WXLoginActivity, while back calls complete() directly without
 * broadcasting.
 */
package com.fenvanix.working.login.wxpersonregist;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.login.WXLoginActivity;
import com.fenvanix.working.view.ColorHeaderView;

public class WXPersonRegisterFragment5 extends BaseFragment implements View.OnClickListener, ColorHeaderView.OnHeadClickListener {


    @Override
    public View initView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_register_person5, null);
        ((TextView) v.findViewById(R.id.next)).setOnClickListener(this);
        return v;
    }

    @Override
    public void setProperties(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                // 完成注册,通知登录状态更新
                getActivity().sendBroadcast(new Intent("com.fenvanix.working.updatalogin"));
                ((WXLoginActivity) getActivity()).complete();
                break;
        }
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

    /**
     * initView builds no ColorHeaderView, so these header callbacks have nothing to handle.
     */
    @Override
    public void onLeft() {

    }

    /**
     * Back finishes the flow without the login-update broadcast that "next" sends.
     */
    public void onBack() {
        ((WXLoginActivity)getActivity()).complete();
    }

    @Override
    public void onRight() {

    }
}
