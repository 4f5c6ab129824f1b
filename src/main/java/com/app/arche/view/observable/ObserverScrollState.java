package com.app.arche.view.observable;

/**
 * These values match RecyclerView's SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING and
 * SCROLL_STATE_SETTLING (0, 1, 2), so the two sets can be compared directly.
 */
public class ObserverScrollState {
    /**
     * The view is not scrolling. Note navigating the list using the trackball counts as
     * being in the idle state since these transitions are not animated.
     */
    public static final int SCROLL_STATE_IDLE = 0;

    /**
     * The user is scrolling using touch, and their finger is still on the screen
     */
    public static final int SCROLL_STATE_DRAGGING = 1;

    /**
     * The user had previously been scrolling using touch and had performed a fling. The
     * animation is now coasting to a stop
     */
    public static final int SCROLL_STATE_SETTLING = 2;
}
