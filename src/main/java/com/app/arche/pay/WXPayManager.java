/*
 * Sends a WeChat Pay request built from the order bean through the open SDK's IWXAPI. The outcome
 * is not returned here. The class's own onPaySuccess and onPayError only forward to the callback
 * stored by the latest doWXPay, and nothing in this class calls them itself. api and mContext are
 * static and are replaced on every getInstance call.
 */
package com.app.arche.pay;

import android.content.Context;

import com.app.arche.net.base.ApiConstant;
import com.app.arche.net.bean.PayOrderBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * @描述 微信支付回调
 */
public class WXPayManager implements PayCallback {
    private static IWXAPI api;
    private static Context mContext;
    private static final WXPayManager ourInstance = new WXPayManager();
    private PayCallback mCallback;

    /**
     * Creates the API object and registers the app id again on every call. doWXPay depends on api,
     * so getInstance has to run first.
     */
    public static WXPayManager getInstance(Context context) {
        mContext = context;
        api = WXAPIFactory.createWXAPI(context, ApiConstant.WEIXIN_APPID);
        api.registerApp(ApiConstant.WEIXIN_APPID);
        return ourInstance;
    }

    private WXPayManager() {
    }

    public void doWXPay(Context context, PayOrderBean bean, PayCallback mCallback) {
        mContext = context;
        // Replaces any earlier callback, so later results go to the most recent caller only.
        this.mCallback = mCallback;

        PayReq req = new PayReq();
        // Each PayReq field is copied directly from the server's order bean; this class computes
        // and checks nothing.
        req.appId = bean.appid;
        req.partnerId = bean.partnerid;
        req.prepayId = bean.prepayid;
        req.nonceStr = bean.noncestr;
        req.timeStamp = bean.timestamp;
        req.packageValue = bean.packageStr;
        req.sign = bean.sign;
        req.extData = "app data"; // optional
        api.sendReq(req);

    }


    @Override
    public void onPaySuccess(String status) {
        // Before any doWXPay has set a callback, results are silently dropped.
        if (mCallback != null) {
            mCallback.onPaySuccess(status);
        }
    }

    @Override
    public void onPayError(String status, String msg) {
        if (mCallback != null) {
            mCallback.onPayError(status, msg);
        }
    }
}
