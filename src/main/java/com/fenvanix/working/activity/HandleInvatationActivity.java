/*
 * Lists the invitations held by an InvatationModel in a pull-to-refresh ListView. The model
 * reports through the DataCallback methods, which stop the spinner and redraw the list. The first
 * load starts 200 ms after setup through the handler, and a swipe-down runs the same refresh. A
 * result returned under HANDLE_PERSON_INVATATION passes the returned invitation ID back into the
 * model.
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
import android.widget.ListView;

import com.fenvanix.working.R;
import com.fenvanix.working.adapter.InvatationAdapter;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.model.InvatationModel;
import com.fenvanix.working.util.SwpipeListViewOnScrollListener;
import com.fenvanix.working.view.EmptyView;
import com.fenvanix.working.view.HeaderView;

public class HandleInvatationActivity extends BaseActivity implements HeaderView.HeaderCallback, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, DataCallback {
    /**
     * Request code matched in onActivityResult; a result is applied only when it carries this code
     * and RESULT_OK.
     */
    public static final int HANDLE_PERSON_INVATATION = 1000;
    private HeaderView headerView;
    private ListView listView;
    private EmptyView emptyView;
    private SwipeRefreshLayout refreshLayout;
    private InvatationAdapter adapter;
    private InvatationModel model;
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = LayoutInflater.from(this).inflate(R.layout.activity_handle_invatation, null);
        setContentView(view);

        initView(view);
        setProperties();
    }

    @Override
    protected void initView(View view) {
        headerView = new HeaderView(view, this);
        listView = (ListView) view.findViewById(R.id.list_view);
        emptyView = (EmptyView) view.findViewById(R.id.empty_view);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        refreshLayout.setOnRefreshListener(this);
        // The spinner shows from the start, before the delayed first load begins. Only
        // onDataSuccess or onDataFail stops it.
        refreshLayout.setRefreshing(true);
    }

    @Override
    protected void setProperties() {

        model = new InvatationModel();
        adapter = new InvatationAdapter(this, model);
        // Set before the delayed refresh is posted below, so the result of the first load reaches
        // this activity.
        model.setDataCallback(this);

        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
        headerView.setTitle(R.string.handle_invitation_workmate);
        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);
        // The scroll listener receives the refresh layout and this activity, whose own onScroll
        // and onScrollStateChanged do nothing.
        listView.setOnScrollListener(new SwpipeListViewOnScrollListener(refreshLayout, this));
        handler.sendEmptyMessageDelayed(0, 200L);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == HANDLE_PERSON_INVATATION) {
            if (resultCode == RESULT_OK) {
                // The result Intent must carry "invitationid". The model is updated from it and
                // the list is redrawn at once, without a full refresh.
                String invitationId = data.getStringExtra("invitationid");
                model.setData(invitationId);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onLeft() {
        goBack();
    }

    @Override
    public void onRight() {

    }

    /**
     * Runs the delayed first load posted in setProperties; only what 0 is acted on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                refreshLayout.setRefreshing(true);
                refresh();
            }
        }
    };

    public void refresh() {
        // Skips the call if setProperties has not yet created the model and adapter. The immediate
        // notifyDataSetChanged redraws the current rows, and the reloaded data is drawn again in
        // onDataSuccess.
        if (model != null && adapter != null) {
            model.refresh();
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onRefresh() {
        refresh();
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onDataSuccess(String data) {
        // View calls are moved to the main thread, whichever thread delivers the model's result.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDataFail(final String failCode, final String text) {
        // The failure text is shown only when it is non-empty. The spinner stops in either case,
        // so the user can pull to refresh again.
        if (!TextUtils.isEmpty(text)) {
            showToast(text);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onDataTokenFail(String failCode) {

    }

    @Override
    public void onPreStatus(String data) {

    }
}
