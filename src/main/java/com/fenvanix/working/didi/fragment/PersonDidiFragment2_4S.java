/*
 * Builds one tag per job id from the jobid argument inside a FlowLayout, each labeled by a
 * CommonDB name lookup. An open button, hidden when btn_gone is true, starts PersonMapActivity and
 * closes the host.
 */
package com.fenvanix.working.didi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.db.CommonDB;
import com.fenvanix.working.didi.PersonMapActivity;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.view.FlowLayout;

public class PersonDidiFragment2_4S extends BaseFragment implements View.OnClickListener {

    private FlowLayout flowLayout;

    @Override
    public View initView(LayoutInflater inflater) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout
                .fragment_didi_person_2_4s, null);
        flowLayout = (FlowLayout) rootView.findViewById(R.id.flow_layout);
        TextView open = (TextView) rootView.findViewById(R.id.open);
        open.setOnClickListener(this);
        // btn_gone defaults to false, so the button shows unless the argument explicitly asks to
        // hide it.
        boolean gone = getArguments().getBoolean("btn_gone", false);
        if (gone) {
            open.setVisibility(View.GONE);
        }
        String jobId = getArguments().getString("jobid");
        // jobid must be present, since split on null throws. Ids are separated by "-", and empty
        // pieces are skipped: "3--7-" yields tags for "3" and "7" only.
        String[] jobIds = jobId.split("-");
        for (String item : jobIds) {
            if (!TextUtils.isEmpty(item)) {
                View jobView = View.inflate(getActivity(), R.layout
                        .item_choose_job_want_textview2, null);
                TextView textView = (TextView) jobView.findViewById(R.id.textview);
                // Each name is looked up with the type argument "2"; one inflated item view is
                // added per non-empty id.
                textView.setText(CommonDB.getInstance(getActivity()).getJobTypeName(item, "2"));
                flowLayout.addView(jobView);
            }
        }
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
        switch (v.getId()) {
            case R.id.open:
                // The host is finished right after the map screen starts, so going back does not
                // return here; nothing happens once detached.
                if (getActivity() != null) {
                    startActivity(new Intent(getActivity(), PersonMapActivity.class));
                    getActivity().finish();
                }
                break;
        }
    }
}
