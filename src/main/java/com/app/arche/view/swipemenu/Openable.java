package com.app.arche.view.swipemenu;

/**
 * SwipeSwitch combines this with Closeable. The boolean methods only report state, and
 * smoothOpenMenu is the only method here that changes it.
 */
public interface Openable {

    /**
     * Check if all menu are opened.
     * <p/>
     */
    boolean isMenuOpen();

    /**
     * Whether has been opened, excluding the corresponding menu.
     *
     */
    boolean isMenuOpenNotEqual();

    /**
     * Check whether the right menu is opened.
     */
    boolean isRightMenuOpen();

    /**
     * Whether the right menu has been opened, excluding the corresponding menu.
     */
    boolean isRightMenuOpenNotEqual();

    /**
     * Open the menu.
     */
    void smoothOpenMenu();

}
