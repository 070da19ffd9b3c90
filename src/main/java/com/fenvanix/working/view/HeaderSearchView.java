/*
 * Wraps an inflated search header layout: initView looks up the child views once, and the setters
 * then change the text field's hint, text and cursor, the divider line and the right button's icon
 * and label. A tap on the right container passes the field's current text to
 * HeaderCallback.onRight. With no callback, taps are ignored.
 */
package com.fenvanix.working.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvanix.working.R;

public class HeaderSearchView implements View.OnClickListener {
	public interface HeaderCallback {
		public abstract void onRight(String text);
	}

	private HeaderCallback callback;
	private RelativeLayout rlFrame;
	private ImageView ivRight;
	private TextView tvRight;
	private EditText tvTop;
	private LinearLayout llRight;
	private LinearLayout llLine;

	/**
	 * Built through the single-argument constructor instead, callback stays null and onClick
	 * returns at once.
	 */
	public HeaderSearchView(View headerLayout, HeaderCallback callback) {
		this.callback = callback;
		initView(headerLayout);
	}

	public HeaderSearchView(View headerLayout) {
		initView(headerLayout);
	}

	public void setTitleHint(String hint) {
		tvTop.setHint(hint);
	}

	/**
	 * Only llRight gets this object as its click listener, so the right-button case is the only
	 * onClick branch wired up here.
	 */
	private void initView(View headerLayout) {
		rlFrame = (RelativeLayout) headerLayout.findViewById(R.id.rl_header_frame);
		ivRight = (ImageView) headerLayout.findViewById(R.id.iv_header_right);
		tvRight = (TextView) headerLayout.findViewById(R.id.tv_header_right);
		llRight = (LinearLayout) headerLayout.findViewById(R.id.ll_header_right);
		llLine = (LinearLayout) headerLayout.findViewById(R.id.ll_header_line);
		tvTop = (EditText) headerLayout.findViewById(R.id.tv_header_top);

		llRight.setOnClickListener(this);
	}

	/**
	 * The text is passed exactly as typed, and an empty field gives an empty string.
	 */
	@Override
	public void onClick(View view) {
		if (callback == null) {
			return;
		}
		switch (view.getId()) {
		case R.id.ll_header_left:
			break;
		case R.id.ll_header_right:
			callback.onRight(tvTop.getText().toString());
			break;
		default:
			break;
		}
	}

	public void setText(String str) {
		tvTop.setText(str);
	}

	public void showLine(boolean isShow) {
		llLine.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * A hidden icon uses GONE but a hidden label uses INVISIBLE, so the label keeps its space. For
	 * example, showRight(true, false, icon, 0) shows the icon beside an empty gap. In every case
	 * the right container is made visible, which undoes hideRight.
	 */
	public void showRight(boolean isIvShow, boolean isTvShow, int ivIconRes, int titleRes) {
		if (isIvShow) {
			ivRight.setVisibility(View.VISIBLE);
			ivRight.setImageResource(ivIconRes);
		} else {
			ivRight.setVisibility(View.GONE);
		}
		if (isTvShow) {
			tvRight.setVisibility(View.VISIBLE);
			tvRight.setText(titleRes);
		} else {
			tvRight.setVisibility(View.INVISIBLE);
		}

		llRight.setVisibility(View.VISIBLE);
	}

	/**
	 * Same as the resource form, but the label takes literal text.
	 */
	public void showRight(boolean isIvShow, boolean isTvShow, int ivIconRes, String title) {
		if (isIvShow) {
			ivRight.setVisibility(View.VISIBLE);
			ivRight.setImageResource(ivIconRes);
		} else {
			ivRight.setVisibility(View.GONE);
		}
		if (isTvShow) {
			tvRight.setVisibility(View.VISIBLE);
			tvRight.setText(title);
		} else {
			tvRight.setVisibility(View.INVISIBLE);
		}

		llRight.setVisibility(View.VISIBLE);
	}

	/**
	 * index must lie within the current text length, or EditText throws IndexOutOfBoundsException.
	 */
	public void setSelection(int index) {
		tvTop.setSelection(index);
	}

	public void hideRight() {
		llRight.setVisibility(View.GONE);
	}
}
