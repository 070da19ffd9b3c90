/*
 * Shows the final screen of company registration, with the check_tv note visible only when the
 * "show" argument is true. The next button and onBack both finish by calling
 * completeAndChangeType, so the host must be a WXLoginActivity for the casts to succeed.
 */
package com.fenvanix.working.login.wxcompanyregister;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.login.WXLoginActivity;
import com.fenvanix.working.view.ColorHeaderView;

public class WXRegisterCompanyFragment5 extends BaseFragment implements
        View.OnClickListener, ColorHeaderView.OnHeadClickListener {


    @Override
    public View initView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_register_company5, null);
        // A missing "show" argument reads as false and hides the note.
        if (getArguments().getBoolean("show")) {
            v.findViewById(R.id.check_tv).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.check_tv).setVisibility(View.GONE);
        }
        ((TextView)v.findViewById(R.id.next)).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        // Only the next button is wired to this listener.
        switch (v.getId()){
            case R.id.next:
                ((WXLoginActivity) getActivity()).completeAndChangeType();
                break;
        }
    }


    @Override
    public void setProperties(Bundle savedInstanceState) {

    }

    public void onBack() {
        ((WXLoginActivity) getActivity()).completeAndChangeType();
    }

    @Override
    public void onLeft() {

    }

    @Override
    public void onRight() {

    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    public void onFragmentDestroy() {

    }


}
