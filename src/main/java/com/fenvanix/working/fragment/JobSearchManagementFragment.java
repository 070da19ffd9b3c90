/*
 * Lists job applications filtered by a type string through JobSearchManagementModel, with
 * pull-to-refresh, paging near the list end, and a tap that opens JobsDetailPersonalActivity for
 * the chosen job. The type is stored both in a field and in the arguments, and initView falls back
 * to the arguments when the field is null. The model reports through the DataCallback methods,
 * which switch to the main thread before touching views. The first load is deferred 100 ms through
 * a handler message.
 */
package com.fenvanix.working.fragment;

import android.annotation.SuppressLint;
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
import com.fenvanix.working.activity.JobsDetailPersonalActivity;
import com.fenvanix.working.adapter.JobSearchManagementAdapter;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.model.JobSearchManagementModel;
import com.fenvanix.working.util.SwpipeListViewOnScrollListener;
import com.fenvanix.working.view.EmptyView;
import com.fenvanix.working.view.HeaderView;

@SuppressLint("InflateParams")
public class JobSearchManagementFragment extends BaseFragment implements
        DataCallback, HeaderView.HeaderCallback,
        AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    private JobSearchManagementModel model;
    private JobSearchManagementAdapter adapter;
    private String type;
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private EmptyView emptyView;

    /**
     * Stores the type both in the field and in the arguments, so it can still be read when the
     * fragment is built again without this factory.
     */
    public static JobSearchManagementFragment getInstance(String type) {
        JobSearchManagementFragment fragment = new JobSearchManagementFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        fragment.setType(type);
        return fragment;
    }

    private void setType(String type) {
        this.type = type;
    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    public void onFragmentDestroy() {

    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_job_search_management, null);
        // A fragment recreated through its no-argument constructor has a null type field, so the
        // value is read back from the arguments.
        if (type == null && getArguments() != null) {
            type = getArguments().getString("type");
        }
        emptyView = (EmptyView) view.findViewById(R.id.empty_view);
        // "all" and "ok" get their own empty-list texts, while "notok" and any other value share
        // the generic no-data text.
        if (TextUtils.equals(type, "all")) {
            emptyView.setEmptyText(getString(R.string.no_join_company));
        } else if (TextUtils.equals(type, "ok")) {
            emptyView.setEmptyText(getString(R.string.no_ok_company));
        } else if (TextUtils.equals(type, "notok")) {
            emptyView.setEmptyText(getString(R.string.no_data));
        } else {
            emptyView.setEmptyText(getString(R.string.no_data));
        }
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        listView = (ListView) view.findViewById(R.id.list_jobsearch_all);

        adapter = new JobSearchManagementAdapter(getActivity());
        // The model receives the resolved type, so the type lookup above has to run before this
        // line.
        model = new JobSearchManagementModel(type);
        model.setDataCallback(this);
        listView.setOnScrollListener(new SwpipeListViewOnScrollListener(refreshLayout, this));
        listView.setOnItemClickListener(this);
        adapter.setModel(model);
        // The list keeps whichever empty view was set last, and the second call below sets
        // emptyView.
        listView.setEmptyView(inflater.inflate(R.layout.view_empty, null));
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setRefreshing(false);
        // Triggers the first load 100 ms later through the handler below.
        handler.sendEmptyMessageDelayed(1, 100);
        return view;
    }

    /**
     * Message 1 stops any spinner and starts a reload; the no-argument Handler binds to the
     * constructing thread's looper.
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
     * There is no null check on model, so this must only run after initView has created it.
     */
    public void refresh() {
        model.refresh();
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
    public void onLeft() {

    }

    @Override
    public void onRight() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The tapped row's job and company ids go to the detail screen, and isApplied is set to
        // true.
        Intent intent = new Intent(getActivity(), JobsDetailPersonalActivity.class);
        intent.putExtra("job_id", model.getItem(position).getJobid());
        intent.putExtra("isApplied", true);
        intent.putExtra("company_id", model.getItem(position).getCompanyid());

        startActivity(intent);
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
        // With 10 rows, first 0 and 8 visible, 10 - 8 = 2 is under 3, so the next page loads;
        // canLoading stops duplicate page requests.
        if (model.canLoading() && totalItemCount != 0 && totalItemCount - (firstVisibleItem + visibleItemCount) < 3) {
            model.nextPage();
        }
    }

}
