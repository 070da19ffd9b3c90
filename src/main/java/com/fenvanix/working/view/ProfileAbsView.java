/*
 * Base for profile sections: the constructor stores the context, makes an inflater, then calls
 * initView before any subclass constructor body runs.
 */
package com.fenvanix.working.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class ProfileAbsView {
    public Context context;
    public LayoutInflater inflater;

    public ProfileAbsView(Context context, View view) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        initView(view);
    }

    public abstract void initView(View view);
}
