/*
 * Horizontal row of tab labels, each tied to a panel view shown in one shared PopupWindow dropped
 * below the row. A tab click is reported to the callback, then opens, switches or closes the
 * panel. Every dismissal ends in onDismiss, which hides the panel and clears the highlight.
 * selectPosition links the highlighted tab, the panel in the popup and hidePanel.
 */
package com.fenvanix.working.view.ExpandTab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 筛选按钮栏: 每个按钮对应一个下拉面板, 点击按钮在栏下方弹出(再次点击收起)对应的面板.
 * setNullView(true) 时点击只回调 OnClickCallback, 不弹出面板.
 */
public class ExpandTabView extends LinearLayout implements PopupWindow.OnDismissListener {

	private static final int COLOR_NORMAL = Color.rgb(0x33, 0x33, 0x33);
	private static final int COLOR_SELECTED = Color.rgb(0x05, 0x7d, 0xff);

	private final ArrayList<TextView> tabs = new ArrayList<>();
	private final ArrayList<View> views = new ArrayList<>();
	private PopupWindow popupWindow;
	private FrameLayout popupContent;
	/**
	 * -1 means no panel is open; set by showPanel and reset on dismiss.
	 */
	private int selectPosition = -1;
	private OnClickCallback callback;
	private boolean nullView;

	/**
	 * 按钮被点击时回调
	 */
	public interface OnClickCallback {
		void onClickCallback(int position);
	}

	public ExpandTabView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setCallback(OnClickCallback callback) {
		this.callback = callback;
	}

	public void setNullView(boolean nullView) {
		this.nullView = nullView;
	}

	/**
	 * 每个面板一个按钮. 按钮文字取 textArray, textArray 不够时取面板当前的显示文字.
	 */
	public void setValue(ArrayList<String> textArray, ArrayList<View> viewArray) {
		removeAllViews();
		tabs.clear();
		views.clear();
		views.addAll(viewArray);
		// A tab is made for each text and each view, so extra texts produce tabs with no panel
		// that only fire the callback.
		for (int i = 0; i < Math.max(textArray.size(), viewArray.size()); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine(true);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tab.setTextColor(COLOR_NORMAL);
			// Beyond the given texts, the label comes from a ViewRight or ViewMiddle panel, or is
			// empty for other views.
			tab.setText(i < textArray.size() ? textArray.get(i) : showText(viewArray.get(i)));
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onTabClick(position);
				}
			});
			tabs.add(tab);
			addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
	}

	private static String showText(View view) {
		if (view instanceof ViewRight) {
			return ((ViewRight) view).getShowText();
		} else if (view instanceof ViewMiddle) {
			return ((ViewMiddle) view).getShowText();
		}
		return "";
	}

	public String getTitle(int position) {
		return position >= 0 && position < tabs.size() ? tabs.get(position).getText().toString() : "";
	}

	public void setTitle(String title, int position) {
		if (position >= 0 && position < tabs.size()) {
			tabs.get(position).setText(title);
		}
	}

	/**
	 * 模拟点击第 position 个按钮
	 */
	public void callOnClick(int position) {
		onTabClick(position);
	}

	public boolean isShowPopuWindoe() {
		return popupWindow != null && popupWindow.isShowing();
	}

	/**
	 * 收起面板. 有面板被收起时返回 true
	 */
	public boolean onPressBack() {
		if (isShowPopuWindoe()) {
			popupWindow.dismiss();
			return true;
		}
		return false;
	}

	private void onTabClick(int position) {
		if (callback != null) {
			callback.onClickCallback(position);
		}
		// The callback has already run at this point, even when no panel opens.
		if (nullView || position < 0 || position >= views.size()) {
			return;
		}
		// Clicking the tab whose panel is open closes it.
		if (isShowPopuWindoe() && selectPosition == position) {
			popupWindow.dismiss();
			return;
		}
		showPanel(position);
	}

	private void showPanel(int position) {
		if (popupWindow == null) {
			popupContent = new FrameLayout(getContext());
			// Clicks on the dimmed area outside the panel close the popup.
			popupContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			// Created on first use and reused afterwards, at full size with a translucent dark
			// background.
			popupWindow = new PopupWindow(popupContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0x66000000));
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setOnDismissListener(this);
		}
		// The previous panel is told it is hidden before the content is swapped; when switching
		// tabs, the popup itself stays open.
		hidePanel();
		View view = views.get(position);
		// A view can have only one parent, so the panel is detached from any earlier holder before
		// being added.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		popupContent.removeAllViews();
		popupContent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		selectPosition = position;
		updateTabs();
		if (view instanceof ViewBaseAction) {
			((ViewBaseAction) view).show();
		}
		// When switching tabs, the popup that is already open is reused rather than shown again.
		if (!popupWindow.isShowing()) {
			popupWindow.showAsDropDown(this);
		}
	}

	private void hidePanel() {
		if (selectPosition >= 0 && selectPosition < views.size() && views.get(selectPosition) instanceof ViewBaseAction) {
			((ViewBaseAction) views.get(selectPosition)).hide();
		}
	}

	private void updateTabs() {
		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).setTextColor(i == selectPosition ? COLOR_SELECTED : COLOR_NORMAL);
			tabs.get(i).setSelected(i == selectPosition);
		}
	}

	/**
	 * Runs on every dismissal, including onPressBack, outside touches and a repeated tab click.
	 */
	@Override
	public void onDismiss() {
		hidePanel();
		selectPosition = -1;
		updateTabs();
	}
}
