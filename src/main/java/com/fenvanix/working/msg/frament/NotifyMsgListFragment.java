package com.fenvanix.working.msg.frament;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.fenvanix.working.R;
import com.fenvanix.working.adapter.NotifyAdapter;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.model.NotifyModel;
import com.fenvanix.working.util.SwpipeListViewOnScrollListener;
import com.fenvanix.working.view.EmptyView;

public class NotifyMsgListFragment extends BaseFragment implements DataCallback,
		SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

	private ListView listView;
	private NotifyModel model;
	private SwipeRefreshLayout refreshLayout;
	private NotifyAdapter adapter;
	private EmptyView emptyView;
	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_notify_mag_list, null);
		listView = (ListView) view.findViewById(R.id.listview);
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
		emptyView = (EmptyView) view.findViewById(R.id.empty_view);

		model = new NotifyModel(getActivity(), this);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setRefreshing(false);
		adapter = new NotifyAdapter(getActivity(), model);
		listView.setOnScrollListener(new SwpipeListViewOnScrollListener(refreshLayout, this));
		listView.setAdapter(adapter);
		listView.setEmptyView(emptyView);

		model.refresh();
		return view;
	}

	@Override
	public void setProperties(Bundle savedInstanceState) {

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
	public void onPreStatus(String status) {

	}

	@Override
	public void onDataTokenFail(String errCode) {

	}

	@Override
	public void onDataSuccess(String status) {
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refreshLayout.setRefreshing(false);
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	public void onDataFail(String errCode, String errInfo) {
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refreshLayout.setRefreshing(false);
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	public void onRefresh() {
		refresh();
	}

	public void refresh() {
		if(model != null && adapter != null){
			model.refresh();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						 int totalItemCount) {
		// load the next page when fewer than 3 items remain below the visible ones
		if (model.canLoading() && totalItemCount != 0
				&& totalItemCount - (firstVisibleItem + visibleItemCount) < 3) {
			model.nextPage();
		}
	}
}
