/*
 * Drives one purchase end to end. pay stores its arguments and asks the server to create an order.
 * On success, doThirdPay starts Alipay or WeChat Pay with the order, and both report back through
 * the shared mCallback. An SDK success does not finish the purchase: queryPay polls
 * requestCheckOrder every 500 ms until the server marks the order notified or about 30 retries are
 * used up. Only then is PayListener told. The state in this singleton always belongs to the latest
 * pay call.
 */
package com.app.arche.pay;

import android.app.Dialog;
import android.text.TextUtils;

import com.app.arche.control.DialogHelper;
import com.app.arche.control.ToastManager;
import com.app.arche.net.bean.PayOrderBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.ui.BaseActivity;
import com.app.arche.util.SharedPreferencesUtil;

public class PayManager {
    /**
     * Created lazily without a lock, so callers are expected to use it from one thread.
     */
    private static PayManager instance = null;
    /**
     * Counts failed or unconfirmed polls. Each failure adds one, and polling stops once the count
     * passes 30. That means one initial query plus 30 retries, 31 requests in all, with at least
     * about 15 seconds of delays.
     */
    private int mRetryCount = 0;
    private BaseActivity activity;
    Dialog loadingDialog;
    private String price;
    private String chargetype;
    private PayListener mListener;

    private PayOrderBean mPayOrderBean;

    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    private PayManager() {
    }

    /**
     * Entry point. The activity stored here is reused later for the loading dialog, the retry
     * handler and the subscriptions.
     */
    public void pay(BaseActivity activity, String price, String chargetype, PayListener callback) {
        this.activity = activity;
        this.price = price;
        this.chargetype = chargetype;
        this.mListener = callback;
        requestCreateOrder(activity, price, chargetype);
    }

    private void requestCreateOrder(BaseActivity activity, String price, String chargetype) {
        // Reset only when a new order is created; queryPay does not reset the counter.
        mRetryCount = 0;
        final String token = SharedPreferencesUtil.getToken();
        activity.addSubScription(Http.getService().requestCreateOrder(token, price, chargetype)
                .compose(new NetTransformer<PayOrderBean>())
                .subscribe(new NetSubscriber<PayOrderBean>(activity) {
                    @Override
                    protected void onError(ApiException e) {
                        // If order creation fails, the user only sees a toast. No payment starts
                        // and the listener is not called.
                        ToastManager.toast(e.getMessage());
                    }

                    @Override
                    public void onNext(PayOrderBean bean) {
                        // Kept because requestPayQuery reads its rid, so polling can only follow a
                        // successful order creation.
                        mPayOrderBean = bean;
                        doThirdPay(bean);
                    }
                }));
    }

    private void doThirdPay(PayOrderBean bean) {
        // The channel comes from the server's bean, not the chargetype passed to pay. Any value
        // other than exactly "alipay", including null, takes the WeChat path.
        if ("alipay".equals(bean.chargetype)) {
            AliPayManager manager = new AliPayManager(activity, bean.orderstring, mCallback);
            manager.payV2();
        } else {
            //微信支付
            WXPayManager manager = WXPayManager.getInstance(activity);
            manager.doWXPay(activity, bean, mCallback);
        }
    }

    public void queryPay() {
        // The dialog stays up until polling either confirms the payment or gives up.
        loadingDialog = DialogHelper.createLoadingDialog(activity, "", false);
        requestPayQuery();
    }

    private void requestPayQuery() {
        final String token = SharedPreferencesUtil.getToken();
        activity.addSubScription(Http.getService().requestCheckOrder(token, mPayOrderBean.rid)
                .compose(new NetTransformer<PayOrderBean>())
                .subscribe(new NetSubscriber<PayOrderBean>(activity) {
                    @Override
                    protected void onError(ApiException e) {
                        // Request errors and "not yet notified" replies count toward the same
                        // 30-retry limit.
                        mRetryCount++;
                        if (mRetryCount > 30) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            ToastManager.toast("订单查询失败");
                        } else {
                            // The retry is posted to the activity's handler and calls
                            // requestPayQuery again after 500 ms, which opens a fresh subscription
                            // each time.
                            activity.mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    requestPayQuery();
                                }
                            }, 500);
                        }
                    }

                    @Override
                    public void onNext(PayOrderBean bean) {
                        // Only the exact string "y" counts as paid; any other value, including
                        // null, keeps polling.
                        if ("y".equals(bean.notify)) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            if (mListener != null) {
                                // The listener gets the chargetype given to pay together with the
                                // bean from this status query, not the one from order creation.
                                mListener.notify(chargetype, bean);
                            }
                            ToastManager.toast("订单支付成功");
                        } else {
                            mRetryCount++;
                            if (mRetryCount > 30) {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                ToastManager.toast("订单查询失败");
                            } else {
                                activity.mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        requestPayQuery();
                                    }
                                }, 500);
                            }
                        }
                    }
                }));
    }

    /**
     * Shared by both payment channels. Both success branches call queryPay, so every SDK success
     * is confirmed by the server before the listener hears of it.
     */
    private PayCallback mCallback = new PayCallback() {
        @Override
        public void onPaySuccess(String status) {
            if ("alipay".equals(status)) {
                queryPay();
            } else {
                queryPay();
            }
        }

        @Override
        public void onPayError(String status, String msg) {
            // Cancel codes differ by channel: "6001" from Alipay and "-2" from the other channel
            // show the cancel toast, and anything else shows a generic failure. Failures never
            // reach PayListener.
            if ("alipay".equals(status)) {
                if (TextUtils.equals(msg, "6001")) {
                    ToastManager.toast("支付操作被取消");
                } else {
                    ToastManager.toast("订单支付失败");
                }
            } else {
                if (TextUtils.equals(msg, "-2")) {
                    ToastManager.toast("支付操作被取消");
                } else {
                    ToastManager.toast("订单支付失败");
                }
            }
        }
    };

    /**
     * Called only after the server reports the order as notified.
     */
    public interface PayListener {
        void notify(String type, PayOrderBean orderBean);
    }

}
