/*
 * Hooks a RecyclerView's fling listener and scroll listener and sends both to snap, which chooses
 * a target page from the view's scroll metrics and smooth-scrolls to that page's left edge.
 * mStartPage, saved when a drag begins, anchors flings so a fling moves one page from where the
 * drag started. mPage is the last page reported to the listener. setUpRecycleView must run before
 * any scrolling, since snap reads the stored view.
 */
package com.app.arche.widget.pagerecycler;

import android.support.v7.widget.RecyclerView;

/**
 * Makes a horizontally paged RecyclerView stop on whole pages: a fling turns one page, a drag
 * settles on the nearest page. The listener hears the index of each new page.
 */
public class PagingScrollHelper {

    public interface onPageChangeListener {
        void onPageChange(int index);
    }

    private RecyclerView mRecyclerView;
    private onPageChangeListener mOnPageChangeListener;
    private int mStartPage;
    private int mPage;

    public void setUpRecycleView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                snap(velocityX);
                // Returning true consumes the fling, so RecyclerView runs no fling of its own;
                // snap's smoothScrollBy does the motion.
                return true;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mStartPage = mPage;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Runs after a drag and after snap's own smooth scroll; in the second case dx
                    // is 0, so nothing more scrolls.
                    snap(0);
                }
            }
        });
    }

    public void setOnPageChangeListener(onPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    private void snap(int velocityX) {
        int width = mRecyclerView.computeHorizontalScrollExtent();
        if (width <= 0) {
            return;
        }
        int offset = mRecyclerView.computeHorizontalScrollOffset();
        // Ceiling of range over extent: range 3000 and width 1000 give 3 pages.
        int pageCount = (mRecyclerView.computeHorizontalScrollRange() + width - 1) / width;
        int page;
        if (velocityX > 0) {
            page = mStartPage + 1;
        } else if (velocityX < 0) {
            page = mStartPage - 1;
        } else {
            // Nearest page: offset 1400 at width 1000 rounds to page 1, and 1600 rounds to 2.
            page = Math.round((float) offset / width);
        }
        // A fling past the first or last page stays on it.
        page = Math.max(0, Math.min(page, pageCount - 1));
        int dx = page * width - offset;
        if (dx != 0) {
            mRecyclerView.smoothScrollBy(dx, 0);
        }
        // The listener hears only real page changes, not every settle.
        if (page != mPage) {
            mPage = page;
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageChange(page);
            }
        }
    }
}
