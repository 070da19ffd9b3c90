/*
 * Places children in rows from left to right inside the padding, starting a new row when the next
 * child would pass the width limit. onMeasure fills the shared order list with child indices, and
 * onLayout places children in that same order, so layout depends on a measure pass having run
 * first. After relayoutToCompress() each row is filled from the remaining visible children, so a
 * later narrow child can move up into an earlier row's gap.
 */
package com.fenvanix.working.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式布局: 子 View 从左到右排列, 放不下时换行.
 * relayoutToCompress() 之后, 每行放不下的空位由后面能放下的子 View 补上, 行数尽量少(子 View 的下标不变).
 */
public class FlowLayout extends ViewGroup {

	/**
	 * Only ever set to true, so once compressed, every later measure pass compresses too.
	 */
	private boolean compress;
	/** 排列顺序(子 View 下标), 每次测量时算出 */
	private final List<Integer> order = new ArrayList<>();

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 重新排列, 用后面较短的子 View 填补每行末尾的空位
	 */
	public void relayoutToCompress() {
		compress = true;
		requestLayout();
	}

	/**
	 * The cast holds because checkLayoutParams accepts only MarginLayoutParams.
	 */
	private int childWidth(View child) {
		MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
		return child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
	}

	private int childHeight(View child) {
		MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
		return child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With an UNSPECIFIED width the limit is unbounded, so every child shares one row.
		int maxLine = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
		List<Integer> visible = new ArrayList<>();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
				visible.add(i);
			}
		}
		order.clear();
		if (compress) {
			// 每行从剩余的子 View 中依次取出能放下的
			while (!visible.isEmpty()) {
				// Each pass of the outer loop builds one row, taking in index order each child
				// that still fits. Example with limit 100 and widths 60, 50, 30: row one takes 60
				// and 30, row two takes 50, so order becomes 0, 2, 1.
				int used = 0;
				boolean first = true;
				for (int k = 0; k < visible.size(); ) {
					int w = childWidth(getChildAt(visible.get(k)));
					// A row's first child is always taken, even if it is wider than the limit, so
					// each pass removes at least one child and the loop ends.
					if (first || used + w <= maxLine) {
						used += w;
						first = false;
						order.add(visible.remove(k));
					} else {
						k++;
					}
				}
			}
		} else {
			order.addAll(visible);
		}
		int lineWidth = 0, lineHeight = 0, width = 0, height = 0;
		for (int index : order) {
			View child = getChildAt(index);
			int w = childWidth(child);
			int h = childHeight(child);
			// A row breaks only when it already holds a child, so an over-wide child gets a row of
			// its own; onLayout uses the same rule.
			if (lineWidth > 0 && lineWidth + w > maxLine) {
				width = Math.max(width, lineWidth);
				height += lineHeight;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += w;
			lineHeight = Math.max(lineHeight, h);
		}
		width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
		height += lineHeight + getPaddingTop() + getPaddingBottom();
		// An EXACTLY width is kept as given; otherwise resolveSize takes the widest row plus
		// padding, capped by an AT_MOST size.
		setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int index : order) {
			View child = getChildAt(index);
			if (child == null || child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = childWidth(child);
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += lineHeight;
				lineHeight = 0;
			}
			int left = x + lp.leftMargin;
			int top = y + lp.topMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += w;
			lineHeight = Math.max(lineHeight, childHeight(child));
		}
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}
}
