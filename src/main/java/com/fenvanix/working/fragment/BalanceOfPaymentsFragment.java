/*
 * A paged, pull-to-refresh list of balance records for either a company or a person. The id type
 * and record type come from the fragment arguments and are passed into the model. The handler
 * triggers the first load 100 ms after the view is built, and also every pull-to-refresh. Tapping
 * a row opens the billing details screen with the record and owner ids.
 */
package com.fenvanix.working.fragment;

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
import com.fenvanix.working.activity.BillingDetailsActivity;
import com.fenvanix.working.adapter.BalanceOfPaymentsAdapter;
import com.fenvanix.working.bean.BalanceOfPaymentsBodyBean;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.model.BalanceOfPaymentsModel;
import com.fenvanix.working.util.SwpipeListViewOnScrollListener;
import com.fenvanix.working.view.EmptyView;

/**
 * 账户余额明细
 */
public class BalanceOfPaymentsFragment extends BaseFragment implements DataCallback, AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    private BalanceOfPaymentsModel model;
    private BalanceOfPaymentsAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Holds the id type ("company" or "person" in onItemClick); type is the second value passed to
     * the model.
     */
    private String TYPE;
    private String type;
    private ListView listView;
    /**
     * Message 1 hides the spinner before reloading, so a refresh runs without a visible spinner
     * until onDataSuccess or a failure callback.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                refreshLayout.setRefreshing(false);
                refresh();
            }
        }
    };

    public BalanceOfPaymentsFragment() {
    }

    /**
     * Sets both the fields and the arguments. initView reads the arguments again, so the values
     * survive the fragment being recreated by the system.
     */
    public static BalanceOfPaymentsFragment getInstance(String id_type,String type) {
        BalanceOfPaymentsFragment fragment = new BalanceOfPaymentsFragment();
        fragment.type = type;
        fragment.TYPE = id_type;
        Bundle args = new Bundle();
        args.putString("id_type", id_type);
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_balance_of_payments,
                null);
        listView = (ListView) view.findViewById(R.id.list_jobsearch_all);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        adapter = new BalanceOfPaymentsAdapter(getActivity());
        // The arguments override the fields when present, so after recreation both values come
        // from the arguments set in getInstance.
        if (getArguments() != null) {
            TYPE = getArguments().getString("id_type");
            type = getArguments().getString("type");
        }
        model = new BalanceOfPaymentsModel(TYPE,type);
        model.setDataCallback(this);
        adapter.setModel(model);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new SwpipeListViewOnScrollListener(refreshLayout, this));
        EmptyView emptyView = (EmptyView)view.findViewById(R.id.empty_view);
        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setRefreshing(false);
        handler.sendEmptyMessageDelayed(1,100);
        return view;
    }

    @Override
    public void setProperties(Bundle bundle) {

    }

    @Override
    public void onDataSuccess(String data) {
        if(getActivity()!=null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Unlike the refresh in ApplyForManagementFragment, this has no null check. It is only reached
     * through the handler, which initView sets going after model and adapter exist.
     */
    private void refresh() {
        model.refresh();
        adapter.notifyDataSetChanged();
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
    public void onDataFail(String code, String msg) {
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the adapter's item at the tapped position, so the cast depends on the adapter
        // holding BalanceOfPaymentsBean items.
        BalanceOfPaymentsBodyBean.BalanceOfPaymentsBean item= (BalanceOfPaymentsBodyBean.BalanceOfPaymentsBean) parent.getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(),BillingDetailsActivity.class);
        // The id extra is the record's company id for "company" and its person id for "person".
        // Any other TYPE opens the activity with no extras.
        if (TextUtils.equals("company",TYPE)){
            intent.putExtra("id_type",TYPE);
            intent.putExtra("id",item.getCompanyid());
            intent.putExtra("recordid",item.getRecordid());
        }
        if (TextUtils.equals("person",TYPE)){
            intent.putExtra("id_type",TYPE);
            intent.putExtra("id",item.getPersonid());
            intent.putExtra("recordid",item.getRecordid());
        }
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Routed through the handler rather than calling refresh directly, so a pull is handled
        // the same way as the first load.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads the next page once fewer than three rows remain below the visible ones. For
        // example, with 15 rows, the first visible at 8 and 5 visible, 15 - 13 = 2 triggers
        // nextPage. Nothing happens when the model reports no more pages or the list is empty.
        boolean canLoading = model.canLoading();
        if (!canLoading || totalItemCount == 0)
            return;
        if (totalItemCount - (firstVisibleItem + visibleItemCount) < 3)
            model.nextPage();
    }
}
