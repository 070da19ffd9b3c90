/*
 * Binds a title bar's views inside an existing parent layout, sets this object as their click
 * listener and forwards left and right clicks to a HeaderCallback. The left and right slots are
 * set up through the showLeft and showRight overloads. Each setTitle call writes into the visible
 * title view and then pads the bar's top by the status bar height, using the context stored at
 * construction.
 */
package com.fenvanix.working.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.util.DisplayUtils;

public class BlackWithStateBarHeaderView implements View.OnClickListener {
    // 标题
    private LinearLayout llTop;
    private TextView tvTop;
    private TextView tvTopMune;
    // 左侧图片
    private ImageView ivLeft;
    // 左侧文字
    private TextView tvLeft, tvRight;
    // 右侧图片
    public ImageView ivRight;
    // 左侧总框
    private LinearLayout llLeft, llRight, llRight2;
    /**
     * When null, onClick returns at once and every click is ignored.
     */
    private HeaderCallback callback;
    private Context context;

    /**
     * setPadding replaces the previous values, so repeated calls, such as those from setTitle,
     * leave a single status bar height of top padding instead of adding up.
     */
    public void setTopMargin(Context context) {
        llTop.setPadding(0, DisplayUtils.getStatusHeight(context), 0, 0);
    }

    public LinearLayout getLlRight() {
        return llRight;
    }

    /**
     * viewParent must contain every id looked up in initView. A missing id leaves a null field,
     * and a missing llRight2, llLeft, llRight or tvTopMune fails at once when its listener is set.
     */
    public BlackWithStateBarHeaderView(Context context, View viewParent, HeaderCallback callback) {
        this.callback = callback;
        this.context = context;
        initView(viewParent);
    }

    private void initView(View view) {
        llTop = view.findViewById(R.id.ll_lin_top);
        ivLeft = (ImageView) view.findViewById(R.id.iv_header_left);
        ivRight = (ImageView) view.findViewById(R.id.iv_header_right);
        tvLeft = view.findViewById(R.id.tv_header_left);
        tvRight = view.findViewById(R.id.tv_header_right);
        tvTop = view.findViewById(R.id.tv_header_top);
        tvTopMune = view.findViewById(R.id.tv_header_top_mune);
        llLeft = (LinearLayout) view.findViewById(R.id.ll_header_left);
        llRight = (LinearLayout) view.findViewById(R.id.ll_header_right);
        llRight2 = view.findViewById(R.id.ll_header_right2);
        // onClick maps only the left and right group ids to callbacks; the other registered views
        // fall to the default branch.
        llRight2.setOnClickListener(this);
        llLeft.setOnClickListener(this);
        llRight.setOnClickListener(this);
        tvTopMune.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (callback == null)
            return;

        switch (v.getId()) {
            case R.id.ll_header_left:
                callback.onLeft();
                break;
            case R.id.ll_header_right:
                callback.onRight();
                break;
            default:
                break;
        }
    }

    /**
     * Hidden images use GONE and free their space, while hidden text uses INVISIBLE and keeps it;
     * the left group itself is always made visible.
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
     * color takes effect only when isText is true.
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

    /**
     * True only for VISIBLE; INVISIBLE and GONE both report false.
     */
    public boolean isShowing() {
        return llTop.getVisibility() == View.VISIBLE;
    }

    /**
     * Example: with the menu title hidden, passing a string resource id fills the plain title and
     * then sets the top padding to the status bar height from the stored context.
     */
    public void setTitle(int resid) {
        if (tvTopMune.getVisibility() == View.VISIBLE)
            tvTopMune.setText(resid);
        else
            tvTop.setText(resid);
        setTopMargin(context);
    }

    /**
     * Uses the same routing and padding as the resource-id overload, but with literal text.
     */
    public void setTitle(String resid) {
        if (tvTopMune.getVisibility() == View.VISIBLE)
            tvTopMune.setText(resid);
        else
            tvTop.setText(resid);
        setTopMargin(context);
    }

    /**
     * 头部功能
     */
    public interface HeaderCallback {
        void onLeft();

        void onRight();
    }

}
