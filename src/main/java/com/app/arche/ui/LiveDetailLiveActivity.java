/*
 * Shows one live broadcast. It pauses app music on create and resumes it on destroy. Until details
 * arrive the header is a static poster. Once details exist, updateHeaderView starts the stream
 * player and gift polling, and wires the gift, menu, full-screen and like buttons. The lifecycle
 * callbacks stop and restart the player, gift polling, status watching and a screen wake lock.
 * Like counts come from two places, local taps and server updates through onNumChanged. Both share
 * mPreLikeNum, so only an increase above the last shown value animates. updateLike spreads bursts
 * of likes over about 3 seconds through a Handler.
 */
package com.app.arche.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.app.arche.control.DialogHelper;
import com.app.arche.control.MusicClickManager;
import com.app.arche.control.ReportClickManager;
import com.app.arche.control.ToastManager;
import com.app.arche.live.LiveConstans;
import com.app.arche.live.LiveFullScreenLivingPlayActivity;
import com.app.arche.live.LivePlayListener;
import com.app.arche.live.dialog.BottomDetailGiftDialog;
import com.app.arche.live.manager.GiftManager;
import com.app.arche.live.manager.LivingPlayerManger;
import com.app.arche.live.view.gift.GiftModel;
import com.app.arche.model.MenuItemInfo;
import com.app.arche.net.base.ObjectBean;
import com.app.arche.net.bean.LiveBean;
import com.app.arche.net.bean.UserBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.util.SharedPreferencesUtil;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

public class LiveDetailLiveActivity extends LiveDetailActivity implements LivePlayListener {
    /**
     * Created lazily in initPlayer, and only when a play URL exists. While it is null, the resume,
     * pause and destroy hooks skip the player.
     */
    private LivingPlayerManger mLivingPlayerManger;
    /**
     * Created in onCreate and used with isHeld checks. Wake locks are reference counted by
     * default, so an unguarded second acquire would need two releases.
     */
    private PowerManager.WakeLock mWakeLock;
    /**
     * Besides pulling gifts, a non-null value marks that updateHeaderView has already set up the
     * live screen.
     */
    private GiftManager mGiftManager;
    /**
     * Created on first use and reused for later taps.
     */
    private BottomDetailGiftDialog mLiveDetailGiftDialog;
    private AssemblyRecyclerAdapter mAdapter;

    //分享直播详情
    private View.OnClickListener mShareListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showShareDialog(LiveDetailLiveActivity.this);
        }
    };

    /**
     * Starts the screen with only the id in the "live_id" extra.
     */
    public static void launch(Activity context, String liveId) {
        Intent intent = new Intent();
        intent.setClass(context, LiveDetailLiveActivity.class);
        intent.putExtra("live_id", liveId);
        context.startActivity(intent);
    }

    /**
     * Does nothing when the bean is null. Otherwise it passes the whole bean under "live_bean".
     */
    public static void launch(Activity context, LiveBean liveBean) {
        if (liveBean != null) {
            Intent intent = new Intent();
            intent.setClass(context, LiveDetailLiveActivity.class);
            intent.putExtra("live_bean", liveBean);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Pauses app music before the screen is built. onDestroy resumes it.
        MusicClickManager.pausePlay();
        super.onCreate(savedInstanceState);
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on and bright while held. Creating it holds
        // nothing yet.
        mWakeLock = powerManager.newWakeLock(PowerManager
                .SCREEN_BRIGHT_WAKE_LOCK, getTAG());
    }

    @Override
    public void setHeaderView() {
        mFloatGroup.setVisibility(View.GONE);
        // With no details yet, only a placeholder shows: the share and full-screen buttons are
        // hidden, gift views are cleared, and a gift tap does nothing.
        if (mDetailsBean == null) {
            mShareBtn.setVisibility(View.GONE);
            mGiftGroup.removeAllViews();

            mImgPoster.setVisibility(View.VISIBLE);
            mImgPoster.setImageResource(R.mipmap.cover_live2);

            mBtnOpen.setVisibility(View.GONE);

            mImgGift.setOnClickListener(v -> {

            });
            if (mLiveBean != null) {
                // An empty or non-digit count falls back to "0". For example, "12k" gives 0 and
                // "12" gives 12.
                mPreLikeNum = Integer.parseInt(!TextUtils.isEmpty(mLiveBean.likenum) && TextUtils.isDigitsOnly(mLiveBean.likenum) ? mLiveBean.likenum : "0");
            }
        } else {
            mShareBtn.setVisibility(View.VISIBLE);
            mShareBtn.setOnClickListener(mShareListner);
            updateHeaderView();
            // Sends one view-count increment each time the header is set with details.
            requestAddLikeOrViewNum("viewnum");
            mPreLikeNum = Integer.parseInt(!TextUtils.isEmpty(mDetailsBean.mLiveBean.likenum) && TextUtils.isDigitsOnly(mDetailsBean.mLiveBean.likenum) ? mDetailsBean.mLiveBean.likenum : "0");
        }
    }

    @Override
    public void updateHeaderView() {
        // The null check makes this setup run once. Later calls leave the existing player and
        // listeners in place.
        if (mGiftManager == null) {
            mImgPoster.setVisibility(View.GONE);
            mBtnOpen.setVisibility(View.VISIBLE);
            initPlayer(mDetailsBean.livedownurl);

            startGiftManager();
            // the counts and new comments poll, every 3 s until the screen closes
            requestDelayLiveChanged();
            mImgGift.setOnClickListener(v -> showGiftDialog());
            mImgSetting.setOnClickListener(v -> showFollowDialog());
            mBtnOpen.setOnClickListener(v -> LiveFullScreenLivingPlayActivity.start(this, mLiveBean));
            // Increments the count locally before any reply arrives. If mPreLikeNum is 10, a tap
            // makes it 11, and a later server count of 11 does not animate again, because
            // onNumChanged reacts only to larger values.
            mTextLikeNum.setOnClickListener(v -> {
                requestAddLikeOrViewNum("likenum");
                mPreLikeNum++;
                mTextLikeNum.setText(LiveConstans.formateLiveLikeNum(mPreLikeNum));
                mBubbleView.startAnimation(mBubbleView.getWidth(), mBubbleView.getHeight(), 1);
            });

        }
    }

    /**
     * 播放使用金山云
     */
    private void initPlayer(String livedownurl) {
        // With an empty URL, nothing plays and the user sees a toast. The poster stays hidden
        // because the caller has already hidden it.
        if (!TextUtils.isEmpty(livedownurl)) {
            if (mLivingPlayerManger == null) {
                // The player is built once. Later calls only swap the URL.
                mLivingPlayerManger = new LivingPlayerManger(this, mLiveBean.id, mKSYTextureView, this);
            }
            mLivingPlayerManger.setUrl(livedownurl);
        } else {
            ToastManager.toast(this, getString(R.string.toast_live_failed_no_play_url));
        }

    }

    /**
     * Sends a like or view increment for mLid. Both success and failure are ignored, so the UI
     * never depends on the reply.
     */
    private void requestAddLikeOrViewNum(String type) {
        addSubScription(Http.getService().requestAddLikeOrViewNum(SharedPreferencesUtil.getToken(), mLid, type)
                .compose(new NetTransformer<>())
                .subscribe(new NetSubscriber<ObjectBean>(this) {

                    @Override
                    public void onNext(ObjectBean requestBean) {

                    }

                    @Override
                    protected void onError(ApiException ex) {

                    }
                }));
    }

    /**
     * 关注
     */
    private void showFollowDialog() {
        // Own lives get only the report item. Other lives get an unfollow or follow item chosen
        // from the current relation, with report last.
        List<Object> mMenuList = new ArrayList<Object>();
        // One's own live gets no follow entry.
        if (!mLiveBean.isMineLive()) {
            if (mDetailsBean != null && mDetailsBean.hasFollowd()) {
                MenuItemInfo menuSingerCollect = new MenuItemInfo(R.string.menu_unfollow, MenuItemInfo.MENU_STATUS_UNFOLLOW);
                mMenuList.add(menuSingerCollect);

            } else {
                MenuItemInfo menuSingerCollect = new MenuItemInfo(R.string.menu_follow_music, MenuItemInfo.MENU_STATUS_FOLLOW);
                mMenuList.add(menuSingerCollect);
            }
        }
        MenuItemInfo menuReport = new MenuItemInfo(R.string.menu_report, MenuItemInfo.MENU_STATUS_REPORT);
        mMenuList.add(menuReport);

        // Shows the action sheet with a close button. Only item clicks are handled.
        DialogHelper.createActionSheet(mContext, mMenuList, R.string.button_close, new DialogHelper.OnItemClickListener() {
            @Override
            public void onEnter() {

            }

            @Override
            public void onHeadClick(Object data, int position) {

            }

            @Override
            public void onItemClick(View view, int position, int status) {

                switch (status) {
                    case MenuItemInfo.MENU_STATUS_FOLLOW:
                    case MenuItemInfo.MENU_STATUS_UNFOLLOW: {
                        // Follow and unfollow share this branch, which decides from the current
                        // relation rather than from which item was shown.
                        if (mDetailsBean != null && mDetailsBean.hasFollowd()) {
                            requestDelFollow();
                        } else {
                            requestAddFollow();
                        }
                    }
                    break;
                    case MenuItemInfo.MENU_STATUS_REPORT: {
                        ReportClickManager.reportLive(LiveDetailLiveActivity.this, mLiveBean);
                    }
                    break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 开始获取礼物信息
     */
    private void startGiftManager() {
        // Runs once per screen. It binds gift display to the gift container and starts pulling
        // gifts for the live's id.
        if (mGiftManager == null) {
            mGiftManager = new GiftManager();
            mGiftManager.setGiftLayoutContainer(this, (LinearLayout) findViewById(R.id.group_gift));
            mGiftManager.startPullGift(mLiveBean.id);
        }
    }

    @Override
    public void onRetry() {
        super.onRetry();

    }

    @Override
    public void exit() {
        super.exit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The wake lock is re-acquired only when a player exists, so a screen without a play URL
        // never holds it.
        if (mLivingPlayerManger != null) {
            mLivingPlayerManger.onResume();
            if (!mWakeLock.isHeld()) {
                mWakeLock.acquire();
            }
        }
        // Restarts the gift polling and status watching that onPause stopped, but only after the
        // live screen has been set up.
        if (mGiftManager != null && mLiveBean != null) {
            mGiftManager.startPullGift(mLiveBean.id);
            startWatchSatusChanged(0);
        }
    }

    @Override
    protected void onPause() {
        // Undoes everything onResume started: the player pauses, the wake lock is released, and
        // gift and status polling stop.
        super.onPause();
        if (mLivingPlayerManger != null) {
            mLivingPlayerManger.onPause();
        }

        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }

        if (mGiftManager != null) {
            mGiftManager.stopPullGift();
        }
        if (mStatusIntervalManger != null) {
            mStatusIntervalManger.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLivingPlayerManger != null) {
            // Releases the player before music resumes.
            mLivingPlayerManger.onDestroy();
        }
        MusicClickManager.resumePlay();

    }

    private void showGiftDialog() {
        // The listener adds each sent gift to the on-screen gift display, if gift pulling has
        // started.
        if (mLiveDetailGiftDialog == null) {
            mLiveDetailGiftDialog = new BottomDetailGiftDialog(this, mLid, new BottomDetailGiftDialog.OnGiftSendedListener() {
                @Override
                public void onGiftSended(GiftModel giftModel) {
                    if (mGiftManager != null) {
                        mGiftManager.addGift(giftModel);
                    }
                }
            });
        }
        mLiveDetailGiftDialog.show();
    }

    /**
     * Receives follow changes posted on the "user_follow" bus tag. It copies the new relation only
     * when the event is about this live's host, so the follow menu offers the right item next
     * time.
     */
    @Subscribe(tags = {
            @Tag("user_follow")})
    public void onUserFollow(UserBean userBean) {
        if (userBean != null && mDetailsBean != null && mDetailsBean.mUserInfo != null) {
            if (userBean.uid.equals(mDetailsBean.mUserInfo.uid)) {
                String ralation = userBean.relation;
                if (!mDetailsBean.relation.equals(ralation)) {
                    mDetailsBean.relation = ralation;
                }
            }
        }
    }
    /**
     * The last like count shown. The tap handler, onNumChanged and updateLike all read and update
     * it.
     */
    public int mPreLikeNum;

    @Override
    public void onVideoPlayed() {
        // INVISIBLE keeps the poster's space in the layout while the video shows.
        mImgPoster.setVisibility(View.INVISIBLE);
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
    }

    @Override
    public boolean onVideoStoped() {
        // Releasing here and acquiring in onVideoPlayed ties the bright screen to actual playback.
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        return false;
    }

    @Override
    public void onVideoBuffering() {

    }

    @Override
    public void onProgressAndBufferChanged(long progress, int buffer, long total) {

    }

    //直播已经结束
    @Override
    public void onLiveComplete() {
        // Dismisses any earlier end dialog, so repeated end events leave only one on screen.
        if (mLiveCompleteDialog != null && mLiveCompleteDialog.isShowing()) {
            mLiveCompleteDialog.dismiss();
        }
        mLiveCompleteDialog = null;
        if (mLivingPlayerManger != null) {
            mLivingPlayerManger.resetView();
        }
        // The dialog's confirm button clears the reference and leaves the screen.
        mLiveCompleteDialog = DialogHelper.showNotifyDialog(this, null, "直播已经结束。", "我知道了", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLiveCompleteDialog = null;
                exit();
            }
        });
    }

    Dialog mLiveCompleteDialog;

    @Override
    public void onNumChanged(String onlinenum, String likenum, String backplaynum, String viewnum, String ordernum) {
        // Counts that are empty, non-numeric, or not above the last shown value change nothing.
        if (mBubbleView != null && !TextUtils.isEmpty(likenum) && TextUtils.isDigitsOnly(likenum)) {
            int preLikeNum = mPreLikeNum;
            int intLikeNum = Integer.parseInt(likenum);
            if (intLikeNum > preLikeNum) {
                mTextLikeNum.setText(LiveConstans.formateLiveLikeNum(intLikeNum));
                // Runs while mPreLikeNum still holds the old value, because updateLike computes
                // the difference from it before storing the new count.
                updateLike(intLikeNum);
            }

        }
    }

    /**
     * msg.what carries how many likes to animate. Zero or less is ignored, and one message
     * animates at most 3 bubbles.
     */
    protected Handler mLikeChangeHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what>0) {
                if (mBubbleView != null) {
                    mBubbleView.startAnimation(mBubbleView.getWidth(), mBubbleView.getHeight(),
                            Math.min(msg.what,3));
                }
            }
        }
    };

    /**
     * 更新点赞数据和动画显示
     * 3s内平均
     *
     * @param likeNum
     */
    protected void updateLike(int likeNum) {
        // For example, a difference of 20 gives 20/6 = 3 per message. Six messages of 3 go out at
        // 0, 500, 1000, 1500, 2000 and 2500 ms, so 18 are animated. A difference of 5 gives 5/6 =
        // 0, raised to 1. Five messages of 1 go out, then a sixth of 0 that the Handler ignores. A
        // difference of 3 or less goes out as one immediate message.
        int difer = likeNum - mPreLikeNum;
        if (difer > 0) {
            //延时发送
            if (difer>3){
                int secSize = 1;//每次发送个数
                int firstSendNum = 6;//3秒内6次发送
                int firstBoomGiftSendSize = difer;
                if (firstBoomGiftSendSize / firstSendNum > 0) {
                    secSize = firstBoomGiftSendSize / firstSendNum;

                } else {
                    secSize = 1;
                }
                for (int i = 0; i < firstSendNum; i++) {
                    int giftSendSize = secSize;
                    // When a full batch would overshoot the total, it sends only the remainder and
                    // stops.
                    if ((i + 1) * giftSendSize > firstBoomGiftSendSize) {//如果计算的当前需要发送的个数大于剩余需要发的礼物个数
                        giftSendSize = firstBoomGiftSendSize - i * giftSendSize;
                        mLikeChangeHandler.sendEmptyMessageDelayed(giftSendSize, i * 3000 / firstSendNum);
                        break;
                    } else {
                        mLikeChangeHandler.sendEmptyMessageDelayed(giftSendSize, i * 3000 / firstSendNum);
                    }
                }
            } else {
                mLikeChangeHandler.sendEmptyMessage(difer);
            }
            // Stored only after the messages are queued, so the next count is compared against the
            // value shown now.
            mPreLikeNum = likeNum;
        }
    }

}
