/*
 * Container that takes every touch itself and decides whether the header view, the scroll view or
 * both receive it. ACTION_DOWN resets the per-gesture flags, stops the activity's scroll and
 * resyncs it if the header scroll has changed, then checks whether the finger landed on the
 * header. Later events go to whichever child has claimed the gesture, or are routed by direction
 * once movement passes the touch slop. Events sent to the header are shifted by its translation so
 * their coordinates match its layout. Both views must be set before the first touch, and the
 * container works only while attached to an ObserverActivity.
 */
package com.app.arche.view.observable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.app.arche.ui.observable.ObserverActivity;

public class ObserverView extends FrameLayout {

    private View mHeaderView;
    private View mScrollView;
    private float mLastMotionX;
    private float mLastMotionY;
    private int mTouchSlop;

    /**
     * Per-gesture ownership flags, reset on each ACTION_DOWN; once an owner flag is set, the rest
     * of the gesture goes to that child.
     */
    private boolean mScrollViewHandleTouch = false;
    boolean isSendedCancelEvent = false;
    private boolean isInHeaderTouchArea = false;
    boolean mHeaderViewHandleTouch = false;

    /**
     * Header scroll offset seen at the previous ACTION_DOWN, so the activity is resynced only when
     * it has changed.
     */
    private int mLastHeaderScrollY = 0;

    private ObserverActivity mObserverActivity;

    public ObserverView(Context context) {
        this(context, null);
    }

    public ObserverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObserverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration conf = ViewConfiguration.get(getContext());
        mTouchSlop = conf.getScaledTouchSlop();
    }

    public void setHeaderView(View view) {
        this.mHeaderView = view;
    }

    public void setScrollView(View view) {
        this.mScrollView = view;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float translationY = mHeaderView.getTranslationY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mHeaderViewHandleTouch = false;
                isInHeaderTouchArea = false;
                mScrollViewHandleTouch = false;
                isSendedCancelEvent = false;
                mLastMotionX = ev.getX();
                mLastMotionY = ev.getY();

                mObserverActivity.stopScroll();

                if (mLastHeaderScrollY != mObserverActivity.getHeaderScrollY()) {
                    mObserverActivity.syncScroll();
                }

                mLastHeaderScrollY = mObserverActivity.getHeaderScrollY();

                // The header's visible bottom is getBottom() plus its translation; for example,
                // bottom 500 with translation -200 makes any y below 300 a header touch. The event
                // is shifted into header coordinates and shifted back before reuse.
                if (ev.getY() < mHeaderView.getBottom() + translationY) {
                    isInHeaderTouchArea = true;
                    ev.offsetLocation(0, -translationY);
                    mHeaderView.dispatchTouchEvent(ev);
                    ev.offsetLocation(0, translationY);
                    // With the tab aligned to the top the header takes the whole gesture;
                    // otherwise the scroll view also gets the down so it can take over later.
                    if (mObserverActivity.isTabAlignTop()) {
                        mHeaderViewHandleTouch = true;
                    } else {
                        mScrollView.dispatchTouchEvent(ev);
                    }
                } else {
                    mScrollView.dispatchTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mHeaderViewHandleTouch) {
                    ev.offsetLocation(0, -translationY);
                    mHeaderView.dispatchTouchEvent(ev);
                    ev.offsetLocation(0, translationY);
                } else if (mScrollViewHandleTouch) {
                    // A gesture that began on the header and was taken by the scroll view sends
                    // the header one ACTION_CANCEL, after which the original action is restored.
                    if (isInHeaderTouchArea && !isSendedCancelEvent) {
                        int action = ev.getAction();
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        mHeaderView.dispatchTouchEvent(ev);
                        ev.setAction(action);
                        isSendedCancelEvent = true;
                    }
                    mScrollView.dispatchTouchEvent(ev);
                } else if (isInHeaderTouchArea) {
                    int mDeltaX = Math.abs((int) (mLastMotionX - ev.getX()));
                    int mDeltaY = Math.abs((int) (mLastMotionY - ev.getY()));

                    // Example with slop 16: a move of dx 30 and dy 10 is offered to the header,
                    // which claims the gesture only if it returns true; dx 10 and dy 20 hands it
                    // to the scroll view. Within the slop, neither child gets the move.
                    if (mDeltaX > mTouchSlop && Math.abs(mDeltaX) > Math.abs(mDeltaY)) {
                        //左右滑动，尝试把事件传递给mHeaderView
                        //如果mHeaderView不处理，则都不会处理，也无需要传递给mScrollView
                        ev.offsetLocation(0, -translationY);
                        boolean ret = mHeaderView.dispatchTouchEvent(ev);
                        ev.offsetLocation(0, translationY);
                        if (ret) {
                            mHeaderViewHandleTouch = true;
                        }
                    } else if (mDeltaY > mTouchSlop) {
                        //发现上下滑动时，mScrollView处理，mHeaderView不处理事件
                        //先把事件传递给mScrollView，交给mScrollView处理，并设置标识位，后续都交给mScrollView处理
                        mScrollView.dispatchTouchEvent(ev);
                        mScrollViewHandleTouch = true;
                    }
                } else {
                    // Touches starting below the header belong to the scroll view from the first
                    // move.
                    mScrollView.dispatchTouchEvent(ev);
                    mScrollViewHandleTouch = true;
                }
                break;
            default:
                // Up, cancel and any other action follow the same ownership; an undecided gesture
                // that started on the header reaches both children.
                if (mHeaderViewHandleTouch) {
                    ev.offsetLocation(0, -translationY);
                    mHeaderView.dispatchTouchEvent(ev);
                    ev.offsetLocation(0, translationY);
                } else if (mScrollViewHandleTouch) {
                    if (isInHeaderTouchArea && !isSendedCancelEvent) {
                        int action = ev.getAction();
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        mHeaderView.dispatchTouchEvent(ev);
                        ev.setAction(action);
                        isSendedCancelEvent = true;
                    }
                    mScrollView.dispatchTouchEvent(ev);
                } else {
                    if (isInHeaderTouchArea) {
                        ev.offsetLocation(0, -translationY);
                        mHeaderView.dispatchTouchEvent(ev);
                        ev.offsetLocation(0, translationY);
                    }
                    mScrollView.dispatchTouchEvent(ev);
                }
                break;
        }
        // Returning true consumes the gesture here, so children get events only through the
        // explicit dispatches above.
        return true;
    }

    /**
     * Hands the rest of the current gesture to the scroll view unless the header already owns it;
     * a gesture that started on the header then gets its cancel on the next event.
     */
    public void cancelTouch() {
       mScrollViewHandleTouch = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Throws unless the view's context is itself an ObserverActivity; the reference is held
        // only while attached.
        if (!(getContext() instanceof ObserverActivity)) {
            throw new RuntimeException("Activity should be ObserverActivity");
        }
        mObserverActivity = (ObserverActivity) getContext();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mObserverActivity = null;
    }
}
