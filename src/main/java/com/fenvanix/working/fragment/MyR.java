/*
 * A RelativeLayout whose standard setVisibility(int) does nothing, so its visibility changes only
 * through the two-argument overload.
 */
package com.fenvanix.working.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MyR extends RelativeLayout{


	public MyR(Context context) {
		super(context);
	}

	public MyR(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyR(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// Plain visibility changes are ignored; only setVisibility(String, int) applies them
	@Override
	public void setVisibility(int visibility) {
	}
	
	/**
	 * The type argument is never read; the visibility value goes straight to RelativeLayout's own
	 * setVisibility.
	 */
	public void setVisibility(String type,int visibility) {
		super.setVisibility(visibility);
	}
	
}
