/*
 * Lets the user pick up to six wanted job types from a two-level list read from CommonDB, and
 * returns their IDs as one pipe-separated string. onCreate splits the incoming "jobid" extra.
 * initView then builds one section per parent type with a tappable option per child type,
 * highlighting options whose ID is in that array and adding a removable chip for each to the
 * selection row. MyClickListener toggles a type and keeps jobTypeBeen, the highlighted options in
 * textViews and the chips in mFlowLayout in step. If the database holds no types, the list is
 * fetched, stored and initView runs again; saving joins the selected IDs and finishes with
 * RESULT_OK.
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
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.util.OKCallBack;
import com.fenvanix.working.view.FlowLayout;
import com.fenvanix.working.view.HeaderView;
import com.fenvanix.working.widget.InfoBar;

import java.util.ArrayList;
import java.util.List;

public class ChooseJobWantActivity extends BaseActivity implements HeaderView.HeaderCallback, LoaderManager.LoaderCallback {

    private View view;
    private HeaderView headerView;    private LinearLayout linearLayout;    private FlowLayout mFlowLayout;    private LoaderManager loaderManager;    private InfoBar infoBar;
    /**
     * Selected types in selection order. The order must match the chips in mFlowLayout because
     * updataListener pairs them by index, and the size is what the six-item limit checks.
     */
    private List<JobTypeBean> jobTypeBeen = new ArrayList<>();
    /**
     * textViews holds the highlighted option TextViews, each tagged with its type ID so a deselect
     * can find and reset it; strings holds the IDs passed in for preselection.
     */
    private List<TextView> textViews = new ArrayList<>();    private String[] strings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = LayoutInflater.from(this).inflate(R.layout.activity_choose_job_want, null);
        setContentView(view);
        // The extra carries IDs joined by "|", for example "3|17", the same format onRight
        // produces.
        String jobid = getIntent().getStringExtra("jobid");
        if (!TextUtils.isEmpty(jobid)) {
            // The bar is escaped because split takes a regex and a bare "|" would match the empty
            // string; "3|17" gives ["3","17"].
            strings = jobid.split("\\|");
        } else {
            // Six null entries keep the match loops below running; TextUtils.equals lets them
            // match only a null ID.
            strings = new String[6];
        }
        initView(view);
        setProperties();
    }

    @Override
    protected void initView(View root) {
        headerView = new HeaderView(root, this);
        linearLayout = (LinearLayout) findViewById(R.id.ll_contain);
        mFlowLayout = (FlowLayout) findViewById(R.id.fl_flow_layout);
        List<JobTypeBean> jobTypeBeanList = CommonDB.getInstance(this).getParentJobTypeListWithoutAll();
        for (JobTypeBean jobTypeBean :
                jobTypeBeanList) {
            // Each parent gets its own section view holding its name and a FlowLayout of child
            // options; the section joins linearLayout only after it is filled.
            View flowlayout = View.inflate(ChooseJobWantActivity.this, R.layout.item_choose_job_want_flowlayout, null);
            TextView textView = (TextView) flowlayout.findViewById(R.id.parent_job_type_name);
            textView.setText(jobTypeBean.getJobTypeName());
            FlowLayout flowLayout = (FlowLayout) flowlayout.findViewById(R.id.flow_layout);
            List<JobTypeBean> beanList = CommonDB.getInstance(this).getChildJobTypeListWithoutAll(jobTypeBean.getJobTypeID());
            for (int i = 0; i < beanList.size(); i++) {
                JobTypeBean childjobTypeBean = beanList.get(i);
                View inflate = View.inflate(this, R.layout.item_choose_job_want_textview2, null);
                TextView childtextView = (TextView) inflate.findViewById(R.id.textview);
                childtextView.setText(childjobTypeBean.getJobTypeName());
                // Each option gets a listener bound to its own bean, so tapping it toggles that
                // type.
                childtextView.setOnClickListener(new MyClickListener(childjobTypeBean));                                flowLayout.addView(inflate);
                // Every matching entry in strings preselects the option, so an ID listed twice in
                // the extra adds two chips and two entries to jobTypeBeen.
                for (int j = 0; j < strings.length; j++) {
                    if (TextUtils.equals(strings[j], childjobTypeBean.getJobTypeID())) {
                        // setBackground needs API 16; older releases fall back to
                        // setBackgroundResource with the same drawable.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            childtextView.setBackground(ContextCompat.getDrawable(ChooseJobWantActivity.this, R.drawable.flag_06));
                            childtextView.setTextColor(ContextCompat.getColor(ChooseJobWantActivity.this, R.color.blue));
                        } else {
                            childtextView.setBackgroundResource(R.drawable.flag_06);
                            childtextView.setTextColor(ContextCompat.getColor(ChooseJobWantActivity.this, R.color.blue));
                        }
                        // The chip is tagged with the type ID so a later deselect can find it with
                        // findViewWithTag; its text shows the name followed by "  x".
                        View inflate3 = View.inflate(this, R.layout.item_choose_job_want_textview3, null);                        TextView tv = (TextView) inflate3.findViewById(R.id.textview);
                        tv.setText(childjobTypeBean.getJobTypeName() + "  x");
                        inflate3.setTag(childjobTypeBean.getJobTypeID());
                        mFlowLayout.addView(inflate3);
                        childtextView.setTag(childjobTypeBean.getJobTypeID());
                        textViews.add(childtextView);                        jobTypeBeen.add(childjobTypeBean);
                        // Rebinds every chip after each addition, since chips and jobTypeBeen must
                        // line up by index.
                        updataListener();
                    }
                }
            }
            flowLayout.relayoutToCompress();
            // A parent type without children is offered as a single selectable item
            if(CommonDB.getInstance(this).getChildJobTypeListWithoutAll(jobTypeBean.getJobTypeID()).size()==0){
                View inflate = View.inflate(this, R.layout.item_choose_job_want_textview2, null);
                TextView childtextView = (TextView) inflate.findViewById(R.id.textview);
                // A copy of the parent bean serves as the option, so selecting it returns the
                // parent's own ID.
                JobTypeBean bean1 = new JobTypeBean(jobTypeBean.getJobTypeID(), jobTypeBean.getJobTypeName(), jobTypeBean.getJobtypename_en());
                childtextView.setText(bean1.getJobTypeName());
                childtextView.setOnClickListener(new MyClickListener(bean1));                flowLayout.addView(inflate);
                for (int j = 0; j < strings.length; j++) {
                    // This item is matched against the parent's own ID, and the chip and tag use
                    // that same value.
                    if (TextUtils.equals(strings[j],bean1.getJobTypeID())) {
                            childtextView.setBackgroundResource(R.drawable.flag_06);
                            childtextView.setTextColor(ContextCompat.getColor(ChooseJobWantActivity.this, R.color.blue));
                        View inflate3 = View.inflate(this, R.layout.item_choose_job_want_textview3, null);
                        TextView tv = (TextView) inflate3.findViewById(R.id.textview);                        tv.setText(bean1.getJobTypeName() + "  x");
                        inflate3.setTag(bean1.getJobTypeID());
                        mFlowLayout.addView(inflate3);
                        childtextView.setTag(bean1.getJobTypeID());
                        textViews.add(childtextView);                        jobTypeBeen.add(bean1);
                        updataListener();
                    }
                }
            }
            linearLayout.addView(flowlayout);
        }
        // An empty container means the job type table held no parents, so the list is requested
        // from the server; onLoadSuccess refills the table and calls initView again.
        if(linearLayout.getChildCount()==0){
            showProgress(R.string.on_loading);
                        loaderManager=new LoaderManager(this);
            loaderManager.loaderGet("https://api.jobs.example/index.php?r=common/jobtype");
        }
    }

    @Override
    protected void setProperties() {
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
        headerView.showRight(false, true, 0, R.string.save);
        headerView.setTitle(R.string.remote_skills);
    }

    @Override
    public void onLeft() {
        onBackPressed();
    }

    @Override
    public void onRight() {
        // Joins the selected IDs in selection order with "|" and no trailing bar: IDs 3 and 17
        // give "3|17", and no selection gives an empty string.
        Intent intent = new Intent();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i= 0; i < jobTypeBeen.size(); i++) {
            stringBuilder.append(jobTypeBeen.get(i).getJobTypeID()) ;
            if(i!=jobTypeBeen.size()-1){
                stringBuilder.append("|");
            }
        }
        intent.putExtra("job_want_id", stringBuilder.toString() + "");
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onLoadSuccess(String url, String response) {
        // CommonDB rewrites the job type table from the response, and its callback posts the UI
        // work to the main thread through runOnUiThread.
        CommonDB.getInstance(this).updateTB_JOB_TYPE(response, new OKCallBack() {
            @Override
            public void doSomething() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        // Rebuilds from the freshly stored table into the still-empty
                        // linearLayout, since the fetch only starts when it had no sections.
                        initView(view);
                    }
                });
            }
        });
    }

    @Override
    public void onLoadError(String url, int reason, String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                // The InfoBar is built once and reused, so repeated failures show the same dialog
                // with its retry action.
                if (infoBar == null) {
                    infoBar = new InfoBar();
                    infoBar.init(getString(R.string.prompt), getString(R.string.connect_failuer_toast), "", getString(R.string.try_again));
                    infoBar.setOnClickListener(new InfoBar.InfoBarClickCallback() {

                        @Override
                        public void onInfoBarRButton() {
                            // Retry reuses the loaderManager created in initView; it exists here
                            // because a load error only follows a fetch started there.
                            loaderManager.loaderGet("https://api.jobs.example/index.php?r=common/jobtype");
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
    }

    @Override
    public void onLoadToken(String token) {

    }

    /**
     * Toggles one job type. It is bound both to options in the type lists and, through
     * updataListener, to chips in the selection row, so tapping either a highlighted option or its
     * chip deselects the type.
     */
    private class MyClickListener implements View.OnClickListener {

        private JobTypeBean bean;

        public MyClickListener(JobTypeBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {

            // Membership is checked by type ID across the whole selection, not by the tapped
            // view's state.
            boolean isContain = false;
            for (JobTypeBean jobtypebean: jobTypeBeen) {
                if (TextUtils.equals(bean.getJobTypeID(),jobtypebean.getJobTypeID())) {
                    isContain = true;
                }
            }
            if(!isContain){


                // Caps the selection at six: with six selected, a further tap on an unselected
                // type only shows a toast and changes nothing, while deselecting is never blocked.
                if (jobTypeBeen.size() == 6) {
                    showToast(R.string.atmost6);
                    return;
                }
                jobTypeBeen.add(bean);
                View inflate3 = View.inflate(ChooseJobWantActivity.this, R.layout.item_choose_job_want_textview3, null);
                TextView tv = (TextView) inflate3.findViewById(R.id.textview);
                tv.setText(bean.getJobTypeName() + "  x");
                inflate3.setTag(bean.getJobTypeID());
                mFlowLayout.addView(inflate3);
                // Tagging the tapped option with its ID lets a later deselect from its chip find
                // and restyle it through textViews.
                v.setTag(bean.getJobTypeID());
                textViews.add((TextView)v);
                updataListener();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    v.setBackground(ContextCompat.getDrawable(ChooseJobWantActivity.this, R.drawable.flag_06));
                    ((TextView)v).setTextColor(ContextCompat.getColor(ChooseJobWantActivity.this,R.color.blue));
                } else {
                    v.setBackgroundResource(R.drawable.flag_06);
                    ((TextView)v).setTextColor(ContextCompat.getColor(ChooseJobWantActivity.this,R.color.blue));
                }
            }else{

                jobTypeBeen.remove(bean);
                // The chip is found by its ID tag and removed from the selection row.
                View mFlowLayoutViewWithTag = mFlowLayout.findViewWithTag(bean.getJobTypeID());
                mFlowLayout.removeView(mFlowLayoutViewWithTag);                int removePosition=-1;
                // Scans textViews for the option tagged with this ID, resets it to the unselected
                // look and records its index so it is dropped after the loop rather than while
                // iterating.
                for (int i = 0; i < textViews.size(); i++) {
                    if(TextUtils.equals(bean.getJobTypeID(),(String)textViews.get(i).getTag())){
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            textViews.get(i).setBackground(ContextCompat.getDrawable(ChooseJobWantActivity.this, R.drawable.flag_02));
                            textViews.get(i).setTextColor(ContextCompat.getColor(ChooseJobWantActivity.this,R.color.fontColorBlack9));
                        } else {
                            textViews.get(i).setBackgroundDrawable(ContextCompat.getDrawable(ChooseJobWantActivity.this, R.drawable.flag_02));
                            textViews.get(i).setTextColor(ContextCompat.getColor(ChooseJobWantActivity.this,R.color.fontColorBlack9));
                        }
                        removePosition=i;
                    }
                }
                if(removePosition>-1){
                    textViews.remove(removePosition);
                }


                // v is restyled too, which covers a tap on the option itself; when the tap came
                // from a chip, v belongs to the chip just removed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    v.setBackground(ContextCompat.getDrawable(ChooseJobWantActivity.this, R.drawable.flag_02));
                    ((TextView)v).setTextColor(ContextCompat.getColor(ChooseJobWantActivity.this,R.color.fontColorBlack9));
                } else {
                    v.setBackgroundDrawable(ContextCompat.getDrawable(ChooseJobWantActivity.this, R.drawable.flag_02));
                    ((TextView)v).setTextColor(ContextCompat.getColor(ChooseJobWantActivity.this,R.color.fontColorBlack9));
                }
            }


        }
    }

    /**
     * Gives each chip in the selection row a listener for the jobTypeBeen entry at the same index,
     * set on the chip's first child view. This pairs correctly only while chip order and list
     * order match and every chip root is a ViewGroup.
     */
    private void updataListener(){
        for (int i = 0; i < mFlowLayout.getChildCount(); i++) {
            View childAt = ((ViewGroup) mFlowLayout.getChildAt(i)).getChildAt(0);
            JobTypeBean bean = jobTypeBeen.get(i);
            childAt.setOnClickListener(new MyClickListener(bean));
        }
    }
}
