/*
 * Screen size and unit conversion helpers; the static width and height stay 0 until init runs.
 */
package com.fenvanix.working.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸工具. width/height 为屏幕像素, 由 init(Context) 在 IApplication 中填入.
 */
public class DisplayUtils {

	public static int width;
	public static int height;

	public static void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
	}

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest: 3dp at density 1.5 gives 4.5 + 0.5 =
		// 5px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * sp 转 px
	 */
	public static int sp2px(Context context, float spValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 * 状态栏高度, 取系统的 status_bar_height 尺寸, 没有时为 0
	 */
	public static int getStatusHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the resource is absent.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
