/*
 * Reports scroll direction by comparing each position with the previous one, kept in two fields,
 * and enables the swipe-refresh view only while the list sits at its very top; subclasses supply
 * the direction callbacks.
 */
package com.fenvanix.working.util;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;

/**
 * 列表滚动方向检测: 内容向上移动时回调 onScrollUp(), 向下移动时回调 onScrollDown().
 * 同 SwpipeListViewOnScrollListener 一样, 只有列表在顶部时才允许下拉刷新.
 */
public abstract class AbsListViewScrollDetector implements AbsListView.OnScrollListener {

	private SwipeRefreshLayout mSwipeView;
	private int mLastFirstVisibleItem;
	private int mLastTop;

	public AbsListViewScrollDetector(SwipeRefreshLayout swipeView) {
		mSwipeView = swipeView;
	}

	public abstract void onScrollUp();

	public abstract void onScrollDown();

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		View firstView = view.getChildAt(0);
		// An empty list counts as top offset 0.
		int top = firstView == null ? 0 : firstView.getTop();
		// position为0 并且第一个子view位于顶部时才允许下拉刷新.
		if (mSwipeView != null) {
			// A partly scrolled first row keeps refresh disabled.
			mSwipeView.setEnabled(firstVisibleItem == 0 && top >= view.getPaddingTop());
		}
		// On the same first row the sign of the pixel change decides; an unchanged offset fires
		// neither callback.
		if (firstVisibleItem == mLastFirstVisibleItem) {
			if (top < mLastTop) {
				onScrollUp();
			} else if (top > mLastTop) {
				onScrollDown();
			}
		} else if (firstVisibleItem > mLastFirstVisibleItem) {
			onScrollUp();
		} else {
			onScrollDown();
		}
		mLastFirstVisibleItem = firstVisibleItem;
		mLastTop = top;
	}
}
