/*
 * Wraps an already inflated header layout: initView looks up its views once, and later calls set
 * the title, show the left and right areas, pad the bar under the status bar and fade it. Left and
 * right taps go to the HeaderCallback from the constructor, and a title menu tap goes to
 * headerOnClickCallback when one is present. The view passed in must contain every id initView
 * looks up.
 */
package com.fenvanix.working.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.util.DisplayUtils;

/**
 * Header头部View
 *
 */
public class NewHeaderView implements View.OnClickListener {
    private RelativeLayout rlFrame;
    private RelativeLayout bgRelative;
    private ImageView ivLeft;
    private ImageView ivRight;
    private TextView tvLeft;
    private TextView tvRight;
    private TextView tvTop;
    private TextView tvTopMune;
    /**
     * Checked first in onClick; when non-null, a tap on the title menu goes only here and the
     * other callback is skipped.
     */
    private HeaderOnClickCallback headerOnClickCallback;
    private LinearLayout llLeft;
    private LinearLayout llRight;
    private LinearLayout llRight2;
    private LinearLayout llLine;
    private LinearLayout llTop;
    /**
     * Receives the left and right area taps; stays null with the one-argument constructor, so
     * those taps then do nothing.
     */
    private HeaderCallback callback;

    public NewHeaderView(View view) {
        initView(view);
    }

    public NewHeaderView(View view, HeaderCallback headerCallback) {
        this.callback = headerCallback;
        initView(view);
    }

    public void setTopMargin(Activity activity) {
        // Pushes the header content down by the height DisplayUtils.getStatusHeight gives for the
        // activity, and fills that band and the bar with one color.
        llTop.setPadding(0, DisplayUtils.getStatusHeight(activity), 0, 0);
        llTop.setBackgroundColor(activity.getResources().getColor(R.color.fontColorBlack5));
    }

    public int getHeight() {
        // Like any View height this is 0 until llTop has been laid out, so read it after the first
        // layout pass.
        return llTop.getHeight();
    }

    public void setAlpha(float alpha) {
        llTop.setAlpha(alpha);
    }

    private void initView(View view) {
        bgRelative = view.findViewById(R.id.rl_header_frame1);
        llTop = view.findViewById(R.id.ll_lin_top);
        rlFrame = view.findViewById(R.id.rl_header_frame);
        ivLeft = view.findViewById(R.id.iv_header_left);
        ivRight = view.findViewById(R.id.iv_header_right);
        tvLeft = view.findViewById(R.id.tv_header_left);
        tvRight = view.findViewById(R.id.tv_header_right);
        tvTop = view.findViewById(R.id.tv_header_top);
        tvTopMune = view.findViewById(R.id.tv_header_top_mune);
        llLeft = view.findViewById(R.id.ll_header_left);
        llRight = view.findViewById(R.id.ll_header_right);
        llLine = view.findViewById(R.id.ll_header_line);
        llRight2 = view.findViewById(R.id.ll_header_right2);
        // All four clickable areas share this object as their listener; onClick tells them apart
        // by view id.
        llRight2.setOnClickListener(this);
        llLeft.setOnClickListener(this);
        llRight.setOnClickListener(this);
        tvTopMune.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (headerOnClickCallback != null) {
            // When headerOnClickCallback is null, a title menu tap falls through to the switch
            // below, which has no case for it.
            if (v.getId() == R.id.tv_header_top_mune) {
                headerOnClickCallback.onClickHead();
                return;
            }
        }
        if (callback == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_header_left:
                callback.onHeaderLeft();
                break;
            case R.id.ll_header_right:
                callback.onHeaderRight();
                break;
        }

    }

    /**
     * A hidden image uses GONE and frees its space, while hidden text uses INVISIBLE and keeps its
     * width; llLeft is made visible in every case, so both flags false still leave an empty area
     * shown.
     */
    public void showLeft(boolean showImage, boolean showText, int imgResId, String text) {
        if (showImage) {
            ivLeft.setVisibility(View.VISIBLE);
            ivLeft.setImageResource(imgResId);
        } else {
            ivLeft.setVisibility(View.GONE);
        }
        if (showText) {
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setText(text);
        } else {
            tvLeft.setVisibility(View.INVISIBLE);
        }
        llLeft.setVisibility(View.VISIBLE);
    }

    public void showLeft(boolean showImage, boolean showText, int imgResId, int textResId) {
        if (showImage) {
            ivLeft.setVisibility(View.VISIBLE);
            ivLeft.setImageResource(imgResId);
        } else {
            ivLeft.setVisibility(View.GONE);
        }
        if (showText) {
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setText(textResId);
        } else {
            tvLeft.setVisibility(View.INVISIBLE);
        }
        llLeft.setVisibility(View.VISIBLE);
    }

    /**
     * Mirrors showLeft for the right side: a hidden image is GONE, hidden text is INVISIBLE, and
     * llRight always becomes visible.
     */
    public void showRight(boolean showImage, boolean showText, int imgResId, int textResId) {
        if (showImage) {
            ivRight.setVisibility(View.VISIBLE);
            ivRight.setImageResource(imgResId);
        } else {
            ivRight.setVisibility(View.GONE);
        }
        if (showText) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(textResId);
        } else {
            tvRight.setVisibility(View.INVISIBLE);
        }
        llRight.setVisibility(View.VISIBLE);
    }

    public void showRight(boolean showImage, boolean showText, int imgResId, String text) {
        if (showImage) {
            ivRight.setVisibility(View.VISIBLE);
            ivRight.setImageResource(imgResId);
        } else {
            ivRight.setVisibility(View.GONE);
        }
        if (showText) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(text);
        } else {
            tvRight.setVisibility(View.INVISIBLE);
        }
        llRight.setVisibility(View.VISIBLE);
    }

    public boolean isShowing() {
        // Reads only llTop's own flag, so it reports true even when a parent view is hidden.
        if (llTop.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    public void setTitle(int id) {
        // The title goes to the menu-style title when that view is visible and to the plain title
        // otherwise, so its visibility must be settled before the title is set.
        if (tvTopMune.getVisibility() == View.VISIBLE) {
            tvTopMune.setText(id);
        } else {
            tvTop.setText(id);
        }

    }

    public void setTitle(String title) {
        if (tvTopMune.getVisibility() == View.VISIBLE) {
            tvTopMune.setText(title);
        } else {
            tvTop.setText(title);
        }

    }

    public interface HeaderCallback {
        void onHeaderLeft();

        void onHeaderRight();
    }

    public interface HeaderOnClickCallback {
        void onClickHead();
    }

}
