/*
 * Routes a tapped push message to the screen for its content. jumpActivity picks a branch from the
 * category code in cateId and passes otherId on as the target. Most branches launch an activity
 * directly. Songs and lives first fetch data through the API service and act in the subscriber
 * callbacks. Both of those requests send the token saved in SharedPreferencesUtil and report
 * failures as toasts.
 */
package com.app.arche.control;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.app.arche.db.UserInfo;
import com.app.arche.live.base.BaseLiveFullScreenPlayActivity;
import com.app.arche.model.PushBean;
import com.app.arche.net.bean.LiveBean;
import com.app.arche.net.bean.LiveDetailsBean;
import com.app.arche.net.bean.MusicSongBean;
import com.app.arche.net.bean.UserBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.ui.AlbumDetailActivity;
import com.app.arche.ui.DynamicDetailActivity;
import com.app.arche.ui.LiveDetailLiveActivity;
import com.app.arche.ui.LiveDetailSubcribeActivity;
import com.app.arche.ui.PerformanceDetailActivity;
import com.app.arche.ui.UserPageActivity;
import com.app.arche.ui.VideoDetailActivity;
import com.app.arche.ui.WebViewActivity;
import com.app.arche.util.SharedPreferencesUtil;

public class PushTransferHelper {

    /**
     * A null bean, or a cateId that matches none of the codes below, does nothing. The literal is
     * written first in each comparison, so a null cateId falls through instead of throwing.
     */
    public static void jumpActivity(Activity activity, PushBean pushBean) {
        if (pushBean != null) {
            if ("1".equals(pushBean.cateId)) {  //歌曲
                requestSongInfo(activity, pushBean.otherId);
            } else if ("2".equals(pushBean.cateId)) { //专辑
                AlbumDetailActivity.launch(activity, pushBean.otherId);
            } else if ("3".equals(pushBean.cateId)) { //动态
                DynamicDetailActivity.launch(activity, pushBean.otherId);
            } else if ("4".equals(pushBean.cateId)) { //直播
                requestLiveDetail(activity, pushBean.otherId);
            } else if ("5".equals(pushBean.cateId)) {//视频
                VideoDetailActivity.launch(activity, pushBean.otherId);
            } else if ("11".equals(pushBean.cateId)) {//用户主页
                UserPageActivity.launch(activity, pushBean.otherId);
            } else if ("12".equals(pushBean.cateId)) {//演出
                PerformanceDetailActivity.launch(activity, pushBean.otherId);
            } else if ("13".equals(pushBean.cateId)) {//网页
                WebViewActivity.launch(activity, "", pushBean.otherId);
            } else if ("99".equals(pushBean.cateId)) {//公告网页
                WebViewActivity.launchNotice(activity, "", "", pushBean.otherId);
            }
        }
    }

    /**
     * 请求歌曲信息
     */
    public static void requestSongInfo(final Activity activity, String musicId) {
        // The token from SharedPreferencesUtil is passed as the uid argument of the request.
        String uid = SharedPreferencesUtil.getToken();
        Http.getService().requestSongInfo(uid, musicId).compose(new NetTransformer<MusicSongBean>()).subscribe(new NetSubscriber<MusicSongBean>(activity) {
            @Override
            protected void onError(ApiException apiException) {
                ToastManager.toast(activity, apiException.message);
            }

            @Override
            public void onNext(MusicSongBean musicSongBean) {
                // Nothing is queued when the response or its musicInfo is missing. Otherwise the
                // song goes to MusicClickManager, which receives the activity cast to
                // FragmentActivity.
                if (musicSongBean != null && musicSongBean.musicInfo != null) {
                    MusicClickManager.addCurrentPlay((FragmentActivity) activity,
                            musicSongBean.musicInfo);
                }
            }
        });
    }


    public static void requestLiveDetail(final Activity activity, String lid) {
        String uid = SharedPreferencesUtil.getToken();
        Http.getService().requestLiveDetails(uid, lid).compose(new NetTransformer<LiveDetailsBean>()).subscribe(new NetSubscriber<LiveDetailsBean>(activity) {
            @Override
            protected void onError(ApiException apiException) {
                ToastManager.toast(apiException.message);
            }

            @Override
            public void onNext(LiveDetailsBean liveDetailsBean) {
                // This uid is the logged-in user's uid from UserInfo, not the token used for the
                // request. It stays empty when nobody is logged in, and then both ownership checks
                // below are false.
                String uid = "";
                UserBean userBean = UserInfo.getUserBean();
                if (userBean != null) {
                    uid = userBean.uid;
                }
                if (liveDetailsBean != null && liveDetailsBean.mLiveBean != null) {
                    LiveBean liveBean = liveDetailsBean.mLiveBean;
                    // Status "live" opens the live room and "nostart" opens the subscription page.
                    // Any other value, null included, opens the full-screen replay.
                    if ("live".equals(liveBean.status)) {//直播状态
                        // When the viewer is the host of this live, the push is ignored and no
                        // screen opens. For example, a logged-in uid "7" with mUserInfo.uid "7"
                        // returns here.
                        if (!TextUtils.isEmpty(uid) && liveDetailsBean.mUserInfo != null && uid.equals(liveDetailsBean.mUserInfo.uid)) {
                            return;
                        }
                        LiveDetailLiveActivity.launch(activity, liveBean);
                    } else if ("nostart".equals(liveBean.status)) {//预约状态
                        if (!TextUtils.isEmpty(uid) && liveDetailsBean.mUserInfo != null && uid.equals(liveDetailsBean.mUserInfo.uid)) {
                            // For a scheduled live the host still reaches the subscription page,
                            // but the LiveBean is flagged as their own first.
                            liveBean.isMyLive = true;
                        }
                        LiveDetailSubcribeActivity.launch(activity, liveBean);
                    } else { //回播
                        BaseLiveFullScreenPlayActivity.start(activity,liveBean);
                    }
                }
            }
        });

    }


}
