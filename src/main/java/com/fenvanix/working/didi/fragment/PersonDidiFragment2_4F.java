/*
 * Offers two buttons on a result screen: back finishes the hosting activity, and again asks
 * PersonFirstActivity to go to step 2_1, passing true. The BaseFragment hooks are empty.
 */
package com.fenvanix.working.didi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.didi.activity.PersonFirstActivity;
import com.fenvanix.working.fragment.BaseFragment;

public class PersonDidiFragment2_4F extends BaseFragment implements View.OnClickListener {

    @Override
    public View initView(LayoutInflater inflater) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout
                .fragment_didi_person_2_4f, null);
        TextView again = (TextView) rootView.findViewById(R.id.again);
        TextView back = (TextView) rootView.findViewById(R.id.back);
        again.setOnClickListener(this);
        back.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void setProperties(Bundle bundle) {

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

    @Override
    public void onClick(View v) {
        // Any exception is swallowed, for example a ClassCastException when the host is not
        // PersonFirstActivity or a NullPointerException once detached, so the click then does
        // nothing.
        try {
            switch (v.getId()) {
                case R.id.back:
                    getActivity().finish();
                    break;
                case R.id.again:
                    ((PersonFirstActivity) getActivity()).goToStep2_1(true);
                    break;
            }
        } catch (final Exception e) {
        }

    }
}
