/*
 * Fills a two-level job type picker from CommonDB. The first list holds parent type names and the
 * second holds each parent's child type names, skipping the first row of every list read. The base
 * class's handler then receives message 0.
 */
package com.fenvanix.working.didi;

import android.content.Context;

import com.fenvanix.working.activity.BaseActivity;
import com.fenvanix.working.bean.JobTypeBean;
import com.fenvanix.working.db.CommonDB;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.widget.picker.JobTypePicker;

import java.util.ArrayList;
import java.util.List;

public class JobOneTypePicker extends JobTypePicker {

    public JobOneTypePicker(BaseActivity act) {
        super(act);

    }

    public JobOneTypePicker(BaseFragment frag) {
        super(frag);
    }

    @Override
    public void initData(Context context) {

        List<JobTypeBean> jobTypeList = CommonDB.getInstance(context).getParentJobTypeList();
        // Drops the first parent row. With the later steps, at least three parent rows are needed,
        // or get(i) throws IndexOutOfBoundsException.
        jobTypeList.remove(0);

        for (int i = 0; i < 2; i++) {
            options0Items.add(jobTypeList.get(i).getJobTypeName());
        }

        // Example with parents A, B, C, D: dropping A leaves B, C, D, the loop adds B and C, and
        // this line removes C. That leaves only B if options0Items started empty.
        options0Items.remove(options0Items.size() - 1);

        for (int i = 0; i < options0Items.size(); i++) {
            ArrayList<String> instantiation = new ArrayList<String>();
            // Index i lines up with options0Items because both follow jobTypeList's order; the
            // first child row is dropped as well.
            List<JobTypeBean> jobTypeList1 = CommonDB.getInstance(context).getChildJobTypeList(jobTypeList.get(i).getJobTypeID());
            jobTypeList1.remove(0);

            for (int j = 0; j < jobTypeList1.size(); j++) {

                instantiation.add(jobTypeList1.get(j).getJobTypeName());
            }
            options1Items.add(instantiation);
        }

        handler.sendEmptyMessage(0);

    }
}
