/*
 * Shows the company's paged history of job orders in a pull-to-refresh list and opens one order's
 * detail page on tap. nextPage posts the current page number with the logged-in user, token and
 * company ids. onLoadSuccess appends the parsed rows, advances page and marks the end when a page
 * comes back short. onScroll asks for the next page near the bottom, and onRefresh restarts from
 * page 0. The isLoading, isEnd and refreshPending flags keep to one request in flight, and a
 * refresh asked for mid-request is replayed once that request finishes.
 */
package com.fenvanix.working.didi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.BaseActivity;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.didi.PersonDidiDescActivity;
import com.fenvanix.working.didi.adapter.DidiHistoryAdapter;
import com.fenvanix.working.didi.bean.CompanyHistoryBody;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.util.SwpipeListViewOnScrollListener;
import com.fenvanix.working.view.EmptyView;
import com.fenvanix.working.view.HeaderView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 企业端的滴滴历史记录 */
public class CompanyDidiHistoryActivity extends BaseActivity implements HeaderView.HeaderCallback, LoaderManager.LoaderCallback,
        AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    private HeaderView headerView;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Zero-based page to request next; it only advances after a reply parses, so a failed page is
     * asked for again.
     */
    private int page = 0;

    /**
     * True from nextPage until the reply or error is handled on the UI thread; it blocks scroll
     * paging and defers refresh.
     */
    private boolean isLoading = false;

    /**
     * Set once a page returns fewer than 5 rows; cleared only by onRefresh.
     */
    private boolean isEnd = false;

    /**
     * Set when a refresh arrives while a request is in flight; the reply to that request is then
     * dropped and the refresh runs instead.
     */
    private boolean refreshPending = false;

    /**
     * All rows loaded so far across pages; the adapter is handed this same list after each page.
     */
    private List<CompanyHistoryBody.CompanyHistoryBean> companyHistoryBeen = new ArrayList<>();

    private LoaderManager loaderManager;

    private DidiHistoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        adapter = new DidiHistoryAdapter(this);
        listView.setOnScrollListener(new SwpipeListViewOnScrollListener(refreshLayout, this));
        listView.setAdapter(adapter);
        listView.setEmptyView((EmptyView) findViewById(R.id.empty_view));
        listView.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setRefreshing(false);
        // Loads page 0; later pages come from onScroll once the list has rows.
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
    public void onLoadSuccess(String url, final String data) {
        switch (url) {
            case "https://api.app.example/index.php?r=didi/joborderhistory":
                Log.e("----4444----", "  " + data);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh was asked for mid-request, so these rows belong to the old
                        // listing; they are dropped, isLoading is cleared so onRefresh is not
                        // deferred again, and loading restarts from page 0.
                        if (refreshPending) {
                            refreshPending = false;
                            isLoading = false;
                            onRefresh();
                            return;
                        }
                        try {
                            Gson gson = new Gson();
                            CompanyHistoryBody body = gson.fromJson(data, CompanyHistoryBody.class);
                            companyHistoryBeen.addAll(body.getBody());
                            page++;

                            isLoading = false;
                            // A short page ends paging: 5 rows leaves isEnd false and onScroll may
                            // ask for the next page, while 3 rows stops further requests.
                            if (body.getBody().size() < 5) {
                                isEnd = true;
                            }
                            adapter.setData(companyHistoryBeen);
                            refreshLayout.setRefreshing(false);
                        } catch (Exception e) {
                            isLoading = false;
                            refreshLayout.setRefreshing(false);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onLoadError(String url, int code, String errorMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cleared before the pending check so the replayed onRefresh is not deferred
                // again.
                isLoading = false;
                if (refreshPending) {
                    refreshPending = false;
                    onRefresh();
                    return;
                }
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (canLoading()) {
            // Requests when fewer than 3 rows remain below the visible window: with 10 rows, first
            // 4 and 4 visible, 10 - 8 = 2 triggers a load. A total of 0 skips the empty list,
            // whose first page is requested from setProperties.
            if (totalItemCount != 0 && totalItemCount - (firstVisibleItem + visibleItemCount) < 3) {
                nextPage();
            }
        }
    }

    private boolean canLoading() {
        return !isEnd && !isLoading;
    }

    private void nextPage() {
        isLoading = true;
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        map.put("companyid", LoginDB.getInstance().getCompanyID());
        map.put("page", page + "");

        loaderManager.loaderPost("https://api.app.example/index.php?r=didi/joborderhistory", map);
        Log.e("----4444----", "  " + "https://api.app.example/index.php?r=didi/joborderhistory");
    }

    @Override
    public void onRefresh() {
        // State can't be reset under an in-flight request, whose reply would then be appended
        // after the clear; the refresh is replayed from onLoadSuccess or onLoadError.
        if (isLoading) {
            refreshPending = true;
            return;
        }
        page = 0;
        isEnd = false;
        // The adapter is only handed the list again through setData when the page 0 reply arrives.
        companyHistoryBeen.clear();
        nextPage();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Takes the row from the list's adapter at the tapped position and opens its detail page
        // with the row's joborderid and a status of "-1".
        CompanyHistoryBody.CompanyHistoryBean orderBean = (CompanyHistoryBody.CompanyHistoryBean) parent.getAdapter().getItem(position);
        Intent intent = new Intent(this, PersonDidiDescActivity.class);
        intent.putExtra("joborderid", orderBean.getJoborderid());
        intent.putExtra("status", "-1");
        startActivity(intent);
    }
}
