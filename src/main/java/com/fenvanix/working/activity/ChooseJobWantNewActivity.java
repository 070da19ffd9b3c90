/*
 * Lets the user choose wanted job types from the parent/child catalogue in CommonDB and posts the
 * choice to the server as a pipe-separated ID string. initView builds one row per parent type,
 * with a chip for each child type, and highlights the IDs passed in the "jobid" extra. Each
 * selected type also gets a removable chip in mFlowLayout. The selection lives in three structures
 * kept in step: jobTypeBeen (selected beans), the children of mFlowLayout (in the same order) and
 * textViews (highlighted catalogue chips). If the catalogue table is empty, the job type list is
 * fetched, stored, and initView runs again.
 */
package com.fenvanix.working.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.JobTypeBean;
import com.fenvanix.working.db.CommonDB;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.util.OKCallBack;
import com.fenvanix.working.view.FlowLayout;
import com.fenvanix.working.view.HeaderView;
import com.fenvanix.working.widget.InfoBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择期望工种
 */
public class ChooseJobWantNewActivity extends BaseActivity implements HeaderView.HeaderCallback, LoaderManager.LoaderCallback {
    private HeaderView headerView;
    /**
     * Sends the catalogue fetch and the save request; results come back through the LoaderCallback
     * methods below, told apart by URL.
     */
    private LoaderManager loaderManager;
    /**
     * Holds one inflated row per parent job type; if it is still empty after initView, the local
     * catalogue had no parent rows.
     */
    private LinearLayout linearLayout;
    /**
     * Tray of selected-type chips, each tagged with its job type ID; its child order must match
     * jobTypeBeen because updataListener pairs them by index.
     */
    private FlowLayout mFlowLayout;
    private InfoBar infoBar;
    /**
     * Root view kept so initView can be rerun after a catalogue download.
     */
    private View view;
    /**
     * Built by onRight and read again in onLoadSuccess to hand the saved IDs back to the caller.
     */
    private StringBuilder stringBuilder;
    /**
     * Selected job types in selection order; onRight joins their IDs, and clicks refuse to add
     * once it holds six.
     */
    private List<JobTypeBean> jobTypeBeen = new ArrayList<>();
    /**
     * Preselected IDs from the intent, read only while chips are being built.
     */
    private String[] strings;
    /**
     * Catalogue chips currently shown as selected, each tagged with its ID so deselection can find
     * and restyle it.
     */
    private List<TextView> textViews = new ArrayList<>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = LayoutInflater.from(this).inflate(R.layout.activity_choose_job_want, null);
        setContentView(view);
        // For example "12|34" splits into {"12","34"}; the pipe is escaped because split takes a
        // regex. With no extra, an array of six nulls is used, and TextUtils.equals matches none
        // of them against a non-null ID.
        String str = getIntent().getStringExtra("jobid");
        if (!TextUtils.isEmpty(str)) {
            strings = str.split("\\|");
        } else {
            strings = new String[6];
        }
        // initView must run first because it creates headerView, which setProperties then
        // configures.
        initView(view);
        setProperties();
    }

    protected void initView(View rootView) {
        this.headerView = new HeaderView(rootView, this);
        this.linearLayout = (LinearLayout) findViewById(R.id.ll_contain);
        this.mFlowLayout = (FlowLayout) findViewById(R.id.fl_flow_layout);

        for (JobTypeBean jobTypeBean : CommonDB.getInstance(this).getParentJobTypeListWithoutAll()) {
            View view = View.inflate(this, R.layout.item_choose_job_want_flowlayout, null);
            TextView job_parent = (TextView) view.findViewById(R.id.parent_job_type_name);
            job_parent.setText(jobTypeBean.getJobTypeName());

            FlowLayout flowLayout = (FlowLayout) view.findViewById(R.id.flow_layout);
            for (JobTypeBean jobTypeBean2 : CommonDB.getInstance(this).getChildJobTypeListWithoutAll(jobTypeBean.getJobTypeID())) {
                View view2 = View.inflate(this, R.layout.item_choose_job_want_textview2, null);
                TextView textview = (TextView) view2.findViewById(R.id.textview);
                textview.setText(jobTypeBean2.getJobTypeName());
                // The listener holds this bean instance, the same one added to jobTypeBeen on
                // selection, so a later remove(bean) finds it.
                textview.setOnClickListener(new MyClickListener(jobTypeBean2));
                flowLayout.addView(view2);
                // A preselected child is highlighted, gets a "name  x" tray chip tagged with its
                // ID, and is recorded in textViews and jobTypeBeen.
                for (int i = 0; i < strings.length; i++) {
                    if (TextUtils.equals(strings[i], jobTypeBean2.getJobTypeID())) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            textview.setBackground(ContextCompat.getDrawable(this, R.drawable.flag_06));
                            textview.setTextColor(ContextCompat.getColor(this, R.color.blue));
                        } else {
                            textview.setBackgroundResource(R.drawable.flag_06);
                            textview.setTextColor(ContextCompat.getColor(this, R.color.blue));
                        }
                        View view3 = View.inflate(this, R.layout.item_choose_job_want_textview3, null);
                        TextView textview2 = (TextView) view3.findViewById(R.id.textview);
                        textview2.setText(jobTypeBean2.getJobTypeName() + "  x");
                        view3.setTag(jobTypeBean2.getJobTypeID());
                        mFlowLayout.addView(view3);
                        textview.setTag(jobTypeBean2.getJobTypeID());
                        textViews.add(textview);
                        jobTypeBeen.add(jobTypeBean2);
                        // Rebinds every tray chip, since the new tray child and its bean were just
                        // appended at matching indices.
                        updataListener();
                    }
                }
            }
            flowLayout.relayoutToCompress();
            // A parent with no children gets a single chip standing for the parent itself, built
            // from a copy of its ID and names, with the same preselection handling.
            if (CommonDB.getInstance(this).getChildJobTypeListWithoutAll(jobTypeBean.getJobTypeID()).size() == 0) {
                View view2 = View.inflate(this, R.layout.item_choose_job_want_textview2, null);
                TextView textview = (TextView) view2.findViewById(R.id.textview);
                JobTypeBean jobTypeBean1 = new JobTypeBean(jobTypeBean.getJobTypeID(), jobTypeBean.getJobTypeName(), jobTypeBean.getJobtypename_en());
                textview.setText(jobTypeBean1.getJobTypeName());
                textview.setOnClickListener(new MyClickListener(jobTypeBean1));
                flowLayout.addView(view2);
                for (int i = 0; i < strings.length; i++) {
                    if (TextUtils.equals(strings[i], jobTypeBean1.getJobTypeID())) {
                        textview.setBackgroundResource(R.drawable.flag_06);
                        textview.setTextColor(ContextCompat.getColor(this, R.color.blue));
                        View view3 = View.inflate(this, R.layout.item_choose_job_want_textview3, null);
                        TextView textview2 = (TextView) view3.findViewById(R.id.textview);
                        textview2.setText(jobTypeBean1.getJobTypeName() + "  x");
                        view3.setTag(jobTypeBean1.getJobTypeID());
                        mFlowLayout.addView(view3);
                        textview.setTag(jobTypeBean1.getJobTypeID());
                        textViews.add(textview);
                        jobTypeBeen.add(jobTypeBean1);
                        updataListener();
                    }
                }
            }
            linearLayout.addView(view);
        }

        // No rows means the local catalogue is empty, so it is fetched; onLoadSuccess stores it
        // and calls initView again.
        if (linearLayout.getChildCount() == 0) {
            showProgress(R.string.on_loading);
            loaderManager = new LoaderManager(this);
            loaderManager.loaderGet("https://api.app.example/index.php?r=common/jobtype");
        }
    }

    @Override
    protected void setProperties() {
        // Assigned after initView, so it replaces the instance made there when a fetch was
        // started; both report to this activity.
        this.loaderManager = new LoaderManager(this);
        this.headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
        this.headerView.showRight(false, true, 0, R.string.save);
        this.headerView.setTitle(R.string.remote_skills);
    }

    @Override
    public void onLoadToken(String token) {

    }

    /**
     * Failures are routed by request URL: a failed save only clears the spinner, while a failed
     * catalogue fetch shows a retry dialog.
     */
    @Override
    public void onLoadError(final String url, int code, String message) {
        switch (url) {
            case "https://api.app.example/index.php?r=person/savehopejobtype":
                hideProgress();
                break;
            case "https://api.app.example/index.php?r=common/jobtype":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        // The InfoBar is created once and reused; its right button re-sends the
                        // same captured URL and shows the spinner again.
                        if (infoBar == null) {
                            infoBar = new InfoBar();
                            infoBar.init(getString(R.string.prompt),
                                    getString(R.string.connect_failuer_toast),
                                    "",
                                    getString(R.string.try_again));
                            infoBar.setOnClickListener(new InfoBar.InfoBarClickCallback() {
                                @Override
                                public void onInfoBarRButton() {
                                    loaderManager.loaderGet(url);
                                    showProgress(R.string.on_loading);
                                }

                                @Override
                                public void onInfoBarLButton() {

                                }
                            });
                        }
                        infoBar.show(getSupportFragmentManager(), "");
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadSuccess(String url, String result) {
        switch (url) {
            case "https://api.app.example/index.php?r=person/savehopejobtype":
                hideProgress();
                Intent intent = new Intent();
                // Returns the same pipe-joined string that was posted, for example "3|7", or ""
                // when nothing was selected.
                intent.putExtra("job_want_id", "" + stringBuilder.toString());
                setResult(RESULT_OK, intent);
                finish();
                break;
            case "https://api.app.example/index.php?r=common/jobtype":
                // The response body is written into the job type table; once the write calls back,
                // the UI thread hides the spinner and reruns initView to build rows from the new
                // data.
                CommonDB.getInstance(this).updateTB_JOB_TYPE(result, new OKCallBack() {
                    @Override
                    public void doSomething() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                                initView(view);
                            }
                        });
                    }
                });

                break;
            default:
                break;
        }
    }

    @Override
    public void onLeft() {
        onBackPressed();
    }

    /**
     * Save button: joins the selected IDs in selection order with "|" and no trailing separator,
     * so IDs "3" and "7" give "3|7".
     */
    @Override
    public void onRight() {
        stringBuilder = new StringBuilder();

        for (int i = 0; i < jobTypeBeen.size(); i++) {
            stringBuilder.append(jobTypeBeen.get(i).getJobTypeID());
            if (i != jobTypeBeen.size() - 1) {
                stringBuilder.append("|");
            }
        }
        saveHopeId(stringBuilder.toString());
    }

    /**
     * Posts the user ID, person ID and session token from LoginDB together with the joined IDs as
     * hope_jobtype; the reply arrives in onLoadSuccess or onLoadError under the savehopejobtype
     * URL.
     */
    private void saveHopeId(String s) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("personid", LoginDB.getInstance().getPersonID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        map.put("hope_jobtype", s);
        loaderManager.loaderPost("https://api.app.example/index.php?r=person/savehopejobtype", map);
        showProgress(R.string.loading_save);
    }

    /**
     * Shared by catalogue chips and tray chips; a click toggles the bean's job type in or out of
     * the selection.
     */
    private class MyClickListener implements View.OnClickListener {
        private JobTypeBean bean;

        public MyClickListener(JobTypeBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            // Selection is tested by ID, not by instance.
            boolean isSame = false;
            for (JobTypeBean bean2 : jobTypeBeen) {
                if (TextUtils.equals(bean.getJobTypeID(), bean2.getJobTypeID())) {
                    isSame = true;
                }
            }
            if (isSame == false) {
                // Adding is refused once six types are selected; a seventh click only shows a
                // toast.
                if (jobTypeBeen.size() == 6) {
                    showToast(R.string.atmost6);
                    return;
                } else {
                    jobTypeBeen.add(bean);
                    View view3 = View.inflate(ChooseJobWantNewActivity.this, R.layout.item_choose_job_want_textview3, null);
                    TextView textview2 = (TextView) view3.findViewById(R.id.textview);
                    textview2.setText(bean.getJobTypeName() + "  x");
                    view3.setTag(bean.getJobTypeID());
                    mFlowLayout.addView(view3);
                    // Tagging the clicked catalogue chip lets a later deselection from the tray
                    // find it in textViews.
                    v.setTag(bean.getJobTypeID());
                    textViews.add((TextView) v);
                    updataListener();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        v.setBackground(ContextCompat.getDrawable(ChooseJobWantNewActivity.this, R.drawable.flag_06));
                        ((TextView) v).setTextColor(ContextCompat.getColor(ChooseJobWantNewActivity.this, R.color.blue));
                    } else {
                        v.setBackgroundResource(R.drawable.flag_06);
                        ((TextView) v).setTextColor(ContextCompat.getColor(ChooseJobWantNewActivity.this, R.color.blue));
                    }
                }
            } else {

                // Deselect: drop the bean, remove its tray chip found by the ID tag, then reset
                // the highlighted catalogue chip with that ID.
                jobTypeBeen.remove(bean);
                View view = mFlowLayout.findViewWithTag(bean.getJobTypeID());
                mFlowLayout.removeView(view);
                int index = -1;
                // Scans all of textViews; if several entries carry the ID, all are restyled but
                // only the last index is removed.
                for (int i = 0; i < textViews.size(); i++) {
                    if (TextUtils.equals(bean.getJobTypeID(), (String) textViews.get(i).getTag())) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            textViews.get(i).setBackground(ContextCompat.getDrawable(ChooseJobWantNewActivity.this, R.drawable.flag_02));
                            textViews.get(i).setTextColor(ContextCompat.getColor(ChooseJobWantNewActivity.this, R.color.fontColorBlack9));
                        } else {
                            textViews.get(i).setBackgroundResource(R.drawable.flag_02);
                            textViews.get(i).setTextColor(ContextCompat.getColor(ChooseJobWantNewActivity.this, R.color.fontColorBlack9));
                        }
                        index = i;
                    }
                }
                if (index > -1) {
                    textViews.remove(index);
                }
                // The clicked view is reset as well; when the click came from a tray chip, this is
                // the removed tray TextView, so the catalogue chip is reset only by the loop
                // above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    v.setBackground(ContextCompat.getDrawable(ChooseJobWantNewActivity.this, R.drawable.flag_02));
                    ((TextView) v).setTextColor(ContextCompat.getColor(ChooseJobWantNewActivity.this, R.color.fontColorBlack9));
                } else {
                    v.setBackgroundResource(R.drawable.flag_02);
                    ((TextView) v).setTextColor(ContextCompat.getColor(ChooseJobWantNewActivity.this, R.color.fontColorBlack9));
                }
            }
        }
    }

    /**
     * Pairs tray child i with jobTypeBeen entry i and binds the listener to the tray chip's first
     * inner view, so both must have the same length and order and each tray root must be a
     * ViewGroup. Removal does not call this, because each listener holds its own bean rather than
     * an index.
     */
    private void updataListener() {

        for (int i = 0; i < mFlowLayout.getChildCount(); i++) {
            View view = ((ViewGroup) mFlowLayout.getChildAt(i)).getChildAt(0);
            JobTypeBean bean = jobTypeBeen.get(i);
            view.setOnClickListener(new MyClickListener(bean));
        }
    }
}
