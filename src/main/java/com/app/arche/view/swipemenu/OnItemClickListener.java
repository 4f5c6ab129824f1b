/*
 * Callback interface passing a list position, its MessageBean and a direction.
 */
package com.app.arche.view.swipemenu;

import com.app.arche.net.bean.MessageBean;

public interface OnItemClickListener {
    void onItemClick(int position, MessageBean item, int direction);
}
