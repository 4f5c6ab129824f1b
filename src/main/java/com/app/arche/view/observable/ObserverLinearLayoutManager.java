/*
 * Layout manager that, after every layout pass, adjusts the RecyclerView's bottom padding so that
 * a list shorter than the view is padded out to fill it. It takes the RecyclerView and its bottom
 * margin from the fragment when constructed. The margin is cached and refreshed only through
 * notifyHeaderChanged, which then reapplies the padding. fixHeight runs from onLayoutCompleted, so
 * the padding follows each layout.
 */
package com.app.arche.view.observable;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.arche.model.DividerItemDecoration;
import com.app.arche.ui.observable.ObserverRecyclerFragment;

public class ObserverLinearLayoutManager extends LinearLayoutManager {

    ObserverRecyclerFragment mRecyclerFragment;
    RecyclerView mRecyclerView;
    int mMinBottomPadding;
    int mBottomMargin;

    public ObserverLinearLayoutManager(ObserverRecyclerFragment fragment, int minBottomPadding) {
        super(fragment.getContext());
        mRecyclerView = fragment.mRecyclerView;
        mMinBottomPadding = minBottomPadding;
        // The RecyclerView's layout params must be RelativeLayout.LayoutParams or the cast throws,
        // and the fragment's mRecyclerView must already be set.
        mBottomMargin = ((RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams()).bottomMargin;
        mRecyclerFragment = fragment;
    }

    public void notifyHeaderChanged() {
        mBottomMargin = ((RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams()).bottomMargin;
        fixHeight();
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        fixHeight();
    }

    /**
     * Pads the bottom of the list so that short content still fills the RecyclerView.
     */
    public void fixHeight() {
        // Both ends must be laid out, which means the whole list is on screen. For an empty list,
        // position -1 yields null and the minimum padding below applies.
        View firstView = findViewByPosition(0);
        View lastView = findViewByPosition(getItemCount() - 1);
        if (firstView != null && lastView != null) {
            int totalHeight = 0;
            for (int i = 0; i < getItemCount(); i++) {
                View child = findViewByPosition(i);
                if (child != null) {
                    totalHeight += child.getMeasuredHeight();
                    if (mRecyclerFragment.mItemDecoration instanceof DividerItemDecoration) {
                        totalHeight += ((DividerItemDecoration) mRecyclerFragment.mItemDecoration).getDividerHeight();
                    }
                }
            }
            int lessHeight = mRecyclerView.getHeight();
            if (totalHeight < lessHeight) {
                int needPadding = lessHeight - totalHeight;
                if (needPadding < mMinBottomPadding) {
                    needPadding = mMinBottomPadding;
                }
                // Skipping an unchanged value keeps setPadding from requesting another layout,
                // which would run fixHeight again. Example: height 1000, content 700, minimum 100
                // and margin 50 give padding 250; content 950 gives 50, which is raised to 100, so
                // the padding is 50.
                if (mRecyclerView.getPaddingBottom() != needPadding - mBottomMargin) {
                    mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(),
                            mRecyclerView.getPaddingTop(),
                            mRecyclerView.getPaddingRight(),
                            needPadding - mBottomMargin);
                }
                return;
            }
        }
        // Reached when the list is empty, only partly laid out, or at least as tall as the view.
        mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(),
                mRecyclerView.getPaddingTop(),
                mRecyclerView.getPaddingRight(),
                mMinBottomPadding - mBottomMargin);
    }
}
