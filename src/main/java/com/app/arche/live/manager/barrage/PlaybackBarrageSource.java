/*
 * Feeds replay comments to the listeners in ten-unit windows keyed to the playback position. The
 * player calls request with its position; when it comes within three units of the current window's
 * end, the next window, starting three units ahead, is fetched, and a non-empty result is marked
 * and broadcast. stopInterval cancels in-flight fetches and resets the window.
 */
package com.app.arche.live.manager.barrage;

import com.app.arche.db.UserInfo;
import com.app.arche.net.bean.CommentBean;
import com.app.arche.net.bean.CommentsByTimeBean;
import com.app.arche.net.bean.LiveDetailsBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.ui.BaseActivity;
import com.app.arche.util.TimeParser;

import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class PlaybackBarrageSource extends BarrageSource{
    private long mLiveStartTime = -1;
    /**
     * Current fetch window bounds, on the same scale as mLiveStartTime; -1 means no window has
     * been fetched.
     */
    private long mCurrentStartTime = -1;
    private long mCurrentEndTime = -1;
    private CompositeSubscription mCompositeSubscription;
    public BaseActivity mActivity;
    public LiveDetailsBean mLiveDetailsBean;//房间信息


    public PlaybackBarrageSource(BaseActivity activity, LiveDetailsBean liveDetailsBean) {
        this.mActivity = activity;
       this.mLiveDetailsBean = liveDetailsBean;
        // If the start time cannot be parsed the exception is swallowed and mLiveStartTime stays
        // -1, so positions are offset from -1.
        try {
            TimeParser timeParser = TimeParser.create(liveDetailsBean.mLiveBean.realstarttime);
            mLiveStartTime = timeParser.timesnamp/1000;
        } catch (Exception e) {

        }
    }


    public void request(long time) {
        // Example: start 1000 and time 5000 give 1005; with the end at -1, 1005 > -4, so the
        // window becomes 1008 to 1018. Positions up to 1015 then fetch nothing; 1016 moves it to
        // 1019 to 1029.
        long finalTimeSrc = mLiveStartTime + time/1000;
        if (finalTimeSrc > mCurrentEndTime - 3) {
            mCurrentStartTime = finalTimeSrc + 3;
            mCurrentEndTime = mCurrentStartTime + 10;
            requestCommentListWithTime();
        }
    }

    @Override
    public void startInterval() {

    }

    @Override
    public void stopInterval() {
        mCurrentStartTime = -1;
        mCurrentEndTime = -1;
        // The composite is nulled only after an actual unsubscribe; the next fetch then creates a
        // fresh one.
        if (mCompositeSubscription != null) {
            if (!mCompositeSubscription.isUnsubscribed()) {
                mCompositeSubscription.unsubscribe();
                mCompositeSubscription = null;
            }
        }
    }

    private void requestCommentListWithTime() {
        // Errors are ignored and not retried; the window has already moved, so those comments are
        // not fetched again unless stopInterval resets it.
        Subscription subscription = Http.getService().requestCommentListWithTime(4, mLiveDetailsBean.mLiveBean.id, mCurrentStartTime, mCurrentEndTime)
                .compose(new NetTransformer<CommentsByTimeBean>())
                .subscribe(new NetSubscriber<CommentsByTimeBean>(mActivity) {
                    @Override
                    protected void onError(ApiException e) {

                    }

                    @Override
                    public void onNext(CommentsByTimeBean commentsByTimeBean) {
                        if (commentsByTimeBean != null) {
                            if (!commentsByTimeBean.mCommentBeanList.isEmpty()) {
                                updateBarrage(commentsByTimeBean.mCommentBeanList);
                                onBarrageChanged(commentsByTimeBean.mCommentBeanList, false);
                            }
                        }

                    }

                });

        // Each subscription is kept in the composite so stopInterval can cancel requests still in
        // flight.
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(subscription);

    }



    /**
     * Marks comments in place rather than building a new list: host comments get the anchor flag
     * and priority 1, and the logged-in user's own comments get priority 1 without being removed.
     */
    protected void updateBarrage(List<CommentBean> commentBeans) {

        if (commentBeans != null && !commentBeans.isEmpty()) {
            for (CommentBean commentBean : commentBeans) {
                commentBean.isLive = true;
                if (mLiveDetailsBean != null && mLiveDetailsBean.mUserInfo != null && mLiveDetailsBean.mUserInfo.uid.equals(commentBean.create_uid)) {
                    commentBean.isAanchorComment = true;
                    commentBean.priority = 1;
                } else {
                    if (UserInfo.getUserInfo() != null && commentBean.create_uid.equals(UserInfo.getUserInfo().uid)) {
                        commentBean.priority = 1;
                    }
                }
            }
        }
    }
}
