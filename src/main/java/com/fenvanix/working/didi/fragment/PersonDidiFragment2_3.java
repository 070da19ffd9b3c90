/*
 * Shows a static screen: initView inflates fragment_didi_person_2_3 with no parent and attaches no
 * listeners, and every BaseFragment hook is left empty.
 */
package com.fenvanix.working.didi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.fenvanix.working.R;
import com.fenvanix.working.fragment.BaseFragment;

public class PersonDidiFragment2_3 extends BaseFragment {

    @Override
    public View initView(LayoutInflater inflater) {
        // The null parent means the root's layout params come from the container it is added to.
        return LayoutInflater.from(getActivity()).inflate(R.layout
                .fragment_didi_person_2_3, null);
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
}
