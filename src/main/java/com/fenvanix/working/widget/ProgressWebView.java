/*
 * A WebView subclass with one XML-inflation constructor that passes the context and attributes
 * straight to WebView and adds no behavior of its own.
 */
package com.fenvanix.working.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class ProgressWebView extends WebView {

    @SuppressWarnings("unused")
    private ProgressBar progressbar;


    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


}
