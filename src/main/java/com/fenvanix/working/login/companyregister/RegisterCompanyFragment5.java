/*
 * Closing screen of company registration: shows check_tv only when the "show" argument is true,
 * then hands control back to RegisterActivity. The next button calls completeAndChangeType and the
 * back key calls complete.
 */
package com.fenvanix.working.login.companyregister;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.login.RegisterActivity;
import com.fenvanix.working.view.ColorHeaderView;

public class RegisterCompanyFragment5 extends BaseFragment implements View.OnClickListener, ColorHeaderView.OnHeadClickListener {

    @Override
    public void setProperties(Bundle properties) {
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View content = inflater.inflate(R.layout.fragment_register_company5, null);

        // A missing "show" argument reads as false, so check_tv is hidden unless the caller sets
        // it.
        if (getArguments().getBoolean("show")) {
            content.findViewById(R.id.check_tv).setVisibility(View.VISIBLE);
        } else {
            content.findViewById(R.id.check_tv).setVisibility(View.GONE);
        }


        TextView nextButton = (TextView) content.findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        return content;
    }

    @Override
    public void onFragmentDestroy() {

    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    public void onLeft() {

    }

    /**
     * The back key finishes through complete(), a different activity call from the next button's
     * completeAndChangeType().
     */
    public void onBack() {
        ((RegisterActivity) getActivity()).complete();
    }

    @Override
    public void onRight() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next) {
            ((RegisterActivity) getActivity()).completeAndChangeType();
        }
    }
}
