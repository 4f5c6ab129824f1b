package com.app.arche.view.swipemenu;

/**
 * Passed to OnSwipeMenuItemClickListener so a handler can close the menu its click came from.
 */
public interface Closeable {

    /**
     * Close all opened menus.
     */
    void smoothCloseMenu();

    /**
     * Close specific menu.
     */
    void smoothCloseMenu(int direction);
}
