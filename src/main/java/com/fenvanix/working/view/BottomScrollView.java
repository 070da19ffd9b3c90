/*
 * A ScrollView that reports over-scroll events away from the top edge to one optional listener.
 */
package com.fenvanix.working.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class BottomScrollView extends ScrollView {
    public BottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // A scrollY of 0 is the top edge, so once it is skipped, clampedY true can only mean the
        // scroll hit the bottom bound; other nonzero offsets pass false.
        if (scrollY != 0) {
            if (onScrollToBottom != null) {
                onScrollToBottom.onScrollBottomListener(clampedY);
            }
        }
    }


    private OnScrollToBottomListener onScrollToBottom;

    /**
     * Replaces any earlier listener; passing null stops the notifications.
     */
    public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
        onScrollToBottom = listener;
    }

    public interface OnScrollToBottomListener {
        void onScrollBottomListener(boolean isBottom);
    }
}
