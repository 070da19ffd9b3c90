/*
 * Shows a paged, pull-to-refresh list of comments for the item whose id arrives in the intent,
 * with four tabs (all, good, middle, bad) that choose which list type the model loads.
 * setProperties copies the intent extras into an AllCommentModel that it shares with
 * AllCommentAdapter, and a delayed handler message then starts the first load. A tab click stores
 * a new list type on the model and queues the same message, pull-to-refresh calls refresh
 * directly, and scrolling near the end asks the model for the next page. The model reports back
 * through the DataCallback methods, which stop the spinner on the UI thread and, on success,
 * redraw the list.
 */
package com.fenvanix.working.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.adapter.AllCommentAdapter;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.model.AllCommentModel;
import com.fenvanix.working.util.SwpipeListViewOnScrollListener;
import com.fenvanix.working.view.HeaderView;

public class ViewAllCommentsActivity extends BaseActivity implements HeaderView.HeaderCallback, DataCallback,
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    private HeaderView headerView;

    //全部评论
    private TextView allComments;

    //好评
    private TextView goodComments;

    //中评
    private TextView commonlyComments;

    //差评
    private TextView badComments;

    private ListView listView;

    private AllCommentModel model;

    private AllCommentAdapter adapter;

    /**
     * Comment type from the "type" extra, passed to both the model and the adapter; it is read
     * once and not changed afterwards.
     */
    private String type;

    /**
     * List type of the current tab; onClick sets it to "all", "haoping", "zhongping" or "chaping"
     * and compares it with the model's value before reloading.
     */
    private String listType;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Built in a field initializer while the activity is constructed on the main thread, so its
     * messages run on the main thread. Message 1 is the only one handled: it turns the spinner on
     * and reloads. It is sent 100 ms after setup and again after each tab change.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                refreshLayout.setRefreshing(true);
                refresh();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_view_all_comments,
                null);
        setContentView(view);
        initView(view);
        setProperties();
    }

    @Override
    protected void initView(View view) {
        headerView = new HeaderView(view, this);
        goodComments = (TextView) findViewById(R.id.good_comments);
        commonlyComments = (TextView) findViewById(R.id.commonly_comments);
        badComments = (TextView) findViewById(R.id.bad_comments);
        allComments = (TextView) findViewById(R.id.all_comments);
        goodComments.setOnClickListener(this);
        commonlyComments.setOnClickListener(this);
        badComments.setOnClickListener(this);
        allComments.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.task_list_view);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
    }

    @Override
    protected void setProperties() {
        headerView.setTitle(R.string.comment);
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
        // Extras read here are "type", "id", "listType", and also "hao", "zhong" and "cha", which
        // are formatted into the three rating tab labels; a missing extra is passed on as null.
        type = getIntent().getStringExtra("type");
        model = new AllCommentModel(this);
        model.setIdBeVisited(getIntent().getStringExtra("id"));
        listType = getIntent().getStringExtra("listType");
        model.setType(type);
        model.setListType(listType);
        goodComments.setText(getString(R.string.good_, getIntent().getStringExtra("hao")));
        commonlyComments.setText(getString(R.string.middle_, getIntent().getStringExtra("zhong")));
        badComments.setText(getString(R.string.bad_, getIntent().getStringExtra("cha")));
        adapter = new AllCommentAdapter(this, type);
        adapter.setModel(model);
        // The scroll listener wrapper is given the refresh layout and this activity; paging
        // happens in this activity's onScroll.
        listView.setOnScrollListener(new SwpipeListViewOnScrollListener(refreshLayout, this));
        listView.setEmptyView(findViewById(R.id.empty_view));
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        // The spinner starts now, but the load starts from the handler 100 ms later. By then the
        // tab highlight below has already been applied, because the delayed message runs only
        // after setProperties returns.
        refreshLayout.setRefreshing(true);
        handler.sendEmptyMessageDelayed(1, 100);
        // Simulates a click on the tab named by "listType" so that its highlight is drawn. The
        // model was already given this list type above, so onClick finds it unchanged and returns
        // without queuing a second load. An unknown or missing value highlights no tab.
        if (TextUtils.equals("all", getIntent().getStringExtra("listType"))) {
            allComments.callOnClick();
        } else if (TextUtils.equals("haoping", getIntent().getStringExtra("listType"))) {
            goodComments.callOnClick();
        } else if (TextUtils.equals("zhongping", getIntent().getStringExtra("listType"))) {
            commonlyComments.callOnClick();
        } else if (TextUtils.equals("chaping", getIntent().getStringExtra("listType"))) {
            badComments.callOnClick();
        }
    }

    @Override
    public void onPreStatus(String tag) {

    }

    @Override
    public void onLeft() {
        goBack();
    }

    @Override
    public void onRight() {

    }

    /**
     * Called by the model, possibly off the main thread, which is why runOnUiThread is used; it
     * hides the spinner and lets the adapter redraw from the model's data.
     */
    @Override
    public void onDataSuccess(String tag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * A failure only stops the spinner; the list keeps the rows it already had.
     */
    @Override
    public void onDataFail(String code, String tag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onDataTokenFail(String tag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Each case highlights the tapped tab with the point background and white text, resets the
     * other three tabs to the plain style, and records that tab's list type.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.good_comments:
                listType = "haoping";
                allComments.setBackgroundResource(R.drawable.shape_solid_blue_20_corners_30);
                goodComments.setBackgroundResource(R.drawable.shape_blue_point);
                commonlyComments.setBackgroundResource(R.drawable.shape_solid_blue_20_corners_30);
                badComments.setBackgroundResource(R.drawable.shape_solid_blue_20_corners_30);

                allComments.setTextColor(getResources().getColor(R.color.fontColorBlack5));
                goodComments.setTextColor(getResources().getColor(R.color.colorWhite));
                commonlyComments.setTextColor(getResources().getColor(R.color.fontColorBlack5));
                badComments.setTextColor(getResources().getColor(R.color.fontColorBlack5));
                break;
            case R.id.commonly_comments:
                listType = "zhongping";
                allComments.setBackgroundResource(R.drawable.shape_solid_blue_20_corners_30);
                goodComments.setBackgroundResource(R.drawable.shape_solid_blue_20_corners_30);
                commonlyComments.setBackgroundResource(R.drawable.shape_blue_point);
                badComments.setBackgroundResource(R.drawable.shape_solid_blue_20_corners_30);

                allComments.setTextColor(getResources().getColor(R.color.fontColorBlack5));
                goodComments.setTextColor(getResources().getColor(R.color.fontColorBlack5));
                commonlyComments.setTextColor(getResources().getColor(R.color.colorWhite));
                badComments.setTextColor(getResources().getColor(R.color.fontColorBlack5));
                break;
            case R.id.bad_comments:
                listType = "chaping";
                allComments.setBackgroundResource(R.drawable.shape_solid_blue_20_corners_30);
                goodComments.setBackgroundResource(R.drawable.shape_solid_blue_20_corners_30);
                commonlyComments.setBackgroundResource(R.drawable.shape_solid_blue_20_corners_30);
                badComments.setBackgroundResource(R.drawable.shape_blue_point);

                allComments.setTextColor(getResources().getColor(R.color.fontColorBlack5));
                goodComments.setTextColor(getResources().getColor(R.color.fontColorBlack5));
                commonlyComments.setTextColor(getResources().getColor(R.color.fontColorBlack5));
                badComments.setTextColor(getResources().getColor(R.color.colorWhite));
                break;
            case R.id.all_comments:
                listType = "all";
                allComments.setBackgroundResource(R.drawable.shape_blue_point);
                goodComments.setBackgroundResource(R.drawable.shape_solid_blue_20_corners_30);
                commonlyComments.setBackgroundResource(R.drawable.shape_solid_blue_20_corners_30);
                badComments.setBackgroundResource(R.drawable.shape_solid_blue_20_corners_30);

                allComments.setTextColor(getResources().getColor(R.color.colorWhite));
                goodComments.setTextColor(getResources().getColor(R.color.fontColorBlack5));
                commonlyComments.setTextColor(getResources().getColor(R.color.fontColorBlack5));
                badComments.setTextColor(getResources().getColor(R.color.fontColorBlack5));
                break;
        }

        // Reloads only when the list type really changed: tapping the active tab again redraws the
        // highlight but loads nothing.
        if (TextUtils.equals(listType, model.getListType())) {
            return;
        }
        // The model must hold the new type before the queued message calls refresh, so that the
        // reload uses it.
        model.setListType(listType);
        handler.sendEmptyMessageDelayed(1, 100);
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onScrollStateChanged(AbsListView pv, int state) {
    }

    /**
     * Asks for the next page once fewer than three rows remain past the visible ones, and only
     * while the model reports it can load. Example: with 20 rows, first visible 15 and 3 visible,
     * 20 - 18 = 2, so nextPage runs; with first visible 14 the gap is 3 and nothing happens.
     */
    @Override
    public void onScroll(AbsListView pv, int firstVisibleItem, int visibleItemCount, int totalCount) {
        if (model.canLoading()) {
            // Without this check an empty list would pass the test (0 - 0 = 0 < 3) and request a
            // page before the first load.
            if (totalCount == 0)
                return;
            if (totalCount - (firstVisibleItem + visibleItemCount) < 3) {
                model.nextPage();
            }
        }
    }

    /**
     * Shared by the handler and pull-to-refresh. It returns silently until setProperties has
     * created the model and adapter. The adapter is notified at once, and the new rows arrive
     * later through onDataSuccess.
     */
    public void refresh() {
        if (model == null || adapter == null)
            return;
        model.refresh();
        adapter.notifyDataSetChanged();
    }
}
