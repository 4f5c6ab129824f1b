/*
 * Lets the user drag its content down with one finger, then either hands the gesture to a Callback
 * or springs back. Both onInterceptTouchEvent and onTouchEvent feed track, which records the down
 * point and decides whether a drag has begun. Once it has, the layout takes the events from its
 * children, moves every child down with the finger, and on release chooses between the callback
 * and an animated return.
 */
package com.app.arche.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Layout the user can drag down. Released after more than a quarter of its height it calls
 * Callback.onFlipDown; released sooner, its content slides back.
 */
public class PullBackLayout extends FrameLayout {
    private final int mTouchSlop;
    private float mDownX, mDownY;
    private boolean mDragging;
    private Callback mCallback;

    public PullBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        // Returning true once dragging starts routes the later events to onTouchEvent and sends a
        // cancel to the child that had them.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && mDragging) {
            for (int i = 0; i < getChildCount(); i++) {
                // Clamped at 0, so moving above the down point leaves the content at rest instead
                // of lifting it.
                getChildAt(i).setTranslationY(Math.max(ev.getY() - mDownY, 0));
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Only a real ACTION_UP can trigger the flip, and a cancel always restores the
            // content. With a height of 800, the finger must end more than 200 px below the down
            // point.
            boolean flip = mDragging && action == MotionEvent.ACTION_UP && ev.getY() - mDownY > getHeight() / 4f;
            mDragging = false;
            if (flip && mCallback != null) {
                // On this path the children keep their translation; nothing here moves them back.
                mCallback.onFlipDown();
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).animate().translationY(0);
                }
            }
        }
        // Always returns true, so the layout keeps receiving the gesture even when the down landed
        // on no clickable child.
        return true;
    }

    /** A drag starts when the finger has moved down past the slop, more down than sideways. */
    private void track(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging) {
            float dy = ev.getY() - mDownY;
            // The finger must move down past the slop and more down than sideways. Until that
            // holds, each move is checked again.
            mDragging = dy > mTouchSlop && dy > Math.abs(ev.getX() - mDownX);
        }
    }

    public interface Callback {
        void onFlipDown();
    }
}
