package com.app.arche.control;

import com.app.arche.net.bean.DynamicBean;

/**
 * Receives the dynamic a detail screen hands back to the row that opened it.
 */
public interface OnDynamicCallbackListener {
    void onDynamicCallback(DynamicBean bean);
}
