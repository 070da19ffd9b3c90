/*
 * Shows the signed-in person's order history as a paged, pull-to-refresh list and opens a detail
 * screen for a tapped row. nextPage posts the current page number with credentials from LoginDB.
 * onLoadSuccess parses the reply on the UI thread, appends it to companyHistoryBeen and hands the
 * whole list to the adapter. The flags isLoading, isEnd and refreshPending are shared by the
 * scroll, refresh and load callbacks and keep at most one request in flight from this screen.
 * Scrolling near the bottom fetches the next page only when neither of the first two is set, and a
 * refresh asked for mid-load waits until that load finishes.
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
import com.fenvanix.working.didi.adapter.PersonDidiHistoryAdapter;
import com.fenvanix.working.didi.bean.PersonHistoryBody;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.util.SwpipeListViewOnScrollListener;
import com.fenvanix.working.view.EmptyView;
import com.fenvanix.working.view.HeaderView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonDidiHistoryActivity extends BaseActivity implements HeaderView.HeaderCallback, LoaderManager.LoaderCallback, AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    private HeaderView headerView;
    private LoaderManager loaderManager;
    private SwipeRefreshLayout refreshLayout;
    private com.fenvanix.working.didi.adapter.PersonDidiHistoryAdapter adapter;
    /**
     * Zero-based page to request next; it is incremented only after a page arrives, so a failed
     * load leaves it unchanged and the next trigger asks for the same page again.
     */
    private int page = 0;
    private boolean isLoading = false;
    private boolean isEnd = false;
    /**
     * Set when onRefresh is called during a load; that load's callback then throws away its result
     * and starts the refresh itself.
     */
    private boolean refreshPending = false;
    private ListView listView;
    /**
     * Rows accumulated across every loaded page; only onRefresh clears it.
     */
    private List<PersonHistoryBody.PersonHistoryBean> companyHistoryBeen = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_person_didi_history, null);
        setContentView(view);

        initView(view);
        setProperties();
    }

    @Override
    protected void initView(View v) {
        headerView = new HeaderView(v, this);
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_layout);
        listView = (ListView) v.findViewById(R.id.list_publish_position_management);
    }

    @Override
    protected void setProperties() {
        loaderManager = new LoaderManager(this);

        headerView.setTitle(R.string.dd_73);
        headerView.showRight(true, false,0, R.drawable.ic_change);

        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
        ListView listView = (ListView) findViewById(R.id.list_didi_his);
        adapter = new com.fenvanix.working.didi.adapter.PersonDidiHistoryAdapter(this);
        listView.setOnScrollListener(new SwpipeListViewOnScrollListener(refreshLayout, this));
        listView.setAdapter(adapter);
        listView.setEmptyView((EmptyView) findViewById(R.id.empty_view));
        listView.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setRefreshing(false);

        // First load, for page 0.
        nextPage();
    }

    @Override
    public void onLeft() {
        goBack();
    }

    @Override
    public void onLoadSuccess(String url, final String data) {
        switch (url) {
            case "https://api.jobs.example/index.php?r=didi/joborderhistoryofperson":
                Log.e("----4444----", "  " + data);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh arrived while this page was loading, so the page is dropped
                        // unread and onRefresh restarts from page 0; isLoading must be cleared
                        // first, or onRefresh would only set refreshPending again.
                        if (refreshPending) {
                            refreshPending = false;
                            isLoading = false;
                            onRefresh();
                            return;
                        }
                        page++;
                        PersonHistoryBody historyBody = new Gson().fromJson(data, PersonHistoryBody.class);
                        companyHistoryBeen.addAll(historyBody.getBody());
                        isLoading = false;

                        // a short page means there is nothing more to load
                        if (historyBody.getBody().size() < 5) {
                            // A reply of 3 rows, for example, sets isEnd, so onScroll stops
                            // calling nextPage until a refresh clears it.
                            isEnd = true;
                        }

                        // The adapter gets the full accumulated list, not just the rows of the new
                        // page.
                        adapter.setData(companyHistoryBeen);

                        refreshLayout.setRefreshing(false);
                    }
                });
                break;
        }
    }

    @Override
    public void onLoadError(String url, int statusCode, String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isLoading is cleared before refreshPending is checked so a deferred refresh can
                // start; the failed page is not counted.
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
    public void onLoadToken(String newToken) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // An empty list (totalItemCount 0) never triggers a load here. Otherwise a load starts
        // when fewer than 3 rows lie below the visible ones: with 20 items, first visible 15 and 3
        // visible, 20 - 18 = 2, so nextPage runs.
        if (canLoading() && totalItemCount != 0) {
            if ((totalItemCount - (firstVisibleItem + visibleItemCount)) < 3) {
                nextPage();
            }
        }
    }

    @Override
    public void onRight() {

    }

    private boolean canLoading() {
        return !isEnd && !isLoading;
    }

    private void nextPage() {
        // Set before posting so that scroll events arriving before the reply do not request the
        // same page twice.
        isLoading = true;

        Map<String, String> params = new HashMap<>();
        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("sessionToken", LoginDB.getInstance().getToken());
        params.put("personid", LoginDB.getInstance().getPersonID());
        params.put("page", page + "");
        loaderManager.loaderPost("https://api.jobs.example/index.php?r=didi/joborderhistoryofperson", params);
        Log.e("----4444----", "  page=" + params.get("page"));
        Log.e("----4444----", "  https://api.jobs.example/index.php?r=didi/joborderhistoryofperson");
    }

    @Override
    public void onRefresh() {
        // A request is already running, so the refresh is only recorded and is run by that
        // request's success or error callback.
        if (isLoading) {
            refreshPending = true;
            return;
        }
        isLoading = false;
        // Resets paging so the next reply is handled as page 0 of a fresh list.
        page = 0;
        isEnd = false;
        companyHistoryBeen.clear();
        nextPage();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's item at the tapped position is cast to a history bean, and its match id
        // and status go to the detail screen as extras.
        PersonHistoryBody.PersonHistoryBean bean = (PersonHistoryBody.PersonHistoryBean) parent.getAdapter().getItem(position);
        Intent intent = new Intent(this, PersonDidiDescActivity.class);
        intent.putExtra("matchid", bean.getMatchid());
        intent.putExtra("status", bean.getStatus());
        startActivity(intent);
    }
}
