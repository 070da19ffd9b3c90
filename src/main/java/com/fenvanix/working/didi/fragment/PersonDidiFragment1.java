/*
 * Shows the first, introductory screen of a flow hosted by PersonFirstActivity, with a header
 * whose left button closes the activity and whose right button opens DidiDescActivity. Its "next"
 * button hands control back to the host activity to move on to step 2.
 */
package com.fenvanix.working.didi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.didi.activity.DidiDescActivity;
import com.fenvanix.working.didi.activity.PersonFirstActivity;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.view.HeaderView;

public class PersonDidiFragment1 extends BaseFragment implements HeaderView.HeaderCallback, View.OnClickListener {

    @Override
    public void setProperties(Bundle bundle) {
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_didi_person_1, null);
        HeaderView headerView = new HeaderView(view, this);
        headerView.setTitle(R.string.dd_1);
        // The right header slot shows the string dd_3 rather than an image, and tapping it
        // triggers onRight.
        headerView.showRight(false, true, 0, R.string.dd_3);
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
        TextView next = (TextView) view.findViewById(R.id.next);
        next.setOnClickListener(this);
        return view;
    }


    @Override
    public void onFragmentDestroy() {
    }

    @Override
    public void onFragmentPause() {
    }

    @Override
    public void onFragmentResume() {
    }

    @Override
    public void onLeft() {
        // Leaving from this first screen ends the whole host activity instead of popping back to
        // an earlier screen.
        getActivity().finish();
    }

    @Override
    public void onRight() {
        Intent intent = new Intent(getActivity(), DidiDescActivity.class);
        startActivity(intent);
    }

    /**
     * The cast needs PersonFirstActivity as host; any other host throws ClassCastException. The
     * literal status "-200" is passed along, and if it becomes PersonDidiFragment2's "status"
     * argument it matches none of the checked values, so that fragment starts at its first
     * sub-step.
     */
    @Override
    public void onClick(View v) {
        ((PersonFirstActivity) getActivity()).goToStep2("-200");
    }
}
