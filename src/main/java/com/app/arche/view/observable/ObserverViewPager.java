/*
 * ViewPager that does not intercept gestures starting on the visible part of the activity's
 * header, so the header can handle them.
 */
package com.app.arche.view.observable;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.app.arche.ui.observable.ObserverActivity;

public class ObserverViewPager extends ViewPager {

    private boolean mNeedIntercept;

    private ObserverActivity mObserverActivity;

    public ObserverViewPager(Context context) {
        this(context, null);
    }

    public ObserverViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(mObserverActivity != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    //根据落点设置是否需要拦截标识位
                    mNeedIntercept = event.getY() < mObserverActivity.getHeaderHeight() - mObserverActivity.getHeaderScrollY();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    mNeedIntercept = false;
                    break;
            }
        }
        // When the flag is set the superclass is not called, so the pager never intercepts that
        // gesture. While detached, the flag keeps its last value.
        return !mNeedIntercept && super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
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
