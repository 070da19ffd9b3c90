/*
 * A clickable, underlined span that logs each click. It then calls one of three callback methods,
 * chosen by the key string the span was built with.
 */
package com.fenvanix.working.util.clickablespan;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

public class TextViewURLSpan extends ClickableSpan {
	private String clickString;
	private Callback callback;
	private Context context;
	private int color;
	
	public interface Callback {
		void onClickOne();

		void onClickTwo();
		
		void onClickThree();

	}

	/**
	 * The color defaults to white; the four-argument constructor sets another.
	 */
	public TextViewURLSpan(Context context, String url, Callback callback) {
		super();
		this.clickString = url;
		this.context = context;
		this.callback = callback;
		this.color = Color.WHITE;
	}
	
	public TextViewURLSpan(Context context, String url, Callback callback, int color) {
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
	    ds.bgColor = 0;
	    ds.setUnderlineText(true);
	}

	@Override
	public void onClick(View widget) {
		Log.e("---[[[", "  " + clickString);
		// "username" maps to onClickOne, "singstar" to onClickTwo and "virtual" to onClickThree.
		// Any other key is only logged.
		if(clickString.equals("username")) {
			callback.onClickOne();
		} else if(clickString.equals("singstar")) {
			callback.onClickTwo();
		}else if (clickString.equals("virtual")) {
			callback.onClickThree();
		}
	}

}
