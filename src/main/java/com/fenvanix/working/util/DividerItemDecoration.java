/*
 * Adds fixed vertical spacing around RecyclerView items: every item gets 40 px below it, and the
 * first three positions also get 46 px above. The divider drawable comes from the theme's
 * listDivider attribute, and the orientation is validated when it is set.
 */
package com.fenvanix.working.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int[] ATTRS = new int[]{android.R.attr.listDivider};

    public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;

    public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;

    private Drawable mDivider;

    private int mOrientation;

    public DividerItemDecoration(Context context, int orientation) {
        // The TypedArray must be recycled after use, so it is released right after the drawable at
        // index 0 is read.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        // Only LinearLayoutManager's two orientation constants are accepted; any other value
        // throws IllegalArgumentException.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        drawVertical(c, parent);
        drawHorizontal(c, parent);
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // Positions 0 to 2 get an extra top offset. Offsets are raw pixels, not
        // density-independent units.
        if (itemPosition < 3) {
            outRect.set(0, 46, 0, 40);
        } else {
            outRect.set(0, 0, 0, 40);
        }
    }
}
