/*
 * Wraps a single-color header bar inside an existing layout. A back icon and a right-hand text
 * action route clicks to OnHeadClickListener.onLeft and onRight. Setters change the title, show
 * the right action, hide the back icon and paint the bar's background.
 */
package com.fenvanix.working.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvanix.working.R;

/**
 * 单一颜色标题栏
 */

public class ColorHeaderView implements View.OnClickListener {

    private final ImageView back;
    private final TextView textView;
    private RelativeLayout layout;
    private Context context;
    private OnHeadClickListener onHeadClickListener;
    private TextView tvTitle;

    public ColorHeaderView(Context context, View contentView, OnHeadClickListener onHeadClickListener) {
        this.context = context;
        this.onHeadClickListener = onHeadClickListener;
        back = contentView.findViewById(R.id.btn_login_left);
        back.setOnClickListener(this);
        textView = contentView.findViewById(R.id.on_right);
        textView.setOnClickListener(this);
        tvTitle = contentView.findViewById(R.id.title);
        layout = contentView.findViewById(R.id.layout);
    }

    public void setRightVisibility() {
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the right action and also replaces its label with the given text.
     */
    public void setRightVisibility(String text) {
        textView.setVisibility(View.VISIBLE);
        textView.setText(text);
    }

    public void setLeftGone() {
        back.setVisibility(View.GONE);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Sets the title text exactly as setTitle does; no margin is changed here.
     */
    public void setTitleNoMargin(String title) {
        tvTitle.setText(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_left:
                onHeadClickListener.onLeft();
                break;
            case R.id.on_right:
                onHeadClickListener.onRight();
                break;
        }
    }

    public interface OnHeadClickListener {
        void onLeft();

        void onRight();
    }

    /**
     * style is a color value passed to setBackgroundColor, not a resource id or a style.
     */
    public void setBG(int style) {
        layout.setBackgroundColor(style);
    }
}
