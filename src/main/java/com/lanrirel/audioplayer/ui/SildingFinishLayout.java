/*
 * Turns a rightward drag on another view into a horizontal scroll of this layout's content.
 * onTouch keeps the down point and a sliding flag across one gesture: a move past the touch slop
 * starts the slide, and the release picks a target and animates the scroll there. Only a finished
 * slide calls the listener, and only once that animation ends.
 */
package com.lanrirel.audioplayer.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * Layout the user swipes to the right to close its screen. The touches come from the view given
 * to setTouchView. Released past half the width, the content slides out and the listener's
 * onSildingFinish runs; released sooner, it slides back.
 */
public class SildingFinishLayout extends RelativeLayout implements View.OnTouchListener {
    /**
     * The system's minimum drag, in pixels, before a move counts as a slide rather than a tap.
     */
    private final int mTouchSlop;
    private float mDownX, mDownY;
    private boolean mSliding;
    private OnSildingFinishListener mListener;

    public SildingFinishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSildingFinishListener(OnSildingFinishListener listener) {
        mListener = listener;
    }

    public void setTouchView(View touchView) {
        touchView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            // Returning true claims the gesture so that the move and up events reach this
            // listener; each down clears any earlier slide.
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mSliding = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownX;
                // The slide starts only once the rightward distance passes the slop and is larger
                // than the vertical distance, so vertical drags never start it; after that it
                // stays on until up or cancel.
                if (!mSliding && dx > mTouchSlop && dx > Math.abs(event.getRawY() - mDownY)) {
                    mSliding = true;
                }
                if (mSliding) {
                    // A negative scroll moves the content right; leftward drags are clamped to
                    // zero so the content never moves left of its start.
                    scrollTo(-(int) Math.max(dx, 0), 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSliding) {
                    mSliding = false;
                    int scrollX = getScrollX();
                    // A cancel always slides back. With a width of 1080, releasing at scrollX -600
                    // finishes, since 600 > 540.
                    boolean finish = event.getActionMasked() == MotionEvent.ACTION_UP && -scrollX > getWidth() / 2;
                    // out to the right edge, or back to the start
                    int target = finish ? -getWidth() : 0;
                    ValueAnimator animator = ValueAnimator.ofInt(scrollX, target);
                    // One millisecond per pixel: going from -600 to -1080 takes 480 ms.
                    animator.setDuration(Math.abs(target - scrollX));
                    animator.addUpdateListener(a -> scrollTo((int) a.getAnimatedValue(), 0));
                    if (finish) {
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (mListener != null) {
                                    mListener.onSildingFinish();
                                }
                            }
                        });
                    }
                    animator.start();
                }
                return true;
        }
        return false;
    }

    public interface OnSildingFinishListener {
        void onSildingFinish();
    }
}
