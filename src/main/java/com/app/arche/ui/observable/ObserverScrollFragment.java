/*
 * Hosts a fragment's content in an ObservableScrollView below a spacer sized to the activity's
 * header. configViews finds the views, sizes the spacer and content from mObserverActivity,
 * forwards each scroll offset to notifyScrollChanged, then appends the view from getContentView.
 * scrollTo, stopScroll and notifyHeaderChanged use those views, so configViews must run first.
 */
package com.app.arche.ui.observable;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.app.arche.view.observable.ObservableScrollView;
import com.brilator.BrilaTorApp.R;

import java.io.Serializable;

public abstract class ObserverScrollFragment<T extends Serializable> extends ObserverFragment<T>{

    private ObservableScrollView mScrollView;
    protected LinearLayout mContentGroup;
    private View mHeaderView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_observer_scroll;
    }

    @Override
    protected String getTAG() {
        return getClass().getSimpleName();
    }

    @Override
    protected void configViews() {
        mScrollView = (ObservableScrollView) mRootView.findViewById(com.dl7.player.R.id.scrollView);
        mContentGroup = (LinearLayout) mRootView.findViewById(R.id.groupContent);
        mHeaderView = mRootView.findViewById(R.id.viewHeaderHolder);
        // The spacer takes the header's height, so at scroll 0 the content starts just below the
        // header.
        mHeaderView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mObserverActivity.getHeaderHeight()));
        mContentGroup.setMinimumHeight(mObserverActivity.getMinScrollContentHeight());
        mScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrolled(View view, int l, int t) {
                notifyScrollChanged(l, t);

            }
        });
        mContentGroup.addView(getContentView(mContentGroup));
    }

    /**
     * Returns null by default; subclasses supply the view that configViews adds to mContentGroup.
     */
    public View getContentView(ViewGroup headerView) {
        return null;
    }

    @Override
    public void scrollTo(int y) {
        // Negates y: scrollTo(-120) scrolls to Y 120.
        mScrollView.scrollTo(0, -y);
    }

    @Override
    public void stopScroll() {
        mScrollView.stopScroll();

    }

    @Override
    public int getApproximateScrollY() {
        // Returns 0 until configViews has set mScrollView.
        return mScrollView==null?0:mScrollView.getScrollY();
    }

    @Override
    public void notifyHeaderChanged(int targetHeight) {
        // The minimum content height is read again because it can change along with the header.
        mContentGroup.setMinimumHeight(mObserverActivity.getMinScrollContentHeight());
        setHeight(mHeaderView, targetHeight);
    }
}
