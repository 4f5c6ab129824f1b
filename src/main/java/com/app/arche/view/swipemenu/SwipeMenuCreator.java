/*
 * Callback that receives a SwipeMenu and its view type so the implementer can populate it.
 */
package com.app.arche.view.swipemenu;

public interface SwipeMenuCreator {

    void onCreateMenu(SwipeMenu leftMenu, int viewType);
}
