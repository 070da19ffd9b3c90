/*
 * Scrolls the whole vertical layout by up to the first child's height, so the header slides off
 * before the content scrolls and comes back only once the content is at its top.
 * dispatchTouchEvent sees every event first, takes over vertical drags while canScrollBy allows
 * them, and cancels or restarts the children's gesture at each hand-over. A fling then runs
 * through the Scroller in computeScroll. Every offset passes through scrollTo, which clamps it to
 * 0..maxY, and maxY is set in onMeasure.
 */
package com.fenvanix.working.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 头部可折叠的纵向布局: 第一个子 View 为头部, 上滑时先把头部滚出屏幕, 再交给内容滚动;
 * 下滑时内容(ScrollableHelper 当前容器)到顶后再把头部滚回.
 */
public class ScrollableLayout extends LinearLayout {

	private final ScrollableHelper mHelper = new ScrollableHelper();
	private final Scroller mScroller;
	private final int mTouchSlop;
	private final int mMinimumVelocity;
	private final int mMaximumVelocity;
	private VelocityTracker mVelocityTracker;

	/** 头部高度, 即最大滚动距离 */
	private int maxY;
	private float mDownY;
	private float mLastY;
	private boolean mVerticalDrag;
	/** 正在由本布局处理拖动, 子 View 已收到 CANCEL */
	private boolean mDragging;

	public ScrollableLayout(Context context) {
		this(context, null);
	}

	public ScrollableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public ScrollableHelper getHelper() {
		return mHelper;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View header = getChildCount() > 0 ? getChildAt(0) : null;
		if (header != null && header.getVisibility() != GONE) {
			measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
			maxY = header.getMeasuredHeight();
		} else {
			maxY = 0;
		}
		// 内容部分占满整个高度, 头部滚出后正好铺满
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
	}

	@Override
	public void scrollTo(int x, int y) {
		// scrollBy and flings end up here too; with maxY 300, a request for 350 scrolls to 300.
		super.scrollTo(x, Math.max(0, Math.min(maxY, y)));
	}

	private boolean canScrollBy(float dy) {
		int y = getScrollY();
		// dy > 0 means the finger is moving up, which is allowed until the header is hidden.
		// Moving down is allowed only while the content is at its top.
		return (dy > 0 && y < maxY) || (dy < 0 && y > 0 && mHelper.isTop());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float y = ev.getY();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mScroller.forceFinished(true);
				mDownY = mLastY = y;
				mVerticalDrag = false;
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = mLastY - y;
				mLastY = y;
				if (!mVerticalDrag && Math.abs(y - mDownY) > mTouchSlop) {
					mVerticalDrag = true;
				}
				if (mVerticalDrag && canScrollBy(dy)) {
					if (!mDragging) {
						mDragging = true;
						// Children get one CANCEL when the layout takes over, so they drop their
						// own press or drag.
						dispatchToChildren(ev, MotionEvent.ACTION_CANCEL);
					}
					scrollBy(0, (int) dy);
					// Keeps the fraction the cast dropped: dy 2.7 scrolls 2 and leaves mLastY 0.7
					// ahead, so the next move carries it.
					mLastY += dy - (int) dy;
					return true;
				}
				if (mDragging) {
					// 头部已到头, 把拖动交还给子 View
					mDragging = false;
					// A synthetic DOWN lets the children start a fresh gesture from the current
					// point.
					dispatchToChildren(ev, MotionEvent.ACTION_DOWN);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				boolean dragging = mDragging;
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && mVerticalDrag) {
					mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
					// Negated so that an upward swipe gives a positive speed, matching the sign of
					// dy.
					int vy = (int) -mVelocityTracker.getYVelocity();
					if (Math.abs(vy) > mMinimumVelocity && canScrollBy(vy)) {
						mScroller.fling(0, getScrollY(), 0, vy, 0, 0, 0, maxY);
						postInvalidateOnAnimation();
					}
				}
				mVelocityTracker.recycle();
				mVelocityTracker = null;
				mDragging = false;
				// When this layout owned the drag, the end event is kept from the children, which
				// already got a CANCEL.
				if (dragging) {
					return true;
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void dispatchToChildren(MotionEvent ev, int action) {
		// The copy goes through super, so the velocity tracking above does not see it.
		MotionEvent e = MotionEvent.obtain(ev);
		e.setAction(action);
		super.dispatchTouchEvent(e);
		e.recycle();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			int y = mScroller.getCurrY();
			// A downward fling stops once the content is not at its top, so the header does not
			// slide back over scrolled content.
			if (y < getScrollY() && !mHelper.isTop()) {
				mScroller.forceFinished(true);
				return;
			}
			scrollTo(0, y);
			postInvalidateOnAnimation();
		}
	}
}
