package com.app.arche.control;

import com.app.arche.net.bean.LiveBean;

/**
 * Receives the live a subscribe screen hands back to the row that opened it.
 */
public interface OnLiveCallbackListener {
    void onLiveCallback(LiveBean bean);
}
