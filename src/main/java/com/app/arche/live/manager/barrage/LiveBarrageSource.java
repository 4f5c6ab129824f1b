/*
 * Polls the server for live-room changes and pushes counters and new comments to the listeners.
 * Each response or error schedules the next poll through the Handler three seconds later, a flag
 * keeps at most one request in flight, and stopInterval halts the chain. mLastCommentId is the
 * cursor sent with each request; when it is null, the first response only sets it and triggers an
 * immediate second poll.
 */
package com.app.arche.live.manager.barrage;

import android.os.Handler;

import com.app.arche.db.UserInfo;
import com.app.arche.live.LiveFullScreenLivingPlayActivity;
import com.app.arche.net.bean.CommentBean;
import com.app.arche.net.bean.LiveChangeDataBean;
import com.app.arche.net.bean.LiveDetailsBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.ui.BaseActivity;
import com.app.arche.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class LiveBarrageSource extends BarrageSource{
    /**
     * Cursor for incremental comment fetches; null means no comment has been seen yet, which
     * selects the first-fetch branch in onNext.
     */
    protected String mLastCommentId = null;
    /**
     * True while a request is in flight; startPullLiveChanged does nothing while it is set, so
     * overlapping triggers never start a second request.
     */
    private boolean isRequestLieveChange = false;
    private boolean isIntervalStopped = false;
    /**
     * Created without a Looper argument, so it posts to the Looper of the constructing thread,
     * which must have one.
     */
    private Handler mHandler = new Handler();
    public BaseActivity mActivity;
    public LiveDetailsBean mLiveDetailsBean;//房间信息
    public LiveBarrageSource(BaseActivity activity, LiveDetailsBean liveDetailsBean) {
        this.mActivity = activity;
        mLastCommentId = liveDetailsBean.comment_last_id;
        this.mLiveDetailsBean = liveDetailsBean;
    }

    @Override
    public void startInterval() {
        // Removing the pending poll first keeps a restart from leaving a delayed poll queued next
        // to the immediate one.
        mHandler.removeCallbacks(mLiveChangeDataRunnable);
        isIntervalStopped = false;
        startPullLiveChanged();
    }

    @Override
    public void stopInterval() {
        // The pending delayed poll is cancelled. A request already in flight still completes,
        // but no further request is sent until startInterval is called again.
        isIntervalStopped = true;
        mHandler.removeCallbacks(mLiveChangeDataRunnable);
    }

    /*****************************轮询服务器直播室信息开始 **********************************/

    protected  Runnable mLiveChangeDataRunnable = () -> startPullLiveChanged();
    protected void startPullLiveChanged() {
        if (!isRequestLieveChange && !isIntervalStopped) {
            isRequestLieveChange = true;
            mActivity.addSubScription(Http.getService().requestLiveChangeData(SharedPreferencesUtil.getToken(),
                    mLiveDetailsBean.mLiveBean.id, mLastCommentId).compose(new NetTransformer<LiveChangeDataBean>())
                    .subscribe(new NetSubscriber<LiveChangeDataBean>(mActivity) {
                        @Override
                        protected void onError(ApiException e) {
                            // When the activity is finishing the in-flight flag stays set, so no
                            // later poll can start.
                            if (!mActivity.isFinishing()) {
                                // On error, the poll is retried after the 3-second delay.
                                isRequestLieveChange = false;
                                requestDelayLiveChanged();
                            }
                        }

                        @Override
                        public void onNext(LiveChangeDataBean liveChangeDataBean) {
                            if (!mActivity.isFinishing()) {
                                isRequestLieveChange = false;

                               onNumChanged(liveChangeDataBean.onlinenum, liveChangeDataBean.likenum,liveChangeDataBean.backplaynum,liveChangeDataBean.viewnum,liveChangeDataBean.ordernum);

                                // With a cursor, the comments go out with the logged-in user's own
                                // removed and without scrolling, and the next poll is scheduled
                                // three seconds later.
                                if (mLastCommentId != null) {
                                    onBarrageChanged(updateBarrage(liveChangeDataBean.comments, true), false);
                                    mLastCommentId = liveChangeDataBean.last_id;
                                    requestDelayLiveChanged();
                                } else {
                                    // First fetch: the cursor is set and a second poll starts at
                                    // once, possible because the flag was cleared above; the
                                    // comments, own ones included and with scroll to last, are
                                    // delivered only on the full-screen activity.
                                    mLastCommentId = liveChangeDataBean.last_id;
                                    startPullLiveChanged();
                                    if (mActivity instanceof LiveFullScreenLivingPlayActivity) {
                                        onBarrageChanged(updateBarrage(liveChangeDataBean.comments, false), true);
                                    }
                                }
                            }
                        }
                    }));
        }
    }

    /**
     * Returns a new list, empty for null or empty input; every input comment is marked live, even
     * one that is skipped. With blockMycomment, comments by the logged-in user are left out.
     * Comments by the room's host user are flagged and given priority 1.
     */
    protected List<CommentBean> updateBarrage(List<CommentBean> commentBeans, boolean blockMycomment) {
        List<CommentBean> commentBeansId = new ArrayList<>();
        if (commentBeans != null && !commentBeans.isEmpty()) {
            for (CommentBean commentBean : commentBeans) {
                commentBean.isLive = true;
                if (blockMycomment) {
                    if (UserInfo.getUserInfo() != null && commentBean.create_uid.equals(UserInfo.getUserInfo().uid)) {
                        continue;
                    }
                }
                if (mLiveDetailsBean != null && mLiveDetailsBean.mUserInfo != null && mLiveDetailsBean.mUserInfo.uid.equals(commentBean.create_uid)) {
                    commentBean.isAanchorComment = true;
                    commentBean.priority = 1;
                }
                commentBeansId.add(commentBean);
            }
        }
        return commentBeansId;
    }


    /**
     * Clears any queued poll before posting so at most one delayed poll is pending; 3 * 1000 ms is
     * three seconds.
     */
    protected void requestDelayLiveChanged() {
        mHandler.removeCallbacks(mLiveChangeDataRunnable);
        mHandler.postDelayed(mLiveChangeDataRunnable, 3 * 1000);

    }
    /*****************************轮询服务器直播室信息 结束**********************************/

}
