/*
 * Lists every job posting of one company in a pull-to-refresh list that loads more pages as the
 * user scrolls and lets the owner post new jobs. The company id comes from the launching intent
 * and feeds a paging model, which the adapter reads from directly. The model reports results
 * through the data callbacks, which stop the refresh spinner and redraw the list. A row tap either
 * returns the chosen job to the caller, when opened from a chat or an invitation, or opens that
 * job's detail screen.
 */
package com.fenvanix.working.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenvanix.working.R;
import com.fenvanix.working.adapter.CompanyFullPositionAdapter;
import com.fenvanix.working.bean.CompanyFullPositionListBean;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.db.ProfileDB;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.model.CompanyFullPositionModel;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.SwpipeListViewOnScrollListener;
import com.fenvanix.working.view.HeaderView;
import com.fenvanix.working.widget.InfoBar;

/**
 * 全部招聘岗位
 */

public class CompanyFullPositionActivity extends BaseActivity implements HeaderView.HeaderCallback, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, DataCallback, InfoBar.InfoBarClickCallback {

    private SwipeRefreshLayout refreshLayout;
    private InfoBar infoBar;
    private ListView listView;
    /**
     * Id of the company whose jobs are shown, read from the "companyid" intent extra; it is also
     * compared with the logged-in company to decide owner-only actions.
     */
    private String companyId;
    private HeaderView headerView;
    /**
     * Paging data source shared with the adapter; refresh() and nextPage() fill it, and the
     * adapter is told to redraw afterwards.
     */
    private CompanyFullPositionModel model;
    private CompanyFullPositionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_company_full_position, null);
        setContentView(view);
        companyId = getIntent().getStringExtra("companyid");
        initView(view);
        setProperties();
    }

    @Override
    protected void initView(View view) {
        headerView = new HeaderView(view, this);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        listView = (ListView) view.findViewById(R.id.list_view);
    }

    @Override
    protected void setProperties() {
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
        headerView.setTitle(R.string.job_all);
        // The "post new job" button appears only when the logged-in company owns this list and the
        // screen was not opened from an invitation.
        if (TextUtils.equals(LoginDB.getInstance().getCompanyID(), companyId) && !getIntent().getBooleanExtra("from_invatition", false))
            headerView.showRight(false, true, 0, R.string.job_manage_send_new_jobs);

        // A new model is built on every call, including from onRestart, so each return to this
        // screen reloads from the first page.
        model = new CompanyFullPositionModel(companyId);
        model.setDataCallback(this);

        adapter = new CompanyFullPositionAdapter(this);
        adapter.setModel(model);

        listView.setAdapter(adapter);
        // This activity is passed in as the scroll listener, so onScroll below drives paging.
        listView.setOnScrollListener(new SwpipeListViewOnScrollListener(refreshLayout, this));
        listView.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        // The spinner is shown at once, and the first load runs after a 100 ms delay through
        // message 1 on the handler.
        refreshLayout.setRefreshing(true);
        handler.sendEmptyMessageDelayed(1, 100);
    }

    /**
     * Handles only message 1, which shows the spinner and starts the first-page load.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                refreshLayout.setRefreshing(true);
                refresh();
            }
        }
    };

    /**
     * The model fetches page one; the redraw here only shows its current state, and onDataSuccess
     * redraws again once data arrives.
     */
    private void refresh() {
        model.refresh();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLeft() {
        goBack();
    }

    @Override
    public void onRight() {
        String privilege = ProfileDB.getInstance(CompanyFullPositionActivity.this).getCompanyPrivilege(LoginDB.getInstance().getCompanyID());
        // Posting needs a privilege string containing "hire"; a missing privilege counts the same
        // as a lacking one and shows the upgrade prompt.
        if (privilege == null || !privilege.contains("hire")) {
            showLevelTooLow();
        } else if (TextUtils.equals(LoginDB.getInstance().getCompanyID(), companyId) && !getIntent().getBooleanExtra("from_invatition", false)) {
            Intent intent = new Intent(this, PostOfficeActivity.class);
            intent.putExtra("activity_type", 0);
            startActivity(intent);
        }
    }

    @Override
    public void onInfoBarLButton() {
        infoBar.dismiss();
    }

    @Override
    public void onInfoBarRButton() {
        // Opens the upgrade screen with the logged-in company's avatar, name and validity flag,
        // under request code 3210.
        String id = LoginDB.getInstance().getCompanyID();
        String isvalid = ProfileDB.getInstance(this).getCompanyIsvaild(id);
        Intent intent = new Intent(this, PointActivity.class);
        intent.putExtra("avatar", ProfileDB.getInstance(CompanyFullPositionActivity.this).getCompanyProfile(id).getCompanyInfoBean().getAvatar());
        intent.putExtra("name", ProfileDB.getInstance(CompanyFullPositionActivity.this).getCompanyProfile(id).getCompanyInfoBean().getCompanyname());
        intent.putExtra("isvalid", isvalid);
        startActivityForResult(intent, 3210);
    }

    private void showLevelTooLow() {
        // The prompt is created once and reused; it cannot be dismissed by back or outside taps,
        // only by its buttons.
        if (infoBar == null) {
            infoBar = new InfoBar();
            infoBar.setOnClickListener(this);
            infoBar.setCancelable(false);
        }
        infoBar.init(getString(R.string.prompt), getString(R.string.level_low), "", getString(R.string.go_to));
        infoBar.show(getSupportFragmentManager(), "level");
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Rebuilds the model and adapter and starts a fresh load whenever the activity comes back
        // from the background.
        setProperties();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
        //判断是否从用户端邀请函发来
        if (getIntent().getBooleanExtra("from_chat_activity", false) || getIntent().getBooleanExtra("from_invatition", false)) {
            // Picker mode: the tapped job's id and name go back to the caller as the result, and
            // this screen closes.
            CompanyFullPositionListBean.CompanyFullPositionBean selectBean = (CompanyFullPositionListBean.CompanyFullPositionBean) parent.getAdapter().getItem(position);
            Intent i = new Intent();
            i.putExtra("jobid", selectBean.getJob().getJobid());
            i.putExtra("jobname", selectBean.getJob().getJobname());
            setResult(RESULT_OK, i);
            finish();
        } else {
            String jobId = ((CompanyFullPositionListBean.CompanyFullPositionBean) parent.getAdapter().getItem(position)).getJob().getJobid();
            Intent intent = new Intent(this, JobsDetailPersonalActivity.class);
            // When the last login was as a company, the detail screen is told to hide its bottom
            // button.
            if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
                intent.putExtra("hide_bottom_btn", true);
            }
            intent.putExtra("job_id", jobId);
            intent.putExtra("company_id", companyId);
            startActivity(intent);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Paging runs only when the model allows it and the list is not empty.
        if (model.canLoading() && totalItemCount != 0) {
            // Loads the next page once fewer than three rows remain below the visible ones: with
            // 20 rows, the first visible at 15 and 3 visible, 20 - 18 = 2, so nextPage() is
            // called.
            if (totalItemCount - (firstVisibleItem + visibleItemCount) < 3) {
                model.nextPage();
            }
        }

    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onDataSuccess(String url) {
        // Callbacks may arrive off the main thread, so view updates are posted with runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onPreStatus(String url) {

    }

    @Override
    public void onDataFail(String url, String msg) {
        // The failure message is shown, and the spinner is stopped so the user can pull to retry.
        showToast(msg);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onDataTokenFail(String url) {
        // A token failure only stops the spinner; nothing is shown to the user here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }
}
