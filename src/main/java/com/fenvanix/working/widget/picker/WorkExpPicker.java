/*
 * Shows a one-column picker of six work-experience levels read from string resources and reports
 * the chosen index and label. The first show() creates the view and loads the labels on a new
 * thread. That thread then posts to handler, which hides the progress indicator, fills the view
 * and shows it. Later show() calls reuse the filled view.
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
 * 选择工作经验
 */
public class WorkExpPicker {
    private OptionsPickerView pvOptions;
    private BaseActivity baseActivity;
    private BaseFragment baseFragment;
    private OnClickListener onClickListener;

    private ArrayList<String> options0Items = new ArrayList<>();

    public WorkExpPicker(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    public WorkExpPicker(BaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }

    /**
     * Only the first call loads data; later calls dismiss a visible view and show the filled one
     * again.
     */
    public void show() {
        if (pvOptions == null) {
            if (baseActivity != null) {
                pvOptions = new OptionsPickerView(baseActivity);
                // Titled from R.string.work_exp.
                pvOptions.setTitle(baseActivity.getString(R.string.work_exp));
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
                pvOptions.setTitle(baseFragment.getString(R.string.work_exp));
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
     * Appends to options0Items, so it must run only once per picker, which show() ensures.
     */
    private void initData(Context context) {
        options0Items.add(context.getString(R.string.work_exp_1));
        options0Items.add(context.getString(R.string.work_exp_2));
        options0Items.add(context.getString(R.string.work_exp_3));
        options0Items.add(context.getString(R.string.work_exp_4));
        options0Items.add(context.getString(R.string.work_exp_5));
        options0Items.add(context.getString(R.string.work_exp_6));
        handler.sendEmptyMessage(0);
    }

    /**
     * Bound to the Looper of the thread that constructs this picker, so the view is filled and
     * shown there after loading ends.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (baseActivity != null) {
                baseActivity.hideProgress();
            } else {
                baseFragment.hideProgress();
            }
            pvOptions.setPicker(options0Items);
            pvOptions.setCyclic(false);

            pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int option1, int option2, int option3) {
                    // The index is the zero-based position as a string, so picking the fourth
                    // entry gives "3" with the work_exp_4 label. addListener must have been called
                    // before a selection is confirmed.
                    onClickListener.onSelect(option1 + "", options0Items.get(option1));
                }
            });
            pvOptions.show();
        }
    };

    /**
     * Returns this, so it can be chained after the constructor.
     */
    public WorkExpPicker addListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public boolean isShowing() {
        if (pvOptions != null)
            return pvOptions.isShowing();
        else
            return false;
    }

    /**
     * Does nothing before the first show().
     */
    public void dismiss() {
        if (pvOptions != null)
            pvOptions.dismiss();
    }

    public interface OnClickListener {
        void onSelect(String index, String name);
    }
}
