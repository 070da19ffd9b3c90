/*
 * Clickable span for a TextView that draws its text underlined in a set color and, on tap, calls
 * one of three Callback methods chosen by the key string given at construction.
 */
package com.fenvanix.working.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class RegisterTextViewURLSpan extends ClickableSpan {

	private String clickString;
	private Context context;
	private int color;

	private Callback callback;

	public RegisterTextViewURLSpan(Context context, String clickString, Callback callback) {
		this.clickString = clickString;
		this.context = context;
		this.callback = callback;
		// -1 as an ARGB int is opaque white (Color.WHITE), so spans made with this constructor
		// draw white text.
		this.color = -1;
	}

	public RegisterTextViewURLSpan(Context context, String clickString, Callback callback, int color) {
		this.clickString = clickString;
		this.context = context;
		this.callback = callback;
		this.color = color;
	}

	public interface Callback {
		void onClickOne();

		void onClickTwo();

		void onClickThree();
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(color);
		// Clearing linkColor and bgColor leaves the color set above as the only tint on the span.
		ds.linkColor = Color.TRANSPARENT;
		ds.bgColor = Color.TRANSPARENT;
		ds.setUnderlineText(true);
	}

	@Override
	public void onClick(View widget) {
		// Keys other than the three below do nothing; a null key makes the string switch throw
		// NullPointerException.
		switch (clickString) {
			case "username" :// 用户名称监听
				callback.onClickOne();
				break;
			case "singstar" :
				callback.onClickTwo();
				break;
			case "virtual" :
				callback.onClickThree();
				break;
		}
	}

}
