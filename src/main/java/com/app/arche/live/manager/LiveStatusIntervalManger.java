/*
 * Polls the server every ten seconds for the status of a set of live ids and passes each result or
 * error to a subscriber supplied by the caller. start schedules the first request after a given
 * delay on the caller's handler, and each response, good or bad, schedules the next one. stop
 * cancels the open request and the pending post.
 */
package com.app.arche.live.manager;

import android.os.Handler;
import android.text.TextUtils;

import com.app.arche.net.bean.LiveStatusBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.ui.BaseActivity;

import rx.Subscription;

public class LiveStatusIntervalManger {
    /**
     * Ten seconds, in milliseconds, between a response and the next request.
     */
    public static final long INTERVAL_DELAY_TIME = 1000 * 10  ;
    BaseActivity mActivity;
    Handler mHandler;
    /**
     * Receives results through direct calls to onNext and onError; it is never subscribed to the
     * request itself.
     */
    NetSubscriber mNetSubscriber;
    String mLids;
    boolean isStarted;
    private Subscription mSubscribe;

    public LiveStatusIntervalManger(BaseActivity activity, Handler handler, NetSubscriber<LiveStatusBean> netSubscriber) {
        mHandler = handler;
        mActivity = activity;
        mNetSubscriber = netSubscriber;
    }

    public void start(String lids, long delayTime) {
        // An empty id list stops polling instead of starting it. The same ids while already
        // started change nothing.
        if (TextUtils.isEmpty(lids)) {
            stop();
            return;
        } else if (lids.equals(mLids) && isStarted) {
            //没有改变
            return;
        }
        mLids = lids;
        // The first request runs after delayTime; every later one waits INTERVAL_DELAY_TIME.
        mHandler.postDelayed(mRunnable, delayTime);
        isStarted = true;
    }

    public void stop() {
        if (mSubscribe != null && !mSubscribe.isUnsubscribed()) {
            mSubscribe.unsubscribe();
        }
        mHandler.removeCallbacks(mRunnable);
        isStarted = false;
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            request();
        }
    };

    private void request() {
        // stop cancels any open request and queued post so only one cycle runs. isStarted is then
        // set again because stop cleared it.
        stop();
        isStarted = true;
        mSubscribe = Http.getService().requestLiveStatus(mLids)
                .compose(new NetTransformer<LiveStatusBean>())
                .subscribe(new NetSubscriber<LiveStatusBean>(mActivity) {
                    @Override
                    protected void onError(ApiException e) {
                        mNetSubscriber.onError(e);
                        // Errors reschedule too, so polling goes on through failures until stop is
                        // called.
                        mHandler.postDelayed(mRunnable, INTERVAL_DELAY_TIME);
                    }

                    @Override
                    public void onNext(LiveStatusBean liveStatusBean) {
                        mNetSubscriber.onNext(liveStatusBean);
                        mHandler.postDelayed(mRunnable, INTERVAL_DELAY_TIME);
                    }
                });
        mActivity.addSubScription(mSubscribe);
    }
}
