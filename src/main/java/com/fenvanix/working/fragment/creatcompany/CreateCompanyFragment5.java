/*
 * Closing screen of company creation: a note is shown or hidden according to the boolean "show"
 * argument, and both the next button and onBack call complete() on the host CreateCompanyActivity.
 * A missing "show" key reads as false and hides the note. The fragment keeps no state, and the
 * casts require that host type.
 */
package com.fenvanix.working.fragment.creatcompany;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.CreateCompanyActivity;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.view.ColorHeaderView;

public class CreateCompanyFragment5 extends BaseFragment implements View.OnClickListener, ColorHeaderView.OnHeadClickListener {

    @Override
    public View initView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_register_company5, null);
        // getArguments() is read during view creation, so the fragment must be given an arguments
        // bundle before it is shown.
        if(getArguments().getBoolean("show")){
            v.findViewById(R.id.check_tv).setVisibility(View.VISIBLE);
        }else {
            v.findViewById(R.id.check_tv).setVisibility(View.GONE);
        }
        TextView tvNext = (TextView) v.findViewById(R.id.next);
        tvNext.setOnClickListener(this);
        return v;
    }

    @Override
    public void setProperties(Bundle savedInstanceState) {

    }

    @Override
    public void onLeft() {

    }

    @Override
    public void onRight() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                CreateCompanyActivity createCompanyActivity = (CreateCompanyActivity) getActivity();
                createCompanyActivity.complete();
                break;
        }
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

    /**
     * Back does the same as the next button, so leaving this screen always finishes the flow
     * instead of returning to the upload step.
     */
    public void onBack() {
        CreateCompanyActivity createCompanyActivity = (CreateCompanyActivity) getActivity();
        createCompanyActivity.complete();
    }
}
