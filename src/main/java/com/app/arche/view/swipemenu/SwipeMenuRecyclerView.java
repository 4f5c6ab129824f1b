/*
 * Passes the creator and click listener held by the two setters on to a SwipeMenuAdapter inside
 * setAdapter, so both setters must be called before setAdapter for the adapter to receive them;
 * later calls only change the fields here. On each touch-down it closes open menus on
 * SwipeMenuLayout rows that lie outside the touch point, before the parent class handles the
 * event.
 */
package com.app.arche.view.swipemenu;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.app.arche.widget.xRv.XRecyclerView;

/**
 * XRecyclerView whose SwipeMenuAdapter rows get the creator's menu. Menu clicks report the
 * position in this list, where the refresh header is row 0. Touching another row closes an open
 * menu.
 */
public class SwipeMenuRecyclerView extends XRecyclerView {

    private SwipeMenuCreator mSwipeMenuCreator;
    private OnSwipeMenuItemClickListener mSwipeMenuItemClickListener;

    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSwipeMenuCreator(SwipeMenuCreator swipeMenuCreator) {
        mSwipeMenuCreator = swipeMenuCreator;
    }

    public void setSwipeMenuItemClickListener(OnSwipeMenuItemClickListener listener) {
        mSwipeMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Only a SwipeMenuAdapter gets the creator and listener; any other adapter is passed on
        // unchanged.
        if (adapter instanceof SwipeMenuAdapter) {
            ((SwipeMenuAdapter) adapter).setSwipeMenuCreator(mSwipeMenuCreator);
            ((SwipeMenuAdapter) adapter).setSwipeMenuItemClickListener(mSwipeMenuItemClickListener);
        }
        super.setAdapter(adapter);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // One Rect is reused for every child's bounds.
            Rect rect = new Rect();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof SwipeMenuLayout) {
                    child.getHitRect(rect);
                    SwipeMenuLayout layout = (SwipeMenuLayout) child;
                    // A row counts as open if either flag is true; getHitRect gives the row's
                    // bounds in this list's coordinates, the same space as getX/getY, so the
                    // touched row keeps its menu.
                    if ((layout.isMenuOpen() || layout.isMenuOpenNotEqual()) && !rect.contains((int) e.getX(), (int) e.getY())) {
                        layout.smoothCloseMenu();
                    }
                }
            }
        }
        // Closing menus never consumes the event; the parent still decides interception.
        return super.onInterceptTouchEvent(e);
    }
}
