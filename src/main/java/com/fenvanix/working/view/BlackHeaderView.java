/*
 * Binds a title bar's views inside an existing parent layout and routes their clicks to
 * caller-supplied callbacks. The constructor finds all child views by id and registers itself as
 * their click listener, so every other method assumes those views were found. The title is either
 * a plain text view or a clickable menu title: setHeaderOnClickCallback switches to the menu
 * title, and setTitle writes into whichever one is visible. The left and right slots are set up by
 * the showLeft and showRight overloads, with separate visibility toggles and a dark translucent
 * style.
 */
package com.fenvanix.working.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.util.DisplayUtils;

public class BlackHeaderView implements View.OnClickListener {
    // 标题
    private LinearLayout llTop;
    private TextView tvTop;
    private TextView tvTopMune;
    // 框
    private RelativeLayout rlFrame;
    // 左侧图片
    private ImageView ivLeft;
    // 左侧文字
    private TextView tvLeft,tvRight;
    // 右侧图片
    public ImageView ivRight;
    // 左侧总框
    private LinearLayout llLeft, llRight, llRight2;
    // 上下线
    private View llLine;
    /**
     * Receives left and right clicks; when null, onClick ignores every click except the menu
     * title.
     */
    private HeaderCallback callback;
    /**
     * Only consulted for the second right slot, and only when callback is also non-null.
     */
    private HeaderCallback2 callback2;
    private Context context;

    /**
     * View.getHeight is 0 until the header has been laid out, so call this after layout.
     */
    public int getHeight() {
        return llTop.getHeight();
    }

    /**
     * Hides the plain title and shows the menu title. Call it before setTitle, because setTitle
     * picks its target by the menu title's visibility, and text set earlier stays in the now
     * hidden view.
     */
    public void setHeaderOnClickCallback(HeaderOnClickCallback headerOnClickCallback) {
        this.headerOnClickCallback = headerOnClickCallback;
        tvTop.setVisibility(View.GONE);
        tvTopMune.setVisibility(View.VISIBLE);
        tvTopMune.setOnClickListener(this);
    }

    public void setTitleDrawRight(Drawable drawRight) {
        // setCompoundDrawables draws nothing without bounds, so the drawable is first sized to its
        // minimum width and height.
        drawRight.setBounds(0, 0, drawRight.getMinimumWidth(),
                drawRight.getMinimumHeight());
        tvTopMune.setCompoundDrawables(null, null, drawRight, null);
    }

    public void setRightColor(int color) {
        tvRight.setTextColor(color);
    }

    public void setVisibilityGone() {
        llTop.setVisibility(View.GONE);
    }

    public void setHeaderCallback2(HeaderCallback2 callback2) {
        this.callback2 = callback2;
        llRight2.setVisibility(View.VISIBLE);
    }

    public BlackHeaderView(Context context, View viewParent, HeaderCallback callback) {
        this.callback = callback;
        this.context = context;
        initView(viewParent);
    }

    /**
     * Pads the top by the status bar height so the content sits below it; this uses the context
     * passed here, not the stored one.
     */
    public void setTopMargin(Context context) {
        llTop.setPadding(0, DisplayUtils.getStatusHeight(context), 0, 0);
    }

    public LinearLayout getLlRight() {
        return llRight;
    }

    private void initView(View view) {
        llTop = view.findViewById(R.id.ll_lin_top);
        rlFrame = (RelativeLayout) view.findViewById(R.id.rl_header_frame);
        ivLeft = (ImageView) view.findViewById(R.id.iv_header_left);
        ivRight = (ImageView) view.findViewById(R.id.iv_header_right);
        tvLeft = view.findViewById(R.id.tv_header_left);
        tvRight = view.findViewById(R.id.tv_header_right);
        tvTop = view.findViewById(R.id.tv_header_top);
        tvTopMune = view.findViewById(R.id.tv_header_top_mune);
        llLeft = (LinearLayout) view.findViewById(R.id.ll_header_left);
        llRight = (LinearLayout) view.findViewById(R.id.ll_header_right);
        llLine = view.findViewById(R.id.ll_header_line);
        llRight2 = view.findViewById(R.id.ll_header_right2);
        // The same instance listens to all four clickable views, and onClick tells them apart by
        // id.
        llRight2.setOnClickListener(this);
        llLeft.setOnClickListener(this);
        llRight.setOnClickListener(this);
        tvTopMune.setOnClickListener(this);
    }

    /**
     * Set through setHeaderOnClickCallback; for the menu title it takes priority over callback.
     */
    private HeaderOnClickCallback headerOnClickCallback;

    @Override
    public void onClick(View v) {
        // This is checked before the null test on callback, so the menu title still works when no
        // HeaderCallback was given.
        if (headerOnClickCallback != null && v.getId() == R.id.tv_header_top_mune) {
            headerOnClickCallback.onClickHead();
            return;
        }

        if (callback == null)
            return;

        switch (v.getId()) {
            case R.id.ll_header_left:
                callback.onLeft();
                break;
            case R.id.ll_header_right:
                callback.onRight();
                break;
            case R.id.ll_header_right2:
                // Clicks here are dropped unless both callbacks are set.
                if (callback2 != null) {
                    callback2.onRight2();
                }
                break;
            default:
                break;
        }
    }

    public View getHeadView() {
        return tvTopMune;
    }

    /**
     * A hidden image uses GONE and frees its space, while hidden text uses INVISIBLE and keeps its
     * width; the whole left group is made visible either way.
     */
    public void showLeft(boolean isImage, boolean isText, int resId, String text) {
        if (isImage) {
            ivLeft.setVisibility(View.VISIBLE);
            ivLeft.setImageResource(resId);
        } else {
            ivLeft.setVisibility(View.GONE);
        }
        if (isText) {
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setText(text);
        } else {
            tvLeft.setVisibility(View.INVISIBLE);
        }
        llLeft.setVisibility(View.VISIBLE);
    }

    public void showLeft(boolean isImage, boolean isText, int resId, int text) {
        if (isImage) {
            ivLeft.setVisibility(View.VISIBLE);
            ivLeft.setImageResource(resId);
        } else {
            ivLeft.setVisibility(View.GONE);
        }
        if (isText) {
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setText(text);
        } else {
            tvLeft.setVisibility(View.INVISIBLE);
        }
        llLeft.setVisibility(View.VISIBLE);
    }


    /**
     * The color is applied only when the text is shown; with isText false it is ignored.
     */
    public void showRight(boolean isImage, boolean isText, int resId, int text, int color) {
        if (isImage) {
            ivRight.setVisibility(View.VISIBLE);
            ivRight.setImageResource(resId);
        } else {
            ivRight.setVisibility(View.GONE);
        }
        if (isText) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(text);
            tvRight.setTextColor(color);
        } else {
            tvRight.setVisibility(View.INVISIBLE);
        }
        llRight.setVisibility(View.VISIBLE);
    }

    public void showRight(boolean isImage, boolean isText, int resId, int text) {
        if (isImage) {
            ivRight.setVisibility(View.VISIBLE);
            ivRight.setImageResource(resId);
        } else {
            ivRight.setVisibility(View.GONE);
        }
        if (isText) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(text);
        } else {
            tvRight.setVisibility(View.INVISIBLE);
        }
        llRight.setVisibility(View.VISIBLE);
    }

    public void showRight(boolean isImage, boolean isText, int resId, String text) {
        if (isImage) {
            ivRight.setVisibility(View.VISIBLE);
            ivRight.setImageResource(resId);
        } else {
            ivRight.setVisibility(View.GONE);
        }
        if (isText) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(text);
        } else {
            tvRight.setVisibility(View.INVISIBLE);
        }
        llRight.setVisibility(View.VISIBLE);
    }

    public void setBGBlack() {
        // The line becomes fully transparent, the bar black at alpha 0xBB (187 of 255, about 73
        // percent opaque), and only the plain title's text turns white.
        llLine.setBackgroundColor(0x00000000);
        llTop.setBackgroundColor(0xBB000000);
        tvTop.setTextColor(0xFFFFFFFF);
    }

    public void hideHeader() {
        if (llTop == null)
            return;
        // INVISIBLE keeps the header's layout space, unlike setVisibilityGone; isShowing reports
        // false after either one.
        llTop.setVisibility(View.INVISIBLE);

    }

    public void showHeader() {
        llTop.setVisibility(View.VISIBLE);
    }

    public boolean isShowing() {
        return llTop.getVisibility() == View.VISIBLE;
    }

    public void hideLeft() {
        llLeft.setVisibility(View.GONE);
    }

    public void hideRight() {
        llRight.setVisibility(View.GONE);
    }

    /**
     * Routes the text to the menu title while it is visible, otherwise to the plain title.
     */
    public void setTitle(int resid) {
        if (tvTopMune.getVisibility() == View.VISIBLE)
            tvTopMune.setText(resid);
        else
            tvTop.setText(resid);
    }

    public void setTitle(String resid) {
        if (tvTopMune.getVisibility() == View.VISIBLE)
            tvTopMune.setText(resid);
        else
            tvTop.setText(resid);
    }

    /**
     * 头部功能
     */
    public interface HeaderCallback {
        void onLeft();
        void onRight();
    }

    public interface HeaderCallback2 {
        void onRight2();
    }

    public interface HeaderOnClickCallback {
        void onClickHead();
    }


}
