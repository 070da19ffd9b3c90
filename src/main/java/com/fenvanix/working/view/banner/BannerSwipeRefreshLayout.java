/*
 * A SwipeRefreshLayout that stops claiming any gesture that moves at least as far sideways as
 * down, so horizontal swipes reach a banner pager inside it while vertical pulls can still
 * refresh. Once a gesture is judged horizontal, it stays that way until the finger lifts or the
 * gesture is cancelled.
 */
package com.fenvanix.working.view.banner;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BannerSwipeRefreshLayout extends SwipeRefreshLayout {
    private float startX;
    private float startY;
    private boolean mIsVpDragger;

    public BannerSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                startX = ev.getX();
                // Each new touch starts undecided.
                mIsVpDragger = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once judged horizontal, the rest of the gesture is never intercepted.
                if (mIsVpDragger) {
                    return false;
                }
                float endY = ev.getY();
                float endX = ev.getX();
                // Because the test uses >=, a move of 10px across and 10px down counts as
                // horizontal, as does a first move with no offset yet.
                float distanceX = Math.abs(endX - startX);
                float distanceY = Math.abs(endY - startY);
                // horizontal drags are left to the banner pager
                if (distanceX >= distanceY) {
                    mIsVpDragger = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                mIsVpDragger = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mIsVpDragger = false;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
