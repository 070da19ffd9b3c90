/*
 * Builds a full-width popup that slides in from the bottom with three share options. All three are
 * wired to the caller's single click listener, which must tell them apart by view id. Cancel
 * dismisses the popup, and so does a touch above the option panel.
 */
package com.fenvanix.working.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvanix.working.R;

public class SharePopupWindow extends PopupWindow {
    private View mMenuView;
    private LinearLayout shareMessage, shareWXHY, shareWXPYQ;
    private TextView btn_cancel;

    public SharePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        mMenuView = View.inflate(context, R.layout.view_share_popuwindow, null);
        shareMessage = (LinearLayout) mMenuView.findViewById(R.id.share_message);
        shareWXHY = (LinearLayout) mMenuView.findViewById(R.id.share_wx_hy);
        shareWXPYQ = (LinearLayout) mMenuView.findViewById(R.id.share_wx_pyq);
        btn_cancel = (TextView) mMenuView.findViewById(R.id.cancle);
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dismiss();
            }
        });
        shareMessage.setOnClickListener(itemsOnClick);
        shareWXHY.setOnClickListener(itemsOnClick);
        shareWXPYQ.setOnClickListener(itemsOnClick);
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // Transparent but non-null, so outside touches and the back key can dismiss the popup.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        // A touch on the root that is released above the top of pop_layout dismisses the popup.
        // With the panel top at 600 px, lifting at y 400 dismisses it, while lifting at y 700
        // keeps it open.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true also consumes ACTION_DOWN, which is what lets the following
                // ACTION_UP reach this listener.
                return true;
            }
        });

    }

}
