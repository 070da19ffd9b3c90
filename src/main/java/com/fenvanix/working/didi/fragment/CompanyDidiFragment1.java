/*
 * First screen of the company flow. It inflates its layout and sets up a header: the left button
 * closes the host activity and the right button opens DidiDescActivity. The next button hands
 * control to the host's goToStep2. The host activity must be a CompanyFirstActivity, because the
 * next click casts to it.
 */
package com.fenvanix.working.didi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.didi.activity.CompanyFirstActivity;
import com.fenvanix.working.didi.activity.DidiDescActivity;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.view.HeaderView;

public class CompanyDidiFragment1 extends BaseFragment implements HeaderView.HeaderCallback {

    private HeaderView headView;
    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_didi_company_1, null);
        headView = new HeaderView(view, this);
        headView.setTitle(R.string.dd_1);
        headView.showRight(false, true, 0, R.string.dd_3);
        headView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
        ((TextView) view.findViewById(R.id.next)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CompanyFirstActivity) getActivity()).goToStep2();
            }
        });
        return view;
    }

    @Override
    public void setProperties(Bundle savedInstanceState) {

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
    public void onLeft() {
        // Back ends the whole host activity rather than returning to an earlier screen.
        getActivity().finish();
    }

    @Override
    public void onRight() {
        // The right header button opens the description screen on top, so this step stays in
        // place.
        startActivity(new Intent(getActivity(), DidiDescActivity.class));
    }
}
