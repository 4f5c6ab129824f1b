/*
 * Starts an Alipay payment and reports its outcome through a PayCallback. payV2 runs the blocking
 * PayTask.payV2 call on a new thread and posts the result map to mHandler as an SDK_PAY_FLAG
 * message. handleMessage then reads resultStatus on the handler's thread and picks a callback. The
 * activity, callback and order string are fixed at construction, so each payment uses a new
 * manager.
 */
package com.app.arche.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.app.arche.control.ToastManager;
import com.app.arche.net.bean.AuthResult;
import com.app.arche.net.bean.PayResult;

import java.util.Map;

/**
 * @描述 支付宝支付
 */
public class AliPayManager {

    /**
     * Message.what values that tell handleMessage whether msg.obj holds a payment result or an
     * authorization result.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    public Activity mActivity;
    public PayCallback mCallback;
    public String mOrderString;

    public AliPayManager(Activity activity, String orderString, PayCallback callback) {
        mActivity = activity;
        mCallback = callback;
        mOrderString = orderString;
    }

    /**
     * Handler() binds to the Looper of the thread that constructs this manager, so handleMessage
     * and the callbacks run there. Construction therefore has to happen on a Looper thread such as
     * the main thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings({"unused", "unchecked"})
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by PayTask.payV2, posted from the pay thread.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    //支付宝回调字段
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if(mCallback != null){
                            mCallback.onPaySuccess("alipay");
                        }
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准
                        if(!TextUtils.equals(resultStatus, "8000")){
                            if(mCallback != null){
                                mCallback.onPayError("alipay", resultStatus);
                            }
                        }
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        ToastManager.toast("授权成功");
                    } else {
                        // 其他状态值则为授权失败
                        ToastManager.toast("授权失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Returns at once. Each call starts its own thread, and the outcome arrives later through
     * mHandler.
     */
    public void payV2() {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                //调起SDK
                PayTask alipay = new PayTask(mActivity);
                Map<String, String> result = alipay.payV2(mOrderString, true);

                //返回接口回调的结果
                Log.i("ouyang",result.toString());
                // The pay thread hands its result to the handler so that callback code runs on the
                // handler's thread instead of this background thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
