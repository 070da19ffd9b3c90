/*
 * Keeps the container whose view decides, through isTop(), whether ScrollableLayout may pull its
 * header back down; a null container or a null view counts as being at the top.
 */
package com.fenvanix.working.view;

import android.view.View;

/**
 * ScrollableLayout 的辅助类: 记录当前可滚动的内容(如 ViewPager 当前页的列表), 判断它是否已滚到顶部.
 */
public class ScrollableHelper {

	private ScrollableContainer mCurrentScrollableContainer;

	/**
	 * 提供可滚动 View 的页面(Fragment)
	 */
	public interface ScrollableContainer {
		View getScrollableView();
	}

	public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
		this.mCurrentScrollableContainer = scrollableContainer;
	}

	/**
	 * 当前内容是否在顶部(没有内容时视为在顶部)
	 */
	public boolean isTop() {
		View view = mCurrentScrollableContainer == null ? null : mCurrentScrollableContainer.getScrollableView();
		return view == null || !view.canScrollVertically(-1);
	}
}
