/*
 * Shows the people tied to one job order, whose id comes from the launching intent's "jobid"
 * extra, in a pull-to-refresh list. nextPage posts that id with the logged-in user, token and
 * company ids. Each successful reply replaces the adapter's whole list, so refreshing does not
 * duplicate rows. There is no paging: onScroll does nothing and each refresh repeats the same
 * request. Failures stop the spinner and show the server's message or a generic connection text.
 */
package com.fenvanix.working.didi.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.BaseActivity;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.didi.adapter.CompanyDidiPersonHistoryAdapter;
import com.fenvanix.working.didi.bean.DidiPersonOrderBody;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.util.SwpipeListViewOnScrollListener;
import com.fenvanix.working.view.EmptyView;
import com.fenvanix.working.view.HeaderView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class CompanyDidiPersonHistoryActivity extends BaseActivity implements HeaderView.HeaderCallback
        , LoaderManager.LoaderCallback, AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;

    private HeaderView headerView;

    private LoaderManager loaderManager;

    private CompanyDidiPersonHistoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the company history layout, so the list, swipe layout and empty view ids match
        // that screen.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_company_didi_history, null);
        setContentView(view);
        initView(view);
        setProperties();
    }

    @Override
    protected void initView(View view) {
        headerView = new HeaderView(view, this);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
    }

    @Override
    protected void setProperties() {
        loaderManager = new LoaderManager(this);

        headerView.setTitle(R.string.dd_73);
        headerView.showRight(true, false, 0, R.drawable.ic_change);
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);

        ListView listView = (ListView) findViewById(R.id.list_didi_his);
        adapter = new CompanyDidiPersonHistoryAdapter(this);
        listView.setOnScrollListener(new SwpipeListViewOnScrollListener(refreshLayout, this));
        listView.setAdapter(adapter);
        listView.setEmptyView((EmptyView) findViewById(R.id.empty_view));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setRefreshing(false);
        // First load; a pull to refresh calls the same method.
        nextPage();
    }

    @Override
    public void onLeft() {
        goBack();
    }

    @Override
    public void onRight() {

    }

    @Override
    public void onLoadToken(String newToken) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onLoadSuccess(String url, final String data) {
        // Only replies to the agreed-person request are handled; other URLs fall through.
        switch (url) {
            case "https://api.app.example/index.php?r=didi/joborderagreedperson":
                Log.e("----4444----", "  " + data);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Gson gson = new Gson();
                        DidiPersonOrderBody body = gson.fromJson(data, DidiPersonOrderBody.class);
                        // Replaces rather than appends, since each request returns the full list.
                        adapter.setData(body.getBody());
                        refreshLayout.setRefreshing(false);
                    }
                });

                break;
        }
    }

    @Override
    public void onLoadError(String url, int code, final String errorMsg) {
        switch (url) {
            case "https://api.app.example/index.php?r=didi/joborderagreedperson":
                Log.e("----4444----", code + "  " + errorMsg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        // A null or empty server message falls back to the generic
                        // connection-failed string.
                        showToast(TextUtils.isEmpty(errorMsg) ? getString(R.string.connection_failed_try_again) : errorMsg);
                    }
                });
                break;
        }
    }


    private void nextPage() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        map.put("companyid", LoginDB.getInstance().getCompanyID());
        // The intent's "jobid" extra is sent under the "joborderid" parameter name.
        map.put("joborderid", getIntent().getStringExtra("jobid"));

        loaderManager.loaderPost("https://api.app.example/index.php?r=didi/joborderagreedperson", map);
    }

    /**
     * Repeats the same single request; its reply replaces the list.
     */
    @Override
    public void onRefresh() {
        nextPage();
    }
}
