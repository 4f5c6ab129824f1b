/*
 * Callbacks for moving a list item between positions or dismissing it.
 */
package com.app.arche.widget.xRv;

public interface ItemTouchHelperAdapter {
    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
