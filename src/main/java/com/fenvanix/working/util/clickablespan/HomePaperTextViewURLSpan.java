/*
 * A clickable text span drawn in one fixed color with no underline. Its click is routed to one of
 * two callback methods, chosen by the string the span was built with.
 */
package com.fenvanix.working.util.clickablespan;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class HomePaperTextViewURLSpan extends ClickableSpan {
	private String clickString;
	private Callback callback;
	private Context context;
	private int color;
	
	public interface Callback {
		void onClickOpen();

		void onClickClose();

	}

	public HomePaperTextViewURLSpan(Context context, String url, Callback callback) {
		super();
		this.clickString = url;
		this.context = context;
		this.callback = callback;
		this.color = Color.WHITE;
	}
	
	public HomePaperTextViewURLSpan(Context context, String url, Callback callback, int color) {
		super();
		this.clickString = url;
		this.context = context;
		this.callback = callback;
		this.color = color;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(color);
	    ds.linkColor = 0;
	    // A zero bgColor leaves the span without a background fill.
	    ds.bgColor = 0;
	    ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View widget) {
		// Only "open" and "close" trigger a callback; any other string makes the click do nothing.
		switch (clickString) {
		case "open":
			callback.onClickOpen();
			break;
		case "close":
			callback.onClickClose();
			break;
		default:
			break;
		}

	}

}
