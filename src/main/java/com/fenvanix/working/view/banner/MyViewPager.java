/*
 * Turns pages on a timer: startSlide posts a task that moves to the next page every SLIDE_INTERVAL
 * ms, jumping without animation to page zero after the last page. The touching flag set in
 * dispatchTouchEvent makes a tick skip while a finger is down. The sliding flag lets
 * onAttachedToWindow restart the timer that onDetachedFromWindow removed.
 */
package com.fenvanix.working.view.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动轮播的 ViewPager: startSlide() 后每隔 SLIDE_INTERVAL 翻到下一页, 最后一页之后回到第一页.
 * 手指按住时暂停, 离开窗口时停止, 重新显示时继续.
 */
public class MyViewPager extends ViewPager {

	private static final long SLIDE_INTERVAL = 4000;
	private boolean sliding;
	private boolean touching;

	private final Runnable slideTask = new Runnable() {
		@Override
		public void run() {
			if (!touching && getAdapter() != null && getAdapter().getCount() > 1) {
				int next = getCurrentItem() + 1;
				// With 3 pages and page 2 showing, next is 3, so the pager goes to page 0 with
				// smoothScroll false.
				setCurrentItem(next < getAdapter().getCount() ? next : 0, next < getAdapter().getCount());
			}
			postDelayed(this, SLIDE_INTERVAL);
		}
	};

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 开始自动轮播(没有 adapter 或只有一页时不翻页)
	 */
	public void startSlide() {
		sliding = true;
		// Removing the task first stops repeated calls from queueing a second task.
		removeCallbacks(slideTask);
		postDelayed(slideTask, SLIDE_INTERVAL);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			touching = true;
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touching = false;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (sliding) {
			startSlide();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(slideTask);
		super.onDetachedFromWindow();
	}
}
