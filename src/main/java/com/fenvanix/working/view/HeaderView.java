/*
 * Wraps an inflated title-bar layout. initView looks up the bar's child views once and attaches
 * this object as their click listener. Setters then toggle the left and right icon/label slots, a
 * second right button, the title and the background. onClick routes taps on the menu title to
 * HeaderOnClickCallback, the left and right slots to HeaderCallback, and the second right slot to
 * HeaderCallback2. The title exists as two views, a plain one and a tappable menu one.
 * setHeaderOnClickCallback switches to the menu view, and setTitle writes to whichever view is
 * visible.
 */
package com.fenvanix.working.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.util.DisplayUtils;

public class HeaderView implements View.OnClickListener {
	public interface HeaderCallback {
		public abstract void onLeft();

		public abstract void onRight();
	}

	public interface HeaderCallback2 {
		public abstract void onRight2();
	}

	public interface HeaderOnClickCallback {
		public abstract void onClickHead();
	}

	/**
	 * Each listener is optional, and one left null disables its matching taps in onClick.
	 */
	private HeaderOnClickCallback headerOnClickCallback;
	private HeaderCallback2 callback2;
	private HeaderCallback callback;
	private RelativeLayout rlFrame;
	private ImageView ivLeft;
	public ImageView ivRight;
	private TextView tvLeft;
	private TextView tvRight;
	private TextView tvTop;
	private TextView tvTopMune;
	private LinearLayout llLeft;
	private LinearLayout llRight;
	private LinearLayout llRight2;
	private LinearLayout llLine;
	private LinearLayout llTop;
	private RelativeLayout bgRelative;

	/**
	 * With a null callback, onClick ignores taps on the left, right and second-right slots, the
	 * same as with the single-argument constructor.
	 */
	public HeaderView(View headerLayout, HeaderCallback callback) {
		this.callback = callback;
		initView(headerLayout);
	}

	public HeaderView(View headerLayout) {
		initView(headerLayout);

	}

	/**
	 * Pushes the bar's contents down by the status bar height in pixels.
	 */
	public void setMarginTop(Context context) {
		llTop.setPadding(0, DisplayUtils.getStatusHeight(context), 0, 0);
	}

	public void setTopMarginAndBG(Activity context) {
		llTop.setPadding(0, DisplayUtils.getStatusHeight(context), 0, 0);
		llTop.setBackgroundColor(context.getResources().getColor(R.color.btn_gray_pressed));
	}

	/**
	 * Reads the laid-out height, so it returns 0 until the bar has been measured and laid out.
	 */
	public int getHeight() {
		return llTop.getHeight();
	}

	/**
	 * Swaps the plain title for the tappable menu title. From then on setTitle writes to
	 * tvTopMune, because it is the visible one.
	 */
	public void setHeaderOnClickCallback(
			HeaderOnClickCallback headerOnClickCallback) {
		this.headerOnClickCallback = headerOnClickCallback;
		tvTop.setVisibility(View.GONE);
		tvTopMune.setVisibility(View.VISIBLE);
		tvTopMune.setOnClickListener(this);
	}

	/**
	 * setCompoundDrawables draws using the drawable's own bounds, so they are set to its minimum
	 * size first, or the icon would not show. img must not be null.
	 */
	public void setTitleDrawRight(Drawable img) {
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		tvTopMune.setCompoundDrawables(null, null, img, null);
	}

	public void setRightColor(int color) {
		tvRight.setTextColor(color);
	}

	public void setVisibilityGone() {
		llTop.setVisibility(View.GONE);
	}

	/**
	 * Registering this callback is what reveals the second right button.
	 */
	public void setHeaderCallback2(HeaderCallback2 callback2) {
		this.callback2 = callback2;
		llRight2.setVisibility(View.VISIBLE);
	}

	public LinearLayout getLlRight() {
		return llRight;
	}

	/**
	 * Uses INVISIBLE, so the bar keeps its space, and isShowing then returns false.
	 */
	public void hideHeader() {
		if (llTop == null) {
			return;
		}
		llTop.setVisibility(View.INVISIBLE);
	}

	public void showHeader() {
		llTop.setVisibility(View.VISIBLE);
	}

	private void initView(View headerLayout) {
		bgRelative = (RelativeLayout) headerLayout
				.findViewById(R.id.rl_header_frame1);
		llTop = (LinearLayout) headerLayout.findViewById(R.id.ll_lin_top);
		rlFrame = (RelativeLayout) headerLayout
				.findViewById(R.id.rl_header_frame);
		ivLeft = (ImageView) headerLayout.findViewById(R.id.iv_header_left);
		ivRight = (ImageView) headerLayout.findViewById(R.id.iv_header_right);
		tvLeft = (TextView) headerLayout.findViewById(R.id.tv_header_left);
		tvRight = (TextView) headerLayout.findViewById(R.id.tv_header_right);
		tvTop = (TextView) headerLayout.findViewById(R.id.tv_header_top);
		tvTopMune = (TextView) headerLayout
				.findViewById(R.id.tv_header_top_mune);
		llLeft = (LinearLayout) headerLayout.findViewById(R.id.ll_header_left);
		llRight = (LinearLayout) headerLayout
				.findViewById(R.id.ll_header_right);
		llLine = (LinearLayout) headerLayout.findViewById(R.id.ll_header_line);
		llRight2 = (LinearLayout) headerLayout
				.findViewById(R.id.ll_header_right2);

		llRight2.setOnClickListener(this);
		llLeft.setOnClickListener(this);
		llRight.setOnClickListener(this);
		tvTopMune.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// A tap on the menu title returns here, so it never reaches the other callbacks.
		if (headerOnClickCallback != null) {
			switch (v.getId()) {
			case R.id.tv_header_top_mune:
				headerOnClickCallback.onClickHead();
				return;
			}
		}
		// Returning here also blocks callback2, so a second-right tap reaches onRight2 only when
		// both callbacks are set.
		if (callback == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.ll_header_left:
			callback.onLeft();
			break;
		case R.id.ll_header_right:
			callback.onRight();
			break;
		case R.id.ll_header_right2:
			if (callback2 != null) {
				callback2.onRight2();
			}
			break;
		default:
			break;
		}
	}

	public View getHeadView() {
		return tvTopMune;
	}

	/**
	 * A hidden icon uses GONE while a hidden label uses INVISIBLE, so the label still reserves its
	 * width. For example, showLeft(true, false, icon, "") shows the icon next to a blank label
	 * area. The left slot is made visible in every case.
	 */
	public void showLeft(boolean isIvShow, boolean isTvShow, int ivIconRes,
			String tvTitle) {
		if (isIvShow) {
			ivLeft.setVisibility(View.VISIBLE);
			ivLeft.setImageResource(ivIconRes);
		} else {
			ivLeft.setVisibility(View.GONE);
		}
		if (isTvShow) {
			tvLeft.setVisibility(View.VISIBLE);
			tvLeft.setText(tvTitle);
		} else {
			tvLeft.setVisibility(View.INVISIBLE);
		}

		llLeft.setVisibility(View.VISIBLE);
	}

	/**
	 * Same as the String form, but tvTitle is a string resource id.
	 */
	public void showLeft(boolean isIvShow, boolean isTvShow, int ivIconRes,
			int tvTitle) {
		if (isIvShow) {
			ivLeft.setVisibility(View.VISIBLE);
			ivLeft.setImageResource(ivIconRes);
		} else {
			ivLeft.setVisibility(View.GONE);
		}
		if (isTvShow) {
			tvLeft.setVisibility(View.VISIBLE);
			tvLeft.setText(tvTitle);
		} else {
			tvLeft.setVisibility(View.INVISIBLE);
		}

		llLeft.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows an icon-only left button with a fixed size of 33 by 44 dp and 8 dp padding on every
	 * side but the left. Each value is converted to pixels for this context's density.
	 */
	public void showLeft(Context context, int ivIconRes) {
		ivLeft.setVisibility(View.VISIBLE);
		ivLeft.setImageResource(ivIconRes);
		tvLeft.setVisibility(View.INVISIBLE);
		llLeft.setVisibility(View.VISIBLE);
		ivLeft.getLayoutParams().height = DisplayUtils.dip2px(context, 44);
		ivLeft.getLayoutParams().width = DisplayUtils.dip2px(context, 33);
		ivLeft.setPadding(0, DisplayUtils.dip2px(context, 8),
				DisplayUtils.dip2px(context, 8),
				DisplayUtils.dip2px(context, 8));
	}

	/**
	 * The colour is set only when the label is shown, so a hidden label keeps its previous colour.
	 */
	public void showRight(boolean isIvShow, boolean isTvShow, int ivIconRes,
			int titleResId, int color) {
		if (isIvShow) {
			ivRight.setVisibility(View.VISIBLE);
			ivRight.setImageResource(ivIconRes);
		} else {
			ivRight.setVisibility(View.GONE);
		}
		if (isTvShow) {
			tvRight.setVisibility(View.VISIBLE);
			tvRight.setText(titleResId);
			tvRight.setTextColor(color);
		} else {
			tvRight.setVisibility(View.INVISIBLE);
		}

		llRight.setVisibility(View.VISIBLE);
	}

	public void showRight(boolean isIvShow, boolean isTvShow, int ivIconRes,
			int titleResId) {
		if (isIvShow) {
			ivRight.setVisibility(View.VISIBLE);
			ivRight.setImageResource(ivIconRes);
		} else {
			ivRight.setVisibility(View.GONE);
		}
		if (isTvShow) {
			tvRight.setVisibility(View.VISIBLE);
			tvRight.setText(titleResId);
		} else {
			tvRight.setVisibility(View.INVISIBLE);
		}

		llRight.setVisibility(View.VISIBLE);
	}

	public void showRight(boolean isIvShow, boolean isTvShow, int ivIconRes,
			String title) {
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
	 * Hides the frame background, makes the divider fully transparent, gives the bar a
	 * semi-transparent black and turns the title white. Only tvTop is recoloured, not the menu
	 * title.
	 */
	public void setBGBlack() {
		bgRelative.setVisibility(View.GONE);
		llLine.setBackgroundColor(0x00000000);
		llTop.setBackgroundColor(0xBB000000);
		tvTop.setTextColor(0xffffffff);
	}

	/**
	 * Returns false after hideHeader (INVISIBLE) and after setVisibilityGone (GONE).
	 */
	public boolean isShowing() {
		return llTop.getVisibility() == View.VISIBLE;
	}

	public void hideLeft() {
		llLeft.setVisibility(View.GONE);
	}

	public void hideRight() {
		llRight.setVisibility(View.GONE);
	}

	/**
	 * After setHeaderOnClickCallback, tvTopMune is VISIBLE, so a string resource passed here
	 * changes the menu title and tvTop keeps its old text.
	 */
	public void setTitle(int stringRes) {
		if (tvTopMune.getVisibility() == View.VISIBLE) {
			tvTopMune.setText(stringRes);
		} else {
			tvTop.setText(stringRes);
		}
	}

	public void setTitle(String text) {
		if (tvTopMune.getVisibility() == View.VISIBLE) {
			tvTopMune.setText(text);
		} else {
			tvTop.setText(text);
		}
	}
}
