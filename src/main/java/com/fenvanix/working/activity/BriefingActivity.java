/*
 * Paged list of team task-progress briefings with pull-to-refresh and an empty view. BriefingModel
 * gets this activity as its DataCallback and the adapter reads from the same model, so a success
 * callback for the show-all-progress request redraws the list on the UI thread. Scrolling near the
 * bottom asks the model for the next page, and tapping a row opens TaskTrackingNewActivity for
 * that row's task id.
 */
package com.fenvanix.working.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenvanix.working.R;
import com.fenvanix.working.adapter.BriefingAdapter;
import com.fenvanix.working.bean.BriefingBodyBean;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.model.BriefingModel;
import com.fenvanix.working.util.SwpipeListViewOnScrollListener;
import com.fenvanix.working.view.EmptyView;
import com.fenvanix.working.view.HeaderView;

public class BriefingActivity extends BaseActivity implements HeaderView.HeaderCallback, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, DataCallback, AdapterView.OnItemClickListener {

    private HeaderView headerView;

    private ListView listView;
    private SwipeRefreshLayout refreshLayout;
    private EmptyView emptyView;

    private BriefingAdapter adapter;
    private BriefingModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View root = LayoutInflater.from(this).inflate(R.layout.activity_briefing, null);
        setContentView(root);

        initView(root);
        setProperties();
    }

    @Override
    protected void initView(View root) {
        headerView = new HeaderView(root, this);

        // Looked up on the activity, which works because setContentView(root) ran before initView.
        listView = (ListView)findViewById(R.id.listview);

        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_layout);
        emptyView = (EmptyView) root.findViewById(R.id.empty_view);
    }

    @Override
    protected void setProperties() {
        // The model is created here, after initView, because the adapter below needs it at
        // construction.
        model = new BriefingModel(this);

        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
        headerView.setTitle(R.string.manage_team_briefing);

        refreshLayout.setOnRefreshListener(this);

        refreshLayout.setRefreshing(false);

        adapter = new BriefingAdapter(this, model);

        // The scroll listener is given both the refresh layout and this activity; the activity's
        // onScroll is what drives paging.
        listView.setOnScrollListener(new SwpipeListViewOnScrollListener(refreshLayout, this));

        listView.setAdapter(adapter);
        // The empty view shows in place of the list whenever the adapter has no rows.
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this);

        // First page fetch; the result arrives later through onDataSuccess.
        model.refresh();
    }

    @Override
    public void onLeft() {
        goBack();
    }

    @Override
    public void onRight() {

    }

    @Override
    public void onRefresh() {
        // The spinner is turned off at once instead of waiting for data, and the reload then runs
        // on the UI thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                refresh();
            }
        });
    }

    private void refresh() {
        model.refresh();
        // This redraw shows what the model holds right now; the fetched data is drawn again when
        // onDataSuccess fires.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPreStatus(String invokTAG) {

    }

    @Override
    public void onDataSuccess(String invokTAG) {
        switch (invokTAG) {
            case "https://api.server.example/index.php?r=task/showallprogress":

                BriefingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });

                break;
            default:
                break;
        }
    }

    @Override
    public void onDataFail(String invokTAG, String error) {
        // Failures are ignored, so the list keeps whatever it last showed.
        switch (invokTAG) {
            case "https://api.server.example/index.php?r=task/showallprogress":
                break;
            default:
                break;
        }
    }

    @Override
    public void onDataTokenFail(String invokTAG) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BriefingBodyBean.BriefingBean briefingBean = (BriefingBodyBean.BriefingBean) parent.getAdapter().getItem(position);
        Intent intent = new Intent(this, TaskTrackingNewActivity.class);
        intent.putExtra("taskid", briefingBean.getTaskprogress().getTaskid());
        startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads more when fewer than 3 rows remain below the visible window; for example, with 20
        // rows, first 12 and 6 visible, 20 − 18 = 2 < 3 calls nextPage. Zero total rows never
        // triggers it.
        if (model.canLoading() && totalItemCount != 0) {
            if (totalItemCount - (firstVisibleItem + visibleItemCount) < 3) {
                model.nextPage();
            }
        }
    }
}
