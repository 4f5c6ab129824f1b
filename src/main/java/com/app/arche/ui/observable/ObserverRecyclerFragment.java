/*
 * A pager page built on a RecyclerView. It wraps the subclass adapter so that row 0 is an empty
 * placeholder as tall as the host's header, and the last row is either a load-more footer (when
 * there is data) or an empty/failed view (when there is none). Its scroll is reported to the host
 * on every scroll and state change. The host moves it back through scrollTo, which puts the
 * placeholder at a given offset. Paging is driven by small state fields that are read when the
 * footer or empty row is bound.
 */
package com.app.arche.ui.observable;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.app.arche.model.ObserverItemDecoration;
import com.app.arche.view.EmptyLayoutView;
import com.app.arche.view.observable.ObserverLinearLayoutManager;
import com.app.arche.widget.xRv.LoadingMoreFooter;
import com.brilator.BrilaTorApp.R;

import java.io.Serializable;

public abstract class ObserverRecyclerFragment<T extends Serializable> extends ObserverFragment<T> implements EmptyLayoutView.OnReTryListener {
    public RecyclerView mRecyclerView;

    protected RecyclerView.Adapter mAdapter;
    private ObserverLinearLayoutManager mLinearLayoutManager;
    /**
     * This class keeps its own host reference, set in its onAttach below. It is used by
     * configViews and by the adapter's placeholder sizing.
     */
    public ObserverActivity mObserverActivity;
    public RecyclerView.ItemDecoration mItemDecoration;

    //不绘制分割线的item标记
    public static final int TAG_IGNORE_DIVIDER = 0;
    /**
     * Footer state passed to LoadingMoreFooter.setState. It starts at 2, which disables paging.
     * setLoadMoreEnable(true) and stopLoadMore set it to 1, which allows loadMore to fire, and
     * loadMore sets it to 0 while a page loads.
     */
    private int mLoadMoreState = 2;
    private String message;
    /**
     * Passed to EmptyLayoutView.setState: 1 after failed, 2 after empty, and reset to 0 by
     * onRetry.
     */
    private int mEmtyLayoutState = 0;
    /**
     * Page counter for subclasses, starting at 1.
     */
    protected int mCurPageNum = 1;

    private static final int FAILED_TYPE = 353;
    private static final int FOOTER_TYPE = 354;
    private static final int HEADR_TYPE = 355;


    //===============================分页加载中的回调函数重点======================================
    public abstract void onRefresh();

    public abstract void onLoadmore();

    /********************以下函数都是在onconfviews中初始化的，主要用来适应不同的情况********************************/
    public RecyclerView.Adapter getAdapter() {
        return null;
    }

    public int getHeaderColor() {
        return 0;
    }


    public void loadMore(LoadingMoreFooter loadingMoreFooter) {
        // Only fires from state 1, so repeated idle events while a page is loading do not start a
        // second load.
        if (mLoadMoreState == 1) {
            mLoadMoreState = 0;
            loadingMoreFooter.setState(0, null);
            onLoadmore();
        }
    }

    public void stopLoadMore() {
        mLoadMoreState = 1;
        // Rebinding just the last row redraws the footer with the new state; the same applies in
        // the methods below.
        mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
    }

    public void setLoadMoreEnable(boolean canLoadMore) {
        if (!canLoadMore) {
            mLoadMoreState = 2;
        } else {
            mLoadMoreState = 1;
        }
        mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
    }



    /**
     * 加载失败，显示错误提示
     *
     * @param error
     */
    public void failed(String error) {
        message = error;
        mEmtyLayoutState = 1;
        mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
    }

    public void empty(String tips) {
        message = tips;
        mEmtyLayoutState = 2;
        mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
    }

    @Override
    public void onRetry() {
        mEmtyLayoutState = 0;
        onRefresh();
    }

    class VH extends RecyclerView.ViewHolder {
        public VH(View itemView) {
            super(itemView);
        }
    }


    class WrapAdapter extends RecyclerView.Adapter {
        private RecyclerView.Adapter inerAdapter;

        public WrapAdapter(RecyclerView.Adapter inerAdapter) {
            this.inerAdapter = inerAdapter;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            switch (viewType) {
                case FAILED_TYPE:
                    // This row is shown only when the wrapped adapter has no items; see
                    // getItemViewType.
                    viewHolder = new VH(new EmptyLayoutView(getContext()));
                    break;
                case FOOTER_TYPE:
                    viewHolder = new VH(new LoadingMoreFooter(getContext()));
                    break;
                case HEADR_TYPE:
                    viewHolder = new VH(new View(getContext()));
                    break;
                default:
                    viewHolder = inerAdapter.onCreateViewHolder(parent, viewType);
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final int viewType = getItemViewType(position);
            switch (viewType) {
                case FAILED_TYPE:
                    ((EmptyLayoutView) holder.itemView).setState(mEmtyLayoutState, message);
                    ((EmptyLayoutView) holder.itemView).setOnReTryListener(ObserverRecyclerFragment.this);
                    holder.itemView.setTag(TAG_IGNORE_DIVIDER);
                    break;
                case FOOTER_TYPE:
                    ((LoadingMoreFooter) holder.itemView).setState(mLoadMoreState, null);
                    holder.itemView.setTag(TAG_IGNORE_DIVIDER);
                    break;
                case HEADR_TYPE:
                    //header占位高度与外部header高度一致
                    RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, mObserverActivity.getHeaderHeight());
                    holder.itemView.setLayoutParams(layoutParams);
                    holder.itemView.setTag(TAG_IGNORE_DIVIDER);
                    holder.itemView.setBackgroundColor(getHeaderColor());
                    break;
                default:
                    // Positions are shifted by one for the placeholder: outer row 1 is inner item
                    // 0.
                    inerAdapter.onBindViewHolder(holder, position - 1);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // One extra row for the placeholder and one for the footer or empty view. With a null
            // inner adapter only those two exist, so the middle branch of getItemViewType is never
            // reached.
            return inerAdapter == null ? 2 : inerAdapter.getItemCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return HEADR_TYPE;
            } else if (position == getItemCount() - 1) {
                // Example: 3 inner items give a count of 5, so row 4 is the footer; 0 inner items
                // give a count of 2, so row 1 is the empty/failed view.
                return getItemCount() > 2 ? FOOTER_TYPE : FAILED_TYPE;
            } else {
                return inerAdapter.getItemViewType(position - 1);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_observer_recycler;
    }

    @Override
    protected String getTAG() {
        return getClass().getSimpleName();
    }

    @Override
    protected void configViews() {
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerView);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        // A negative bottom margin lets the list extend below its parent by the header's collapse
        // range. With a max of 558, the list is 558 px taller, so it still fills the screen when
        // the header has slid up.
        params.setMargins(0, 0, 0, -mObserverActivity.getHeaderMaxScrollY());
        mRecyclerView.setLayoutParams(params);

        mItemDecoration = getItemDecoration();
        if (mItemDecoration == null) {
            // When the subclass supplies no decoration, ObserverItemDecoration is the default.
            mItemDecoration = new ObserverItemDecoration(getActivity());
        }
        //divider,处理第一个和最后一个item
        mRecyclerView.addItemDecoration(mItemDecoration);
        //layoutmanager

        mLinearLayoutManager = new ObserverLinearLayoutManager(this, getMinBottomPadding());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setClipToPadding(false);
        //adapter
        mAdapter = new WrapAdapter(getAdapter());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setClipToPadding(false);
        //监听
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The dy of 0 reports only the new state; RecyclerView's dragging state lets the
                // host cancel header movement.
                notifyScrollChanged(0, mRecyclerView.getScrollState());
                //停止滑动时，底部为加载更多footer则触发加载
                if (newState == 0) {
                    if (mAdapter.getItemCount() <= 0)
                        return;
                    View view = mRecyclerView.getLayoutManager().findViewByPosition(mAdapter.getItemCount() - 1);
                    if (view != null && view instanceof LoadingMoreFooter) {
                        loadMore((LoadingMoreFooter) view);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                notifyScrollChanged(dy, mRecyclerView.getScrollState());
            }
        });
    }

    protected RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    public int getApproximateScrollY() {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        // Item 0 is the placeholder, so its offset above the top padding is the scroll. Example:
        // top = -300 with padding 0 gives 300. Once it has scrolled off screen the result is
        // Integer.MAX_VALUE, which the host clamps to the header's max.
        return linearLayoutManager.findViewByPosition(0) != null
                ? -linearLayoutManager.findViewByPosition(0).getTop() + mRecyclerView.getPaddingTop()
                : Integer.MAX_VALUE;
    }

    @Override
    public void notifyHeaderChanged(int headerHeight) {
        // Only an on-screen placeholder is resized here; one that is off screen gets the new
        // height when it is next bound.
        View view = mRecyclerView.getLayoutManager().findViewByPosition(0);
        if (view != null) {
            setHeight(view, headerHeight);
        }
        //与configViews中一致，按头部最大滑动距离调整底部margin
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        params.setMargins(0, 0, 0, -mObserverActivity.getHeaderMaxScrollY());
        mRecyclerView.setLayoutParams(params);
        // The margin is recomputed from the host's new max scroll before the layout manager is
        // told of the change.
        mLinearLayoutManager.notifyHeaderChanged();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Same check as the superclass; it assigns this class's own host field as well as the
        // inherited one set by super.onAttach.
        if (!(context instanceof ObserverActivity)) {
            throw new RuntimeException("Activity should be ObserverActivity");
        }
        mObserverActivity = (ObserverActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mObserverActivity = null;
    }

    @Override
    public void scrollTo(int yScrolled) {
        // Returns before configViews has run, when no list exists yet.
        if (mRecyclerView == null) {
            return;
        }
        ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, yScrolled);
    }

    /**
     * Hook passed to ObserverLinearLayoutManager in configViews; defaults to 0.
     */
    public int getMinBottomPadding() {
        return 0;
    }


    @Override
    public void stopScroll() {
        // Halts any fling in progress so the list stops moving under the header.
        mRecyclerView.stopScroll();
    }
}
