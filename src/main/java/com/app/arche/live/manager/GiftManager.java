/*
 * Shows incoming live-room gifts in stacked frame slots and keeps them fed by polling the server.
 * setGiftLayoutContainer builds one or two GiftFrameLayout slots inside the container and hands
 * them to a single GiftControl, which receives every gift. startPullGift fetches a starting gift
 * id. A handler-posted runnable then asks for the gifts after that id every three seconds and
 * carries the newest id forward from each response. Busy flags keep a second init or list request
 * from starting while one is open, and stopPullGift cancels the timer, the requests and the
 * displayed gifts.
 */
package com.app.arche.live.manager;

import android.content.res.Configuration;
import android.os.Handler;
import android.widget.LinearLayout;

import com.app.arche.live.view.gift.GiftControl;
import com.app.arche.live.view.gift.GiftFrameLayout;
import com.app.arche.live.view.gift.GiftModel;
import com.app.arche.net.base.ObjectBean;
import com.app.arche.net.bean.GiftPullBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.ui.BaseActivity;
import com.app.arche.ui.LiveDetailActivity;

import org.json.JSONObject;

import rx.subscriptions.CompositeSubscription;

public class GiftManager {
    /**
     * Delay in milliseconds between a list response or failure and the next list request.
     */
    private static final int GIFT_PULL_DELATED = 3000;
    private GiftControl mGiftControl;
    private BaseActivity mActivity;
    private LinearLayout mLinearLayout;
    /**
     * Live id sent with both the init and the list requests; startPullGift sets it.
     */
    private String mLidForGift;
    /**
     * Busy flags: each is set when its request starts and cleared in that request's callbacks, so
     * calls that arrive while a request is open return at once.
     */
    private boolean isRequestGiftInit;
    private boolean isRequestGiftList;
    private Handler mHandler = new Handler();

    /**
     * Newest gift id known so far. The init response seeds it and each list response replaces it,
     * so each pull asks only for later gifts.
     */
    private String mLastGlid;

    /**
     * Holds every open request. stopPullGift unsubscribes it and sets it to null, and the request
     * methods then create a fresh one, because an unsubscribed CompositeSubscription cancels
     * anything added to it right away.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    //将ViewGroup设置进来
    public void setGiftLayoutContainer(BaseActivity activity,LinearLayout linearLayout) {
        // Must run before addGift or pulling delivers gifts, because mGiftControl is only created
        // by setupGiftView once a container is set.
        this.mLinearLayout = linearLayout;
        this.mActivity = activity;
        setupGiftView();
    }

    public void addGift(GiftModel giftModel) {
        mGiftControl.loadGift(giftModel);
    }

    public void startPullGift(String lid) {
        mLidForGift = lid;
        // Drops a list pull still queued from an earlier start, so the next pull waits for the new
        // init response.
        mHandler.removeCallbacks(mRunnable);
        requestGiftInit();
    }

    public void stopPullGift() {
        // Passing null removes every pending callback on this handler, including init retries and
        // the queued list pull.
        mHandler.removeCallbacksAndMessages(null);
        if (mCompositeSubscription != null && !mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription.unsubscribe();
            mCompositeSubscription = null;
            isRequestGiftInit = false;
            isRequestGiftList = false;
        }

        if (mGiftControl != null) {
            // Clears gifts already queued or shown, so a later startPullGift begins with empty
            // slots.
            mGiftControl.cleanAll();
        }
    }

    public void onOrinationChanged(int orination) {
        // The argument is not used; setupGiftView reads the current orientation from the
        // activity's configuration itself.
        setupGiftView();
    }

    private void setupGiftView() {
        if (mLinearLayout != null) {
            // Two slots by default and one in landscape. For example, turning to landscape
            // rebuilds the container with a single GiftFrameLayout.
            int giftLayoutCount = 2;
            if (mActivity instanceof LiveDetailActivity) {
                giftLayoutCount = 2;
            }

            int orination = mActivity.getResources().getConfiguration().orientation;//获得横竖屏状态

            if (orination == Configuration.ORIENTATION_LANDSCAPE) {//1表示竖屏，2表示横屏
                giftLayoutCount = 1;
            }
            // Old slots are removed first, so repeated calls, such as one on each rotation, do not
            // stack extra views.
            mLinearLayout.removeAllViews();

            GiftFrameLayout[] layouts = new GiftFrameLayout[giftLayoutCount];

            // Filled from the last index down, so layouts[1] is added to the container first and
            // layouts[0] last.
            for (int i = giftLayoutCount - 1; i >= 0; i--) {
                layouts[i] = new GiftFrameLayout(mActivity);
                mLinearLayout.addView(layouts[i]);
            }

            // The same GiftControl survives rebuilds; only its slot array is replaced.
            if (mGiftControl == null) {
                mGiftControl = new GiftControl(mActivity);
            }

            mGiftControl.setGiftLayout(layouts);
        }
    }

    Runnable mRunnable= new Runnable() {
        @Override
        public void run() {
            if (mActivity != null && !mActivity.isFinishing()) {
                requestGiftList(mLastGlid);
            }
        }
    };

    private void requestGiftInit() {
        // Returns without retrying when busy. mActivity must already be set, so
        // setGiftLayoutContainer has to run before startPullGift.
        if (isRequestGiftInit || mActivity.isFinishing()) {
            return;
        }
        isRequestGiftInit = true;

        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }

        mCompositeSubscription.add(Http.getService().requestLiveGiftInit(mLidForGift).compose(new NetTransformer<ObjectBean>())
                .subscribe(new NetSubscriber<ObjectBean>(mActivity) {
                        @Override
                        protected void onError(ApiException e) {
                            isRequestGiftInit = false;
                            if (mActivity != null && !mActivity.isFinishing()) {
                                // A failed init is retried every 3 s until it succeeds, polling
                                // stops or the activity finishes.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mActivity != null && !mActivity.isFinishing()) {
                                            requestGiftInit();
                                        }
                                    }
                                }, 3000);
                            }
                        }

                    @Override
                        public void onNext(ObjectBean objectBean) {
                            isRequestGiftInit = false;
                            if (mActivity != null && !mActivity.isFinishing()) {
                                // If the body is not a JSONObject, mLastGlid keeps its old value
                                // and the list pull still starts. optString gives a default
                                // instead of throwing when the key is absent.
                                if (objectBean.mObject != null && objectBean.mObject instanceof JSONObject) {
                                    mLastGlid = ((JSONObject) objectBean.mObject).optString("last_glid");
                                }
                            // Removing first keeps a single pending pull. post runs the first list
                            // request right away instead of after the usual delay.
                            mHandler.removeCallbacks(mRunnable);
                            mHandler.post(mRunnable);
                            }
                        }
                }));
    }

    private void requestGiftList(String lastGlid) {
        if (isRequestGiftList || mActivity.isFinishing()) {
            return;
        }
        isRequestGiftList = true;

        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }

        mCompositeSubscription.add(Http.getService().requestLiveGiftList(mLidForGift, lastGlid).compose(new NetTransformer<GiftPullBean>())
                .subscribe(new NetSubscriber<GiftPullBean>(mActivity) {
                        @Override
                        protected void onError(ApiException e) {
                            // The busy flag is cleared only while the activity is alive, so once
                            // it finishes no further pull can start.
                            if (mActivity != null && !mActivity.isFinishing()) {
                                isRequestGiftList = false;
                                mHandler.removeCallbacks(mRunnable);
                                // A failed pull is retried after GIFT_PULL_DELATED with the
                                // unchanged mLastGlid.
                                mHandler.postDelayed(mRunnable, GIFT_PULL_DELATED);
                            }
                        }

                    @Override
                        public void onNext(GiftPullBean objectBean) {
                            if (mActivity != null && !mActivity.isFinishing()) {
                                isRequestGiftList = false;
                            // The next pull is scheduled before the gifts are shown and asks for
                            // gifts after the id this response returned. For example, a response
                            // with lastGlid 57 makes the pull three seconds later send 57, and
                            // each gift in the response then goes to GiftControl through addGift.
                            mLastGlid = objectBean.lastGlid;
                                mHandler.removeCallbacks(mRunnable);
                                mHandler.postDelayed(mRunnable, GIFT_PULL_DELATED);

                            if (objectBean.mGiftModels.size() > 0) {
                                for (GiftModel giftModel : objectBean.mGiftModels) {
                                    addGift(giftModel);
                                }
                            }
                            }
                        }
                }));
    }
}
