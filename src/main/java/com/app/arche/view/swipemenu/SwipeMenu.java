/*
 * Holds the settings of one swipe menu: the layout that owns it, the view type it was created for,
 * its orientation and a single menu item.
 */
package com.app.arche.view.swipemenu;

import android.content.Context;

public class SwipeMenu {

    public static final int HORIZONTAL = 0;

    private SwipeMenuLayout mSwipeMenuLayout;

    private SwipeMenuItem mSwipeMenuItem;
    private int mViewType;
    private int orientation;

    /**
     * Package-private, so menus are built only within this package.
     */
    SwipeMenu(SwipeMenuLayout swipeMenuLayout, int viewType) {
        mSwipeMenuLayout = swipeMenuLayout;
        mViewType = viewType;
    }

    public void setOrientation(int orientation) {
        // Only HORIZONTAL (0) is accepted, and the field already defaults to 0.
        if (orientation != HORIZONTAL) {
            throw new IllegalArgumentException("Use SwipeMenu#HORIZONTAL or SwipeMenu#VERTICAL.");
        }
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * 设置菜单项，传入null时忽略
     */
    public void addMenuItem(SwipeMenuItem menuItem) {
        if (menuItem != null) {
            // A later call replaces the earlier item rather than adding a second one.
            mSwipeMenuItem = menuItem;
        }
    }

    public SwipeMenuItem getMenuItem() {
        return mSwipeMenuItem != null ? mSwipeMenuItem : null;
    }

    public Context getContext(){
        return mSwipeMenuLayout.getContext();
    }

    public int getViewType() {
        return mViewType;
    }
}
