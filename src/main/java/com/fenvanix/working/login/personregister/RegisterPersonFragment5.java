/*
 * Closing screen of person registration: its Next button and the back action both call
 * RegisterActivity.complete, while the header callbacks and lifecycle hooks do nothing.
 */
package com.fenvanix.working.login.personregister;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.login.RegisterActivity;
import com.fenvanix.working.view.ColorHeaderView;

public class RegisterPersonFragment5 extends BaseFragment implements View.OnClickListener, ColorHeaderView.OnHeadClickListener {

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_register_person5, null);
        TextView next = (TextView) view.findViewById(R.id.next);
        next.setOnClickListener(this);
        return view;
    }


    @Override
    public void onLeft() {

    }

    @Override
    public void onRight() {

    }

    /**
     * Back finishes registration the same way Next does, rather than returning to an earlier step.
     */
    public void onBack() {
        ((RegisterActivity) getActivity()).complete();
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
    public void setProperties(Bundle mSavedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                ((RegisterActivity) getActivity()).complete();
                break;
        }
    }
}
