/*
 * Forwards every change of scroll offset to one optional listener, passing itself with the new
 * left and top offsets, and can halt a running fling.
 */
package com.app.arche.view.observable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll position to its listener and can stop a fling.
 */
public class ObservableScrollView extends ScrollView {

    public interface ScrollViewListener {
        void onScrolled(View view, int l, int t);
    }

    /**
     * Null means no one is told of scrolls; a new listener replaces the old one.
     */
    private ScrollViewListener mScrollViewListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        mScrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollViewListener != null) {
            // Called after the super call so the view's scroll fields already hold the new values.
            // The old offsets are not passed on.
            mScrollViewListener.onScrolled(this, l, t);
        }
    }

    /**
     * Ends a running fling where it is.
     */
    public void stopScroll() {
        // A smooth scroll of zero distance replaces whatever motion the scroller was running,
        // which leaves the view at its current offset.
        smoothScrollBy(0, 0);
    }
}
