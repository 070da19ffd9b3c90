/*
 * Lists positions through InvalidPositionAdapter backed by InvalidPositionModel, with
 * pull-to-refresh and paging that starts when the list nears its end. The model reports results
 * through the DataCallback methods, which move UI work onto the main thread with runOnUiThread.
 * Adapter callbacks forward delete and online requests by list position to the model, and a
 * successful adapter action reloads the list. The first load is deferred 100 ms through a handler
 * message.
 */
package com.fenvanix.working.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.fenvanix.working.R;
import com.fenvanix.working.adapter.InvalidPositionAdapter;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.model.InvalidPositionModel;
import com.fenvanix.working.util.SwpipeListViewOnScrollListener;
import com.fenvanix.working.view.EmptyView;

@SuppressLint("SetTextI18n")
public class InvalidPositionFragment extends BaseFragment implements
        View.OnClickListener, DataCallback, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, InvalidPositionAdapter.AdapterDataCallback, InvalidPositionAdapter.Callback {

    private SwipeRefreshLayout refreshLayout;

    private InvalidPositionAdapter adapter;
    private InvalidPositionModel model;

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    public void onFragmentDestroy() {

    }

    @SuppressLint("InflateParams")
    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_publish_position_valid, null);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        ListView listView = (ListView) view.findViewById(R.id.list_publish_position_management);

        adapter = new InvalidPositionAdapter(getContext());
        adapter.setAdapterDataCallback(this);
        adapter.setCallback(this);
        model = new InvalidPositionModel();
        // The fragment itself is passed in as the scroll listener, and its onScroll is what
        // triggers paging.
        listView.setOnScrollListener(new SwpipeListViewOnScrollListener(refreshLayout, this));

        model.setDataCallback(this);
        adapter.setModel(model);
        listView.setAdapter(adapter);
        EmptyView emptyView = (EmptyView) view.findViewById(R.id.empty_view);
        emptyView.setEmptyText(getString(R.string.now_no_down_job));
        listView.setEmptyView(emptyView);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setRefreshing(false);
        // The first load goes through the handler 100 ms after the view is built, not directly
        // inside initView.
        handler.sendEmptyMessageDelayed(1, 100);
        return view;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment; what
     * 1 is the only message handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                refreshLayout.setRefreshing(false);
                refresh();
            }
        }
    };

    @Override
    public void setProperties(Bundle bundle) {
    }


    @Override
    public void onPreStatus(String status) {
    }

    @Override
    public void onDataSuccess(String data) {
        // A detached fragment has no activity, so results arriving after it leaves are dropped.
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                    adapter.notifyDataSetChanged();
                }
            });
    }

    /**
     * The adapter is notified right away and again in onDataSuccess once the model reports new
     * data.
     */
    public void refresh() {
        if (model != null) {
            model.refresh();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDataFail(String status, String msg) {
        showToast(msg);
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
    }

    @Override
    public void onDataTokenFail(String s) {
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });

    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int i) {

    }

    @Override
    public void onScroll(AbsListView view,
                         int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads the next page when fewer than three rows remain below the visible ones; with 20
        // rows, first 15 and 4 visible, 20 - 19 = 1, so nextPage runs. An empty list never pages,
        // and canLoading gates repeated calls.
        if (model.canLoading() && totalItemCount != 0 && totalItemCount - (firstVisibleItem + visibleItemCount) < 3) {
            model.nextPage();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onAdapterDataSuccess() {
        if (getActivity() != null)
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After the adapter reports a successful action, the whole list is reloaded from
                // the model.
                model.refresh();
                refreshLayout.setRefreshing(false);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void gotoDel(int position) {
        // The list position is passed straight to the model, which resolves the item.
        model.del(position);
    }

    @Override
    public void gotoOnline(int position) {
        model.online(position);
    }
}
