/*
 * Shows a short toast centered on screen that displays the inflated widget_toast layout in place
 * of text; show() is static and keeps no state between calls.
 */
package com.fenvanix.working.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.fenvanix.working.R;

/**
 * 成功提示框
 */
public class SuccessBar {

    /***
     * 显示Toast
     */
    public static void show(Context context) {
        Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        toast.setView(LayoutInflater.from(context).inflate(R.layout.widget_toast, null));
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
