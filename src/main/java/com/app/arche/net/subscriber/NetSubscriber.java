/*
 * Base subscriber for HTTP requests whose onStart and onCompleted do nothing, so subclasses only
 * supply result and error handling.
 */
package com.app.arche.net.subscriber;

import android.content.Context;

import com.app.arche.net.base.BaseSubscriber;

/**
 * @描述 HTTP请求订阅者封装【异步加载回调】
 */
public abstract class NetSubscriber<T> extends BaseSubscriber<T> {

    public NetSubscriber(Context context) {
        super(context);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onCompleted() {
    }
}
