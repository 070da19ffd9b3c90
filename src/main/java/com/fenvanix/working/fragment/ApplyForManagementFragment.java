/*
 * A paged, pull-to-refresh list of applications whose status string comes from getInstance.
 * initView wires the adapter and model together and schedules the first load 100 ms later through
 * the handler. The model reports back through DataCallback, which stops the spinner and redraws
 * the list. Scrolling near the end asks the model for the next page.
 */
package com.fenvanix.working.fragment;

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
import com.fenvanix.working.adapter.ApplyForManagementAdapter;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.model.ApplyForManagementModel;
import com.fenvanix.working.util.SwpipeListViewOnScrollListener;
import com.fenvanix.working.view.EmptyView;
import com.fenvanix.working.view.HeaderView;

/**
 * 申请管理
 */
public class ApplyForManagementFragment extends BaseFragment implements
        HeaderView.HeaderCallback,SwipeRefreshLayout.OnRefreshListener,
        AbsListView.OnScrollListener,DataCallback, ApplyForManagementAdapter.AdapterCallback {
    private ApplyForManagementModel model;
    private ApplyForManagementAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private String param;
    /**
     * Only message 1 is handled: it shows the spinner and reloads. Any other message is ignored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                refreshLayout.setRefreshing(true);
                refresh();
            }
        }
    };

    public ApplyForManagementFragment() {
    }

    /**
     * The status is kept in a field, not in the arguments. This factory sets param, and the
     * saved instance state carries it across recreation.
     */
    public static ApplyForManagementFragment getInstance(String status) {
        ApplyForManagementFragment fragment = new ApplyForManagementFragment();
        fragment.param = status;
        return fragment;
    }

    private static final String STATE_PARAM = "apply_for_management_param";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the system recreates the fragment, the no-argument constructor leaves param null,
        // so it is read back from the saved state. A value already set through the factory is
        // kept.
        if (savedInstanceState != null && param == null) {
            param = savedInstanceState.getString(STATE_PARAM);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_PARAM, param);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_apply_for_management,
                null);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        ListView listView = (ListView) view.findViewById(R.id.list_apply);
        adapter = new ApplyForManagementAdapter(getActivity());
        model = new ApplyForManagementModel(getActivity());
        model.setBundle(getArguments());
        model.setDataCallback(this);
        // The model is built from both the fragment arguments and param, so both must be available
        // before initView runs.
        model.setParam(param);
        listView.setOnScrollListener(new SwpipeListViewOnScrollListener(refreshLayout, this));
        adapter.setModel(model);
        adapter.setAdapterCallback(this);
        EmptyView emptyView = (EmptyView)view.findViewById(R.id.empty_view);
        // Status "0" keeps the empty view's default text; "1" and "-1" get their own messages; any
        // other value also keeps the default.
        if (TextUtils.equals(param, "0")) {
        }else if (TextUtils.equals(param, "1")) {
            emptyView.setEmptyText(getString(R.string.now_no_person));
        }else if (TextUtils.equals(param, "-1")) {
            emptyView.setEmptyText(getString(R.string.now_no_not_person));
        }
        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setRefreshing(false);
        // The 100 ms delay lets the view be returned and attached before the first load starts the
        // spinner.
        handler.sendEmptyMessageDelayed(1,100);
        return view;
    }

    @Override
    public void setProperties(Bundle bundle) {

    }

    /**
     * model and adapter exist only after initView, so a refresh that comes earlier does nothing.
     */
    public void refresh() {
        if (model != null && adapter != null) {
            model.refresh();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPreStatus(String s) {

    }

    @Override
    public void onFragmentDestroy() {

    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onLeft() {

    }

    @Override
    public void onRight() {

    }

    @Override
    public void onDataSuccess(String data) {
        if(getActivity()!=null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the UI thread because model callbacks may arrive on another thread,
                    // and the spinner and adapter may only be changed from the UI thread.
                    refreshLayout.setRefreshing(false);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onDataFail(String code, String msg) {
        // The toast is shown only when the failure carries a message; the spinner is stopped
        // either way.
        if(!TextUtils.isEmpty(msg))
            showToast(msg);
        if(getActivity()!=null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    @Override
    public void onDataTokenFail(String code) {
        if(getActivity()!=null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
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
        // Skipped when the model reports no more pages or the list is still empty. For example,
        // with 20 items, the first visible at 12 and 6 visible, 20 - 18 = 2 is below 3, so the
        // next page is requested.
        boolean canLoading = model.canLoading();
        if (!canLoading || totalItemCount == 0)
            return;
        if (totalItemCount - (firstVisibleItem + visibleItemCount) < 3)
            model.nextPage();
    }

    @Override
    public void onDataLoadSuccess() {
        // The handler has no branch for message 2, so this posts a message that triggers no
        // action.
        handler.sendEmptyMessage(2);
    }

}
