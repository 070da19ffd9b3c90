/*
 * Scroll listener for a ListView inside a SwipeRefreshLayout that enables pull-to-refresh only
 * while the list is at its very top, then passes each onScroll call to an optional wrapped
 * listener.
 */
package com.fenvanix.working.util;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

/**
 * 用来进行swipebutton 和listview的联动的类
 */
public class SwpipeListViewOnScrollListener implements OnScrollListener {

	private SwipeRefreshLayout mSwipeView;
	private OnScrollListener mOnScrollListener;

	public SwpipeListViewOnScrollListener(SwipeRefreshLayout swipeView) {
		mSwipeView = swipeView;
	}

	public SwpipeListViewOnScrollListener(SwipeRefreshLayout swipeView,
			OnScrollListener onScrollListener) {
		mSwipeView = swipeView;
		mOnScrollListener = onScrollListener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 得到当前的第一个数据
		View firstView = view.getChildAt(firstVisibleItem);
		// position为0 并且第一个子view位于顶部时才允许下拉刷新.
		if (firstVisibleItem == 0 && (firstView == null || firstView.getTop() == 0)) {
			mSwipeView.setEnabled(true);
		} else {
			mSwipeView.setEnabled(false);
		}
		
		// The one-argument constructor leaves the wrapped listener null, so nothing is forwarded.
		if (null != mOnScrollListener){
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

}
