/*
 * Shows a two-column picker of parent job types and their child types, loaded from CommonDB, and
 * reports the chosen child's type id and name. The first show() creates the view and runs
 * initData() on a new thread. Once the lists are built, handler hides the progress indicator,
 * fills the view and shows it; later show() calls reuse the filled view. options0Items and
 * options1Items are public and share one parent order.
 */
package com.fenvanix.working.widget.picker;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.BaseActivity;
import com.fenvanix.working.bean.JobTypeBean;
import com.fenvanix.working.db.CommonDB;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.util.pickerview.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择职位类型(父类型 + 子类型)
 */
public class JobTypePicker {
    private OptionsPickerView pvOptions;
    private BaseActivity baseActivity;
    private BaseFragment baseFragment;
    private OnClickListener onClickListener;

    /**
     * Parent type names in database order, after initData() drops one entry at each end.
     */
    public ArrayList<String> options0Items = new ArrayList<>();
    /**
     * Child name lists, one for each entry of options0Items at the same index.
     */
    public ArrayList<ArrayList<String>> options1Items = new ArrayList<>();

    public JobTypePicker(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    public JobTypePicker(BaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }

    /**
     * Only the first call loads from the database; later calls dismiss a visible view and show it
     * again.
     */
    public void show() {
        if (pvOptions == null) {
            if (baseActivity != null) {
                pvOptions = new OptionsPickerView(baseActivity);
                pvOptions.setTitle(baseActivity.getString(R.string.send_job_toast_2));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // In this branch baseActivity is set, so the activity itself becomes the
                        // Context for loading.
                        if (baseActivity == null) {
                            initData(baseFragment.getActivity());
                        } else {
                            initData(baseActivity);
                        }
                    }
                }).start();
            } else {
                pvOptions = new OptionsPickerView(baseFragment.getActivity());
                pvOptions.setTitle(baseFragment.getString(R.string.send_job_toast_2));
                // Only the fragment path shows a progress indicator, but handler calls
                // hideProgress on whichever host is set.
                baseFragment.showProgress(R.string.on_loading);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (baseActivity == null) {
                            initData(baseFragment.getActivity());
                        } else {
                            initData(baseActivity);
                        }
                    }
                }).start();
            }

        } else {
            if (pvOptions.isShowing())
                pvOptions.dismiss();
            pvOptions.show();
        }
    }

    /**
     * Appends to both lists, so calling it more than once duplicates their entries.
     */
    public void initData(Context context) {
        List<JobTypeBean> jobtypeBeanList = CommonDB.getInstance(context).getParentJobTypeList();
        // Drops the first parent from the database list before any names are copied.
        jobtypeBeanList.remove(0);
        for (int i = 0; i < jobtypeBeanList.size(); i++) {
            options0Items.add(jobtypeBeanList.get(i).getJobTypeName());
        }
        // Removes the last name only from options0Items while jobtypeBeanList keeps it; the loop
        // below runs over options0Items, so that parent gets no child list. With parents A, B, C
        // and D, the first removal leaves B, C and D, and this step leaves B and C, each of which
        // gets children.
        options0Items.remove(options0Items.size() - 1);
        for (int i = 0; i < options0Items.size(); i++) {
            ArrayList<String> options0Items_1 = new ArrayList<>();
            // Indexes jobtypeBeanList with the same i, which lines up because both lists begin
            // with the same parents.
            List<JobTypeBean> jobTypeBeanList = CommonDB.getInstance(context).getChildJobTypeList(jobtypeBeanList.get(i).getJobTypeID());
            // Drops the first child of each parent before the names are copied.
            jobTypeBeanList.remove(0);
            for (int j = 0; j < jobTypeBeanList.size(); j++) {
                options0Items_1.add(jobTypeBeanList.get(j).getJobTypeName());
            }
            options1Items.add(options0Items_1);
        }
        handler.sendEmptyMessage(0);
    }

    /**
     * Bound to the Looper of the thread that constructs this picker, so hideProgress and the view
     * updates run there.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (baseActivity != null) {
                baseActivity.hideProgress();
            } else {
                baseFragment.hideProgress();
            }
            pvOptions.setPicker(options0Items, options1Items, true);
            pvOptions.setCyclic(false);

            pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int option1, int option2, int option3) {
                    try {
                        // The reported id is looked up by the selected child's name, not by its
                        // position.
                        String jobTypeCode = CommonDB.getInstance(baseActivity).getJobTypeIdByName(options1Items.get(option1).get(option2));
                        onClickListener.onSelect(jobTypeCode, options1Items.get(option1).get(option2));
                    } catch (Exception e) {
                        String jobTypeCode = CommonDB.getInstance(baseActivity).getJobTypeIdByName(options1Items.get(0).get(0));
                        onClickListener.onSelect(jobTypeCode, options1Items.get(0).get(0));
                    }
                }
            });
            pvOptions.show();
        }
    };

    /**
     * Returns this, so it can be chained after the constructor.
     */
    public JobTypePicker addListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    /**
     * False until the first show() has created the view.
     */
    public boolean isShowing() {
        if (pvOptions != null)
            return pvOptions.isShowing();
        else
            return false;
    }

    public void dismiss() {
        if (pvOptions != null)
            pvOptions.dismiss();
    }

    public interface OnClickListener {
        void onSelect(String index, String name);
    }
}
