/*
 * Splits view creation into two steps for subclasses. onCreateContentView builds the row's own
 * view, and onCompatCreateViewHolder receives the view that becomes the item view. When a menu
 * creator is set, the content is wrapped in a SwipeMenuLayout carrying that view type's menu;
 * otherwise the content view passes through unchanged. Binding closes an open menu, so a recycled
 * row does not keep a menu left open on its previous item.
 */
package com.app.arche.view.swipemenu;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter whose rows get a swipe menu: each content view from onCreateContentView is put in a
 * SwipeMenuLayout with the menu the creator makes for its view type, and that layout is the view
 * handed to onCompatCreateViewHolder.
 */
public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private SwipeMenuCreator mSwipeMenuCreator;
    private OnSwipeMenuItemClickListener mSwipeMenuItemClickListener;

    /**
     * Both setters are package-private and take effect only for rows created afterwards, since
     * they are read in onCreateViewHolder.
     */
    void setSwipeMenuCreator(SwipeMenuCreator swipeMenuCreator) {
        mSwipeMenuCreator = swipeMenuCreator;
    }

    void setSwipeMenuItemClickListener(OnSwipeMenuItemClickListener listener) {
        mSwipeMenuItemClickListener = listener;
    }

    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = onCreateContentView(parent, viewType);
        if (mSwipeMenuCreator != null) {
            SwipeMenuLayout swipeMenuLayout = new SwipeMenuLayout(parent.getContext());
            // RecyclerView.LayoutParams fit the wrapper as a direct item: full width, with the
            // height following its content.
            swipeMenuLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            swipeMenuLayout.setContentView(contentView);
            SwipeMenu swipeMenu = new SwipeMenu(swipeMenuLayout, viewType);
            // The creator fills the menu for this view type before it reaches the layout, which
            // reads its item once in setMenu.
            mSwipeMenuCreator.onCreateMenu(swipeMenu, viewType);
            // The listener is captured at this point, so a listener set later does not reach rows
            // already created.
            swipeMenuLayout.setMenu(swipeMenu, mSwipeMenuItemClickListener);
            contentView = swipeMenuLayout;
        }
        return onCompatCreateViewHolder(contentView, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // A subclass overriding onBindViewHolder must call super to keep this closing step.
        if (holder.itemView instanceof SwipeMenuLayout) {
            ((SwipeMenuLayout) holder.itemView).smoothCloseMenu();
        }
    }
}
