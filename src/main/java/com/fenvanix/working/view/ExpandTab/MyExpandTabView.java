/*
 * Wraps a tab bar (button_1, an ExpandTabView inflated from view_expand_tabview) and builds three
 * filter panels, ViewLeft, ViewMiddle and ViewRight, which initExpandTabView hands to the tab bar
 * together with their titles. A selection in any panel goes through onRefresh, which calls
 * button_1.onPressBack, finds the panel's index in mViewArray and rewrites that tab's title. It is
 * then passed on to the OnItemClickListenerCallback if one is set. Tab clicks reach the host only
 * after setListViewSelectListener makes this view button_1's callback, which forwards
 * onClickCallback to OnClickListenerCallback. initExpandTabView must run before setNoNum, because
 * the panels are created there.
 */
package com.fenvanix.working.view.ExpandTab;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.JobTypeBean;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.status.IDType;

import java.util.ArrayList;

public class MyExpandTabView extends LinearLayout implements
		ExpandTabView.OnClickCallback {

	private Context context;
	private LinearLayout layout;
	private ExpandTabView button_1;
	private ViewLeft viewLeft;
	private ViewMiddle viewMiddle;
	private ViewRight viewRight;
	/**
	 * The order of this list is the tab position used by getPositon and setTitle: 0 is the left
	 * panel, 1 the middle, 2 the right.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();

	private View mTopView;
	private OnItemClickListenerCallback onItemClickListenerCallback;
	private OnClickListenerCallback  onClickListenerCallback;

	public ArrayList<View> getmViewArray() {
		return mViewArray;
	}

	public void setListViewSelectListener() {
		// Registers this view with button_1, so that onClickCallback below can pass tab clicks to
		// OnClickListenerCallback.
		button_1.setCallback(this);
	}
	
	public void setOnItemClickListenerCallback(
			OnItemClickListenerCallback onItemClickListenerCallback) {
		this.onItemClickListenerCallback = onItemClickListenerCallback;
	}
	
	public void setOnClickListenerCallback(
			OnClickListenerCallback onClickListenerCallback) {
		this.onClickListenerCallback =  onClickListenerCallback;
	}
	
	public void setInNullView(boolean isNullView) {
		button_1.setNullView(isNullView);
	}

	public void callOnClick(int pos) {
		button_1.callOnClick(pos);
	}

	public MyExpandTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// Inflating with this as the root attaches the layout to this view, so ll_button and
		// button_1 are found inside it; all three constructors repeat these same steps.
		mTopView = View.inflate(getContext(), R.layout.view_expand_tabview, this);
		layout = (LinearLayout) mTopView.findViewById(R.id.ll_button);
		button_1 = (ExpandTabView) mTopView.findViewById(R.id.button_1);
	}

	public MyExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		mTopView = View.inflate(getContext(), R.layout.view_expand_tabview, this);
		layout = (LinearLayout) mTopView.findViewById(R.id.ll_button);
		button_1 = (ExpandTabView) mTopView.findViewById(R.id.button_1);
	}

	public MyExpandTabView(Context context) {
		super(context);
		this.context = context;
		mTopView = View.inflate(getContext(), R.layout.view_expand_tabview, this);
		layout = (LinearLayout) mTopView.findViewById(R.id.ll_button);
		button_1 = (ExpandTabView) mTopView.findViewById(R.id.button_1);
	}

	/**
	 * 设置进入时初始数据
	 */
	public void initExpandTabView() {
		// The panels are created here, not in the constructors, so viewLeft stays null and
		// setNoNum would throw a NullPointerException until this method has run.
		viewLeft = new ViewLeft(context, Config.getLastLoginStatus());
		viewMiddle = new ViewMiddle(context);
		viewRight = new ViewRight(context);

		mViewArray.add(viewLeft);
		mViewArray.add(viewMiddle);
		mViewArray.add(viewRight);
		ArrayList<String> mTextArray = new ArrayList<String>();
		// The first tab's title depends on the last login status: company logins see
		// remote_people, and every other status sees remote_job.
		if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
			mTextArray.add(context.getString(R.string.remote_people));// 远程人才
		} else {
			mTextArray.add(context.getString(R.string.remote_job));// 远程工作
		}
		mTextArray.add(context.getString(R.string.work_exp));
		button_1.setValue(mTextArray, mViewArray);
		initListener();
	}

	private void initListener() {
		viewLeft.setOnSelectListener(new ViewLeft.OnSelectListener() {

			@Override
			public void getValue(JobTypeBean jobTypeBean) {
				onRefresh(viewLeft, jobTypeBean.getJobTypeName());
				if (onItemClickListenerCallback != null) {
					onItemClickListenerCallback.onLeft(jobTypeBean, jobTypeBean.getJobTypeName());
				}
			}
		});
		viewMiddle.setOnSelectListener(new ViewMiddle.OnSelectListener() {

			@Override
			public void getValue(String typeId,String showText) {
				onRefresh(viewMiddle, showText);
				if (onItemClickListenerCallback != null) {
					onItemClickListenerCallback.onMiddle(typeId, showText);
				}
			}
		});
		viewRight.setOnSelectListener(new ViewRight.OnSelectListener() {

			@Override
			public void getValue(String typeId,String showText) {
				// Picking the default_sort_1 entry is shown and reported as the default_sort
				// string instead, so the tab title and onRight receive the same replacement text.
				if (TextUtils.equals(context.getString(R.string.default_sort_1), showText)) {
					onRefresh(viewRight, context.getString(R.string.default_sort));
					if (onItemClickListenerCallback != null) {
						onItemClickListenerCallback.onRight(typeId, context.getString(R.string.default_sort));
					}
				} else {
					onRefresh(viewRight, showText);
					if (onItemClickListenerCallback != null) {
						onItemClickListenerCallback.onRight(typeId, showText);
					}
				}
			}
		});
	}

	public void onRefresh(View view, String showText) {
		// Runs first on every panel selection; it is the same call that onBackDown makes.
		button_1.onPressBack();
		int position = getPositon(view);
		// position is -1 for a view not in mViewArray, and then no title changes; otherwise the
		// title is written only when it differs. For example, a pick in viewMiddle gives position
		// 1, and tab 1 gets showText.
		if (position >= 0 && !button_1.getTitle(position).equals(showText)) {
			button_1.setTitle(showText, position);
		}
	}

	private int getPositon(View tView) {
		// Compares by reference, so only the exact panel instances added in initExpandTabView
		// match.
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	public boolean isShowPopuWindoe() {
		return button_1.isShowPopuWindoe();
	}

	public void onBackDown() {
		button_1.onPressBack();
	}

	public LinearLayout getLayout() {
		return layout;
	}
	
	public static interface OnItemClickListenerCallback {
		public void onLeft(JobTypeBean jobTypeBean, String text);

		public void onMiddle(String typeId, String text);

		public void onRight(String typeId, String text);
	}
	
	public static interface OnClickListenerCallback {
		public void onClick(int posisiotin);
	}

	@Override
	public void onClickCallback(int position) {
		// The null check lets tab clicks be ignored when no OnClickListenerCallback has been set.
		if (onClickListenerCallback != null) {
			onClickListenerCallback.onClick(position);
		}
		
	}


	public void setNoNum() {
		viewLeft.setNoNum();
	}

}
