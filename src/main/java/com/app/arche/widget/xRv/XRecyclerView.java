/*
 * Wraps the caller's adapter in WrapAdapter, so the rows are the refresh header, the added
 * headers, the data and the footer. A DataObserver on the caller's adapter shifts each change
 * notice by headers + 1 before passing it on. Touch moves feed pull distance to ArrowRefreshHeader
 * while the list is at its top, and a release can start a refresh through
 * LoadingListener.onRefresh. Load-more runs through loadMore, reached by scrolling to rest with
 * the last row in sight or by tapping the footer. isLoadingData blocks repeats until
 * loadMoreComplete or setNoMore. The caller must call refreshComplete and loadMoreComplete or
 * setNoMore to end each cycle.
 */
package com.app.arche.widget.xRv;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with pull-to-refresh and load-more. Its adapter is a WrapAdapter: position 0 is
 * the refresh header (always there, of no height unless pulled or refreshing), then the views of
 * addHeaderView, then the data, then the LoadingMoreFooter while loading more is enabled.
 */
public class XRecyclerView extends RecyclerView {

    /**
     * Finger travel is divided by 3, so a 90 px pull opens the header by 30 px.
     */
    private static final float DRAG_RATE = 3;
    /**
     * The reserved types sit at the bottom of the int range; the wrapped adapter's own view types
     * must avoid MIN_VALUE up to TYPE_HEADER_FIRST + header count − 1.
     */
    private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    /**
     * Each added header gets its own type, TYPE_HEADER_FIRST + index, so onCreateViewHolder can
     * return that exact view.
     */
    private static final int TYPE_HEADER_FIRST = Integer.MIN_VALUE + 2;

    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    /**
     * True from loadMore until loadMoreComplete or setNoMore.
     */
    private boolean isLoadingData;
    private boolean isNoMore;
    private final List<View> mHeaderViews = new ArrayList<>();
    private ArrowRefreshHeader mRefreshHeader;
    private LoadingMoreFooter mFootView;
    private WrapAdapter mWrapAdapter;
    private LoadingListener mLoadingListener;
    /**
     * −1 means no previous touch point; it is reset on any action other than DOWN and MOVE.
     */
    private float mLastY = -1;
    /**
     * Kept as a single instance so setAdapter can unregister it from the old adapter.
     */
    private final AdapterDataObserver mDataObserver = new DataObserver();

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshHeader = new ArrowRefreshHeader(context);
        mFootView = new LoadingMoreFooter(context);
        // The footer starts in its complete state with a tap that calls loadMore.
        mFootView.setState(LoadingMoreFooter.STATE_COMPLETE, v -> loadMore());
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        if (loadingMoreEnabled != enabled) {
            loadingMoreEnabled = enabled;
            if (mWrapAdapter != null) {
                // The item count and footer position depend on this flag, so the whole list is
                // refreshed.
                mWrapAdapter.notifyDataSetChanged();
            }
        }
    }

    public boolean getLoadingMoreEnabled() {
        return loadingMoreEnabled;
    }

    /**
     * A header with no layout params (inflated without a parent) spans the list's width.
     */
    public void addHeaderView(View view) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // Headers keep the order they were added in, and that index fixes each one's view type and
        // position.
        mHeaderViews.add(view);
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * With true and pull-to-refresh enabled, opens the header and starts a refresh through the
     * listener.
     */
    public void setRefreshing(boolean refreshing) {
        // False does nothing; the header collapses only through refreshComplete.
        if (refreshing && pullRefreshEnabled && mLoadingListener != null) {
            mRefreshHeader.showRefreshing();
            mLoadingListener.onRefresh();
        }
    }

    public void refreshComplete() {
        mRefreshHeader.refreshComplete();
    }

    public void loadMoreComplete() {
        isLoadingData = false;
        // The saved isNoMore flag chooses the footer's end state.
        showFooter(isNoMore ? LoadingMoreFooter.STATE_NOMORE : LoadingMoreFooter.STATE_COMPLETE, false);
    }

    public void setNoMore(boolean noMore) {
        setNoMore(noMore, false);
    }

    /**
     * Ends any load-more in progress; with hideFooter the footer row takes no room (a single page
     * or an empty placeholder row).
     */
    public void setNoMore(boolean noMore, boolean hideFooter) {
        isLoadingData = false;
        isNoMore = noMore;
        showFooter(noMore ? LoadingMoreFooter.STATE_NOMORE : LoadingMoreFooter.STATE_COMPLETE, hideFooter);
    }

    private void showFooter(int state, boolean hide) {
        // The tap listener is reinstalled with every state change.
        mFootView.setState(state, v -> loadMore());
        mFootView.setVisibility(hide ? View.GONE : View.VISIBLE);
        ViewGroup.LayoutParams lp = mFootView.getLayoutParams();
        int height = hide ? 0 : getResources().getDimensionPixelOffset(R.dimen.filter_item_height);
        // While the footer has no layout params its height is left alone.
        if (lp != null && lp.height != height) {
            lp.height = height;
            mFootView.setLayoutParams(lp);
        }
    }

    private void loadMore() {
        // No load while it has no listener, is disabled, is already loading, has no more data, or
        // is refreshing.
        if (mLoadingListener == null || !loadingMoreEnabled || isLoadingData || isNoMore
                || mRefreshHeader.getState() == BaseRefreshHeader.STATE_REFRESHING) {
            return;
        }
        // The flag and footer are set before the listener runs, so a loadMoreComplete called
        // inside onLoadMore still clears them.
        isLoadingData = true;
        showFooter(LoadingMoreFooter.STATE_LOADING, false);
        mLoadingListener.onLoadMore();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mWrapAdapter != null) {
            // The old adapter's changes must not reach the new wrapper.
            mWrapAdapter.mAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        mWrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mDataObserver);
        }
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (mWrapAdapter != null) {
            // Covers a layout manager set after the adapter; onAttachedToRecyclerView covers the
            // other order.
            mWrapAdapter.spanWholeRows(layout);
        }
    }

    /**
     * Fires load-more when scrolling stops with the last row in sight; a list that fits on screen
     * loads more through a tap on the footer.
     */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || mWrapAdapter == null || !loadingMoreEnabled) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        int lastVisible;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // A staggered grid gives one last position per span, and the largest one counts.
            int[] last = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            lastVisible = last[0];
            for (int position : last) {
                lastVisible = Math.max(lastVisible, position);
            }
        } else {
            // Other layout managers never start load-more from scrolling.
            return;
        }
        // The last wrapper position is the footer. Requiring more items than attached children
        // means a list that fits on screen does not load by itself: with 5 items all shown, only a
        // footer tap loads more.
        if (lastVisible >= mWrapAdapter.getItemCount() - 1 && layoutManager.getItemCount() > layoutManager.getChildCount()) {
            loadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A MOVE with no DOWN before it then gets a zero delta instead of a jump measured from −1.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (isOnTop() && pullRefreshEnabled) {
                    mRefreshHeader.onMove(deltaY / DRAG_RATE);
                    if (mRefreshHeader.getVisibleHeight() > 0 && mRefreshHeader.getState() < BaseRefreshHeader.STATE_REFRESHING) {
                        // Returning without calling super keeps the list still while the header is
                        // open and not refreshing; during a refresh events pass on and the list
                        // scrolls normally.
                        return false;
                    }
                }
                break;
            default:
                // Any action other than DOWN and MOVE, including UP and CANCEL, ends the gesture.
                mLastY = -1;
                // releaseAction runs only at the top with pull enabled, and onRefresh fires only
                // when it reports a new refresh.
                if (isOnTop() && pullRefreshEnabled && mRefreshHeader.releaseAction() && mLoadingListener != null) {
                    mLoadingListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * The collapsed refresh header is 0 px tall, so the layout manager does not count it as shown
     * and canScrollVertically(-1) stays true at the top: the list is on top while the header is
     * laid out at the list's start.
     */
    private boolean isOnTop() {
        // The header view has no parent once it has scrolled off and been recycled, so the list
        // then counts as not on top.
        return mRefreshHeader.getParent() != null
                && getLayoutManager().getDecoratedTop(mRefreshHeader) >= getPaddingTop();
    }

    private class DataObserver extends AdapterDataObserver {
        private int offset() {
            // The +1 is the refresh header: with 2 headers, data item 0 is wrapper position 3.
            return mWrapAdapter.getHeadersCount() + 1;
        }

        @Override
        public void onChanged() {
            mWrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeChanged(positionStart + offset(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            mWrapAdapter.notifyItemRangeChanged(positionStart + offset(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeInserted(positionStart + offset(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeRemoved(positionStart + offset(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            mWrapAdapter.notifyItemMoved(fromPosition + offset(), toPosition + offset());
        }
    }

    /**
     * Puts the refresh header, the added headers and the footer around the given adapter, which
     * sees data positions only.
     */
    public class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter mAdapter;

        public WrapAdapter(Adapter adapter) {
            this.mAdapter = adapter;
        }

        public Adapter getOriginalAdapter() {
            return mAdapter;
        }

        public int getHeadersCount() {
            return mHeaderViews.size();
        }

        public boolean isRefreshHeader(int position) {
            return position == 0;
        }

        public boolean isHeader(int position) {
            // Added headers take positions 1 up to the header count.
            return position >= 1 && position < mHeaderViews.size() + 1;
        }

        public boolean isFooter(int position) {
            // With 2 headers and 5 data items the count is 9 and the footer is position 8; with
            // loading more disabled there is no footer.
            return loadingMoreEnabled && position == getItemCount() - 1;
        }

        private boolean isData(int position) {
            return !isRefreshHeader(position) && !isHeader(position) && !isFooter(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new SimpleViewHolder(mRefreshHeader);
            } else if (viewType == TYPE_FOOTER) {
                return new SimpleViewHolder(mFootView);
            } else if (viewType >= TYPE_HEADER_FIRST && viewType < TYPE_HEADER_FIRST + mHeaderViews.size()) {
                return new SimpleViewHolder(mHeaderViews.get(viewType - TYPE_HEADER_FIRST));
            }
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Fixed rows are prebuilt views, so nothing is bound for them.
            if (isData(position)) {
                // Data index = position − headers − 1: with 2 headers, position 3 binds data item
                // 0.
                mAdapter.onBindViewHolder(holder, position - getHeadersCount() - 1);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (isData(position)) {
                mAdapter.onBindViewHolder(holder, position - getHeadersCount() - 1, payloads);
            }
        }

        @Override
        public int getItemCount() {
            // With no data and loading more enabled the count is headers + 2.
            int count = getHeadersCount() + 1 + (mAdapter == null ? 0 : mAdapter.getItemCount());
            return loadingMoreEnabled ? count + 1 : count;
        }

        @Override
        public int getItemViewType(int position) {
            if (isRefreshHeader(position)) {
                return TYPE_REFRESH_HEADER;
            }
            if (isHeader(position)) {
                return TYPE_HEADER_FIRST + position - 1;
            }
            if (isFooter(position)) {
                return TYPE_FOOTER;
            }
            // Data types pass through unchanged, so they share the type space with the reserved
            // values.
            return mAdapter.getItemViewType(position - getHeadersCount() - 1);
        }

        @Override
        public long getItemId(int position) {
            if (isData(position)) {
                return mAdapter.getItemId(position - getHeadersCount() - 1);
            }
            // Fixed rows have no stable id.
            return NO_ID;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            spanWholeRows(recyclerView.getLayoutManager());
            // The wrapped adapter still hears attach and detach, as if it were set directly.
            mAdapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            mAdapter.onDetachedFromRecyclerView(recyclerView);
        }

        /**
         * In a grid the header and footer rows take all columns.
         */
        void spanWholeRows(LayoutManager manager) {
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager gridManager = (GridLayoutManager) manager;
                gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Based on position, so the refresh header, the added headers and the
                        // footer each take the full span count.
                        return isData(position) ? 1 : gridManager.getSpanCount();
                    }
                });
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewAttachedToWindow(ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // Data holders are forwarded; fixed rows are handled here.
            if (!(holder instanceof SimpleViewHolder)) {
                mAdapter.onViewAttachedToWindow(holder);
            } else if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewDetachedFromWindow(ViewHolder holder) {
            // SimpleViewHolders were not created by the wrapped adapter, so they never reach it.
            if (!(holder instanceof SimpleViewHolder)) {
                mAdapter.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewRecycled(ViewHolder holder) {
            // Recycling a fixed row is likewise kept from the wrapped adapter.
            if (!(holder instanceof SimpleViewHolder)) {
                mAdapter.onViewRecycled(holder);
            }
        }

        /**
         * Marks the fixed rows so the holder callbacks above can tell them from data holders.
         */
        private class SimpleViewHolder extends ViewHolder {
            SimpleViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
