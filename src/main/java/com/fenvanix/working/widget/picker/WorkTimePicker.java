/*
 * Shows a single-column picker of seven work-day choices for either an activity or a fragment
 * host. On the first show() it creates the picker and loads the labels on a background thread. The
 * thread then messages the handler, which hides the progress indicator, binds the labels, wires
 * the selection callback and shows the picker. Later calls reuse the same picker, and the caller's
 * listener receives the chosen index and label.
 */
package com.fenvanix.working.widget.picker;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.BaseActivity;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.util.pickerview.OptionsPickerView;

import java.util.ArrayList;

/**
 * desc:工作日
 */

public class WorkTimePicker {
    /**
     * Filled once by initData on the worker thread, then read by index by the picker and by the
     * selection callback.
     */
    private ArrayList<String> options0Items = new ArrayList<>();
    //Activity
    private BaseActivity baseActivity;
    //Fragment
    private BaseFragment baseFragment;
    private OptionsPickerView pvOptions;

    /**
     * A Handler created without a looper binds to the thread that constructs this picker, so
     * handleMessage runs there rather than on the loading thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (baseActivity != null)
                baseActivity.hideProgress();
            else
                baseFragment.hideProgress();
            pvOptions.setPicker(options0Items);
            pvOptions.setCyclic(false);
            pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    // The index becomes the id string, so picking index 2 yields id "2" with the
                    // third label; the callback calls the listener directly, so addListener must
                    // be called before a selection can happen.
                    onClickListener.onSelect(options1 + "", options0Items.get(options1));
                }
            });
            pvOptions.show();
        }
    };

    private OnClickListener onClickListener;

    public interface OnClickListener {
        void onSelect(String id, String typeName);
    }

    public WorkTimePicker(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    public WorkTimePicker(BaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }

    /**
     * Only the first call builds the picker and starts loading, and the picker appears once the
     * handler message arrives. Later calls dismiss a visible picker and show it again.
     */
    public void show() {
        //选项选择器
        if (pvOptions == null) {
            if (baseActivity != null) {
                pvOptions = new OptionsPickerView<>(baseActivity);
                pvOptions.setTitle(baseActivity.getString(R.string.job_week));
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (baseActivity == null)
                            initData(baseFragment.getActivity());
                        else
                            initData(baseActivity);
                    }
                });
                thread.start();
            } else {
                pvOptions = new OptionsPickerView<>(baseFragment.getActivity());
                pvOptions.setTitle(baseFragment.getString(R.string.job_week));
                // Only the fragment path shows a loading indicator here; handleMessage hides
                // progress on whichever host is set.
                baseFragment.showProgress(R.string.on_loading);
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (baseActivity == null)
                            initData(baseFragment.getActivity());
                        else
                            initData(baseActivity);
                    }
                });
                thread.start();
            }
        } else {

            if (pvOptions.isShowing()) {
                pvOptions.dismiss();
            }
            pvOptions.show();
        }
    }

    /**
     * Appends rather than replaces, so repeated calls would duplicate labels; the pvOptions null
     * check in show keeps it to one call per instance.
     */
    private void initData(Context context) {
        options0Items.add(context.getString(R.string.work_time_everyday_0));
        options0Items.add(context.getString(R.string.work_time_everyday_1));
        options0Items.add(context.getString(R.string.work_time_everyday_2));
        options0Items.add(context.getString(R.string.work_time_everyday_3));
        options0Items.add(context.getString(R.string.work_time_everyday_4));
        options0Items.add(context.getString(R.string.work_time_everyday_5));
        options0Items.add(context.getString(R.string.work_time_everyday_6));
        handler.sendEmptyMessage(0);
    }

    public WorkTimePicker addListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public boolean isShowing() {
        if (pvOptions != null)
            return pvOptions.isShowing();
        return false;
    }

    public void dismiss() {
        if (pvOptions != null)
            pvOptions.dismiss();
    }


}
