package com.app.arche.view.swipemenu;

/**
 * The Closeable argument lets the handler close the menu after acting on adapterPosition.
 */
public interface OnSwipeMenuItemClickListener {

    /**
     * Menu item click.
     *
     * @param closeable will open or close Menu.
     * @param adapterPosition     adapter position.
     */
    void onItemClick(Closeable closeable, int adapterPosition);
}
