/*
 * Runs the full-screen player screen shared by live and playback streams, from launch through
 * teardown. start() can first ask for consent on mobile data, then opens the living or playback
 * subclass. onCreate reads the LiveBean extra, pauses music and creates a wake lock. configViews
 * registers with RxBus and requests the stream detail, whose result drives startVideo, the header
 * views and the follow button. Once the subclass reports playback, notifyVideoPlayed builds the
 * barrage manager, and its count callbacks feed updateLike, which spreads like bubbles over time
 * through mLikeChangeHandler. The resume and pause hooks start and stop gift polling, the barrage
 * and the wake lock together.
 */
package com.app.arche.live.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.arche.MyApplication;
import com.app.arche.control.DialogHelper;
import com.app.arche.control.MusicClickManager;
import com.app.arche.control.ShareCLickManager;
import com.app.arche.control.ToastManager;
import com.app.arche.db.UserInfo;
import com.app.arche.dialog.CommentNormalDialog;
import com.app.arche.live.LiveConstans;
import com.app.arche.live.LiveFullScreenLivingPlayActivity;
import com.app.arche.live.LiveFullScreenPlayBackPlayActivity;
import com.app.arche.live.dialog.BottomDetailGiftDialog;
import com.app.arche.live.dialog.LiveDetailSongListDialog;
import com.app.arche.live.manager.BarrageManager;
import com.app.arche.live.manager.GiftManager;
import com.app.arche.live.manager.barrage.BarrageListener;
import com.app.arche.live.manager.barrage.BarrageSource;
import com.app.arche.live.view.gift.GiftModel;
import com.app.arche.net.base.ObjectBean;
import com.app.arche.net.bean.CommentBean;
import com.app.arche.net.bean.FollowAddBean;
import com.app.arche.net.bean.LiveBean;
import com.app.arche.net.bean.LiveDetailsBean;
import com.app.arche.net.bean.UserBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.ui.BaseActivity;
import com.app.arche.ui.WebViewActivity;
import com.app.arche.util.AppUtils;
import com.app.arche.util.ClickUtils;
import com.app.arche.util.GlideUtils;
import com.app.arche.util.NetworkUtils;
import com.app.arche.util.SharedPreferencesUtil;
import com.app.arche.view.BubbleView;
import com.app.arche.view.StateButton;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dl7.player.utils.SoftInputUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.ui.widget.DanmakuSurfaceView;

/**
 * Subclasses supply the video start (startVideo) and the barrage feed (getBarrageSource);
 * everything else here is shared.
 */
public abstract class BaseLiveFullScreenPlayActivity extends BaseActivity {
    @BindView(R.id.group_live_loading)
    RelativeLayout mGroupLiveLoading;
    @BindView(R.id.recycler_view_barrage)
    RecyclerView mRecyclerViewBarrage;
    @BindView(R.id.btn_gift)
    ImageView mBtnGift;
    @BindView(R.id.btn_follow)
    StateButton mBtnFollow;
    @BindView(R.id.data_name)
    TextView mDataName;
    @BindView(R.id.data_pop_value)
    TextView mDataPopValue;
    @BindView(R.id.data_avatar)
    ImageView mDataAvatar;
    @BindView(R.id.tv_like_num)
    protected TextView mTvLikeNum;
    @BindView(R.id.bubble_view)
    protected BubbleView mBubbleView;
    @BindView(R.id.data_view_num)
    protected StateButton mDataViewNum;
    @BindView(R.id.group_gift)
    protected LinearLayout mGroupGift;
    /**
     * Stays null until initGiftManger runs, so every use is null-checked and gifts sent before
     * then are not displayed.
     */
    protected GiftManager mGiftManager;
    /**
     * Starts as the intent extra and is replaced by the detail response's bean when that bean is
     * present.
     */
    public LiveBean mLiveBean;
    @BindView(R.id.img_loading_bg)
    ImageView mLoadingBgImg;
    @BindView(R.id.btn_ticket)
    ImageView mBtnTicket;
    @BindView(R.id.danmaku_view_barrage)
    DanmakuSurfaceView mDanmakuViewBarrage;
    /**
     * Created in onCreate but held only between onResume and onPause, keeping the screen bright
     * while the activity is in front.
     */
    private PowerManager.WakeLock mWakeLock;
    protected BarrageManager mBarrageManager;
    CommentNormalDialog mCommentDialog;
    /**
     * Last like count shown on screen. Local taps raise it, and server counts only animate when
     * they exceed it, so a slower server count never rolls the display back.
     */
    private int mPreLikeNum;
    /**
     * Records the flag from the first initGiftManger call; onResume and onPause consult it to
     * restart or stop gift polling.
     */
    private boolean mIntervalGiftEnable = false;
    /**
     * Null until the detail request succeeds; follow clicks, checkMySelf and onUserFollow check
     * for that before using it.
     */
    public LiveDetailsBean mLiveDetailBean;
    protected BottomDetailGiftDialog mLiveDetailGiftDialog;
    protected LiveDetailSongListDialog mLiveDetailSongListDialog;
    /**
     * The message's what field carries a bubble count. Zero or negative counts are dropped, and
     * one message shows at most 3 bubbles: what=5 animates 3.
     */
    protected Handler mLikeChangeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what > 0 && mBubbleView != null) {
                mBubbleView.startAnimation(mBubbleView.getWidth(), mBubbleView.getHeight(), Math.min(msg.what, 3));
            }
        }
    };

    /**
     * Hides the loading cover and, on the first call only, creates the barrage manager. Until this
     * runs, the barrage toggle and the local comment echo do nothing.
     */
    public void notifyVideoPlayed() {
        mGroupLiveLoading.setVisibility(View.GONE);
        setupBarrage();
    }

    /**
     * Only the first call has any effect; a later call with a different flag is ignored. When
     * intervalEnable is true, mLiveBean must be non-null because its id is used to start polling.
     */
    public void initGiftManger(boolean intervalEnable) {
        if (mGiftManager == null) {
            mGiftManager = new GiftManager();
            mGiftManager.setGiftLayoutContainer(BaseLiveFullScreenPlayActivity.this, mGroupGift);
            mIntervalGiftEnable = intervalEnable;
            if (intervalEnable) {
                mGiftManager.startPullGift(mLiveBean.id);
            }
        }
    }

    /**
     * True while the loading cover is still showing, meaning notifyVideoPlayed has not yet run.
     */
    public boolean isActivityLoading() {
        return mGroupLiveLoading != null && mGroupLiveLoading.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns silently on a null bean or a rapid repeat click. On mobile data without earlier
     * consent, the dialog's confirm sets the process-wide flag, so later launches skip the prompt.
     */
    public static void start(final Context context, final LiveBean liveBean) {
        if (liveBean == null) return;
        if (ClickUtils.isFastClick()) return;
        if (!MyApplication.gIgnoreNonWifi && NetworkUtils.isMobileNetConnected(context)) {
            DialogHelper.showCommonNoWifiDialog(context, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.gIgnoreNonWifi = true;
                    startDirect(context, liveBean);
                }
            });
        } else {
            startDirect(context, liveBean);
        }
    }

    /**
     * The activity class is chosen by isLiving(); SINGLE_TOP reuses an instance of that class if
     * it is already on top instead of stacking a new one.
     */
    private static void startDirect(Context context, LiveBean liveBean) {
        Intent starter = new Intent(context, liveBean.isLiving() ? LiveFullScreenLivingPlayActivity.class : LiveFullScreenPlayBackPlayActivity.class);
        starter.putExtra("livebean", liveBean);
        starter.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so mLiveBean is already set for any hook that runs
        // during that call.
        mLiveBean = (LiveBean) getIntent().getSerializableExtra("livebean");
        MusicClickManager.pausePlay();
        super.onCreate(savedInstanceState);
        // 唤醒锁
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Only created here; acquire and release happen in onResume and onPause.
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getTAG());
    }

    @Override
    protected void configViews() {
        // Relies on the intent extra being present; a null mLiveBean fails here on cover_pic.
        GlideUtils.displayBlurImg(this, mLiveBean.cover_pic, 0, mLoadingBgImg);
        RxBus.get().register(this);
        // The detail request and the view-count increment start together; the increment's result
        // is ignored.
        requestLiveDetail(mLiveBean.id);
        requestAddLikeOrViewNum("viewnum");
        // 设置danmaku背景透明
        mDanmakuViewBarrage.setZOrderOnTop(true);
        mDanmakuViewBarrage.getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    /**
     * Order matters: both beans are stored before startVideo so the subclass sees fresh data, and
     * checkMySelf runs after setupView so its follow-button visibility wins.
     */
    private void showDetail(LiveDetailsBean bean) {
        this.mLiveDetailBean = bean;
        if (bean.mLiveBean != null) {
            this.mLiveBean = bean.mLiveBean;
        }
        startVideo();
        setupView();
        checkMySelf();
        showad();
    }

    private void showad() {
        // The ticket button appears only when the ad URL is non-empty, and nothing here hides it
        // again.
        if (mLiveBean != null && (!TextUtils.isEmpty(mLiveBean.showadurl))) {
            mBtnTicket.setVisibility(View.VISIBLE);
            Glide.with(this).load(mLiveBean.showadpic).diskCacheStrategy(DiskCacheStrategy.ALL).into(mBtnTicket);
        }
    }

    protected abstract void startVideo();

    /**
     * Built once; onBarrageChanged is left empty here, and only onNumChanged updates this screen's
     * view and like counts.
     */
    private void setupBarrage() {
        if (mBarrageManager == null) {
            BarrageSource barrageSource = getBarrageSource();
            barrageSource.addListener(new BarrageListener() {
                @Override
                public void onBarrageChanged(List<CommentBean> commentBeen, boolean isHistory) {
                }

                @Override
                public void onNumChanged(String onlineNum, String likeNum, String backplaynum, String viewnum, String ordernum) {
                    mDataViewNum.setText(viewnum);
                    // Non-numeric or empty like counts are skipped entirely, so the display keeps
                    // its last value.
                    if (!TextUtils.isEmpty(likeNum) && TextUtils.isDigitsOnly(likeNum)) {
                        int intLikeNum = Integer.parseInt(likeNum);
                        // Example: shown 10, server reports 18, so the label becomes 18 and
                        // updateLike animates a difference of 8; a report of 10 or lower changes
                        // nothing.
                        if (intLikeNum > mPreLikeNum) {
                            mTvLikeNum.setText(LiveConstans.formateLiveLikeNum(intLikeNum));
                            updateLike(intLikeNum);
                        }
                    }
                }
            });
            // Created after the listener is attached, so the first count update is not missed by
            // this screen.
            mBarrageManager = new BarrageManager(mDanmakuViewBarrage, mRecyclerViewBarrage, barrageSource);
        }
    }

    protected abstract BarrageSource getBarrageSource();

    @OnClick({R.id.btn_close, R.id.btn_comment, R.id.btn_share, R.id.btn_gift, R.id.btn_barrage
            , R.id.btn_music, R.id.btn_like, R.id.btn_follow, R.id.btn_ticket})
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                exit();
                break;
            case R.id.btn_ticket:
                if (mLiveBean != null) {
                    WebViewActivity.launch(this, "", mLiveBean.showadurl);
                }
                break;
            case R.id.btn_comment:
                showCommnetDialog();
                break;
            case R.id.btn_share:
                showShareDialog(this);
                break;
            case R.id.btn_gift:
                showGiftDialog();
                break;
            case R.id.btn_barrage:
                // Ignored until the barrage manager exists. The view's selected state mirrors
                // whether barrage is shown, so the first tap turns it on and swaps the icon.
                if (mBarrageManager == null) break;
                if (!v.isSelected()) {
                    v.setSelected(true);
                    ((ImageView) v).setImageResource(R.mipmap.ic_live_detail_barrage_comment);
                    mBarrageManager.setShowBarrage(true);
                } else {
                    v.setSelected(false);
                    ((ImageView) v).setImageResource(R.mipmap.ic_live_detail_barrage);
                    mBarrageManager.setShowBarrage(false);
                }
                break;
            case R.id.btn_music:
                showSongListDialog();
                break;
            case R.id.btn_like:
                // Fire-and-forget: the counter and one bubble update immediately whatever the
                // server returns. Raising mPreLikeNum also keeps a later server echo of this tap
                // from animating twice.
                requestAddLikeOrViewNum("likenum");
                ++mPreLikeNum;
                mTvLikeNum.setText(LiveConstans.formateLiveLikeNum(mPreLikeNum));
                mBubbleView.startAnimation(mBubbleView.getWidth(), mBubbleView.getHeight(), 1);
                break;
            case R.id.btn_follow:
                if (mLiveDetailBean != null && mLiveDetailBean.mUserInfo != null) {
                    // The action follows the button's current label: only the exact text "关注"
                    // sends a follow, and any other label sends an unfollow.
                    if (((TextView) v).getText().equals("关注")) {
                        requestAddFollow(mLiveDetailBean.mUserInfo.uid);
                    } else {
                        requestDeleteFollow(mLiveDetailBean.mUserInfo.uid);
                    }
                }
                break;
        }
    }

    /**
     * Built lazily and reused across taps; orientation changes cancel and drop it so it is
     * rebuilt.
     */
    private Dialog mShareDialog;

    private void showShareDialog(Context context) {
        if (mShareDialog == null) {
            List<Object> mMenuList = new ArrayList<>();
            mMenuList.add(Integer.valueOf(3));
            mShareDialog = DialogHelper.createActionSheet(context, mMenuList, new DialogHelper.OnItemClickListener() {
                @Override
                public void onHeadClick(Object item, int position) {
                    if (mLiveBean != null) {
                        ShareCLickManager.shareLive(mLiveBean, position);
                    }
                }

                @Override
                public void onItemClick(View view, int position, int status) {

                }

                @Override
                public void onEnter() {

                }
            });
        }
        if (!mShareDialog.isShowing()) {
            mShareDialog.show();
        }
    }

    private void showCommnetDialog() {
        // A new dialog is made on every tap. A sent comment is echoed straight into the barrage
        // only on the living subclass with a barrage manager; playback screens do not echo it.
        mCommentDialog = new CommentNormalDialog(this, mLiveBean.id, "4", null, new CommentNormalDialog.OnCommentSendListener() {
            @Override
            public void onCommentSended(String content) {
                if (BaseLiveFullScreenPlayActivity.this instanceof LiveFullScreenLivingPlayActivity && mBarrageManager != null) {
                    CommentBean commentBean = CommentBean.buildLiveComment(mLiveDetailBean, content);
                    mBarrageManager.addBarrageDelay(commentBean, 0L);
                }
            }
        });
        mCommentDialog.showDialog(false);
    }

    private void showSongListDialog() {
        // Cached across taps until an orientation change cancels and clears it.
        if (mLiveDetailSongListDialog == null)
            mLiveDetailSongListDialog = new LiveDetailSongListDialog(this, mLiveBean.id);
        mLiveDetailSongListDialog.show();
    }

    private void showGiftDialog() {
        if (mLiveDetailGiftDialog == null) {
            // Cached like the song list; a sent gift shows in the gift layout only if the gift
            // manager was initialised.
            mLiveDetailGiftDialog = new BottomDetailGiftDialog(this, mLiveBean.id, new BottomDetailGiftDialog.OnGiftSendedListener() {
                @Override
                public void onGiftSended(GiftModel giftModel) {
                    if (mGiftManager != null)
                        mGiftManager.addGift(giftModel);
                }
            });
        }
        mLiveDetailGiftDialog.show();
    }

    @Override
    protected void onOrinationChanged(int orientation) {
        super.onOrinationChanged(orientation);
        ViewGroup.LayoutParams layoutParams = mRecyclerViewBarrage.getLayoutParams();
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.dimen_live_full_screen_barrage_list_height);
        mRecyclerViewBarrage.setLayoutParams(layoutParams);
        if (mGiftManager != null) {
            mGiftManager.onOrinationChanged(orientation);
        }
        if (mCommentDialog != null) {
            mCommentDialog.cancel();
            mCommentDialog = null;
        }
        if (mLiveDetailSongListDialog != null) {
            mLiveDetailSongListDialog.cancel();
            mLiveDetailSongListDialog = null;
        }
        if (mLiveDetailGiftDialog != null) {
            mLiveDetailGiftDialog.cancel();
            mLiveDetailGiftDialog = null;
        }
        if (mShareDialog != null) {
            mShareDialog.cancel();
            mShareDialog = null;
        }
        SoftInputUtils.closeSoftInput(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Gift polling restarts only if it was enabled at init; the isHeld check avoids acquiring
        // the wake lock twice, pairing with the release in onPause.
        if (mGiftManager != null && mIntervalGiftEnable)
            mGiftManager.startPullGift(mLiveBean.id);
        if (mBarrageManager != null) {
            mBarrageManager.onResume();
        }
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume so polling, barrage updates and the wake lock never run while the
        // activity is in the background.
        if (mGiftManager != null && mIntervalGiftEnable)
            mGiftManager.stopPullGift();
        if (mBarrageManager != null) {
            mBarrageManager.onPause();
        }
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the music pause from onCreate and the RxBus registration from configViews.
        MusicClickManager.resumePlay();
        RxBus.get().unregister(this);
        if (mBarrageManager != null) {
            mBarrageManager.onDestroy();
        }
    }

    /**
     * 直播详情接口
     */
    private void requestLiveDetail(String lid) {
        // On failure the error is toasted and the screen exits, since nothing can play without the
        // detail; on success showDetail drives the rest of setup.
        addSubScription(Http.getService().requestLiveDetails(SharedPreferencesUtil.getToken(), lid)
                .compose(new NetTransformer<LiveDetailsBean>())
                .subscribe(new NetSubscriber<LiveDetailsBean>(this) {

                    @Override
                    protected void onError(ApiException e) {
                        ToastManager.toast(e.message);
                        exit();
                    }

                    @Override
                    public void onNext(LiveDetailsBean bean) {
                        showDetail(bean);
                    }
                }));
    }

    /**
     * Assumes the detail carries both mUserInfo and mLiveBean; either being null fails here.
     */
    protected void setupView() {
        // 设置用户端个人信息
        GlideUtils.displayCircleImg(mContext, mLiveDetailBean.mUserInfo.headimgurl, R.mipmap.cover_avator_gray, mDataAvatar);
        mDataName.setText(mLiveDetailBean.mUserInfo.nickname);
        mDataPopValue.setText("元气值：" + mLiveDetailBean.mUserInfo.userscore);

        // A like count that is empty or not all digits starts from 0.
        mPreLikeNum = Integer.parseInt(!TextUtils.isEmpty(mLiveDetailBean.mLiveBean.likenum) && TextUtils.isDigitsOnly(mLiveDetailBean.mLiveBean.likenum) ? mLiveDetailBean.mLiveBean.likenum : "0");
        mTvLikeNum.setText(LiveConstans.formateLiveLikeNum(mPreLikeNum));
        // Playback streams show their replay count, live streams their view count.
        if (mLiveDetailBean.mLiveBean.isPlayback()) {
            mDataViewNum.setText(mLiveDetailBean.mLiveBean.backplaynum);
        } else {
            mDataViewNum.setText(mLiveDetailBean.mLiveBean.viewnum);
        }
        mBtnFollow.setText(mLiveDetailBean.hasBothFollowd() ? "相互关注" : "关注");
        mBtnFollow.setText(mLiveDetailBean.hasFollowd() ? "已关注" : "关注");
        // A stream already followed hides the follow button, so only an unfollowed broadcaster
        // offers the button.
        mBtnFollow.setVisibility(mLiveDetailBean.hasFollowd() ? View.GONE : View.VISIBLE);
    }

    /**
     * Runs on the main thread for both login and logout so the follow button reflects the current
     * user; the Integer payload is unused.
     */
    @Subscribe(tags = {@Tag("Login"), @Tag("logout")}, thread = EventThread.MAIN_THREAD)
    public void notifyLogin(Integer notify) {
        checkMySelf();
    }

    /**
     * The viewer's own stream always hides the follow button; otherwise visibility follows the
     * follow state. Before the detail arrives nothing changes.
     */
    private void checkMySelf() {
        if (mLiveDetailBean != null && mLiveDetailBean.mUserInfo != null && UserInfo.getUserInfo() != null && mLiveDetailBean.mUserInfo.uid.equals(UserInfo.getUserInfo().uid)) {
            mBtnFollow.setVisibility(View.GONE);
        } else if (mLiveDetailBean != null) {
            mBtnFollow.setVisibility(mLiveDetailBean.hasFollowd() ? View.GONE : View.VISIBLE);
        }
    }

    private void requestAddFollow(String uid) {
        if (checkLogin()) {
            addSubScription(Http.getService().requestAddFollow(SharedPreferencesUtil.getToken(), uid)
                    .compose(new NetTransformer<FollowAddBean>())
                    .subscribe(new NetSubscriber<FollowAddBean>(this) {
                        @Override
                        protected void onError(ApiException e) {
                            // Error code 29 is handled exactly like success by calling
                            // onNext(null); onNext never reads the bean, so null is fine there.
                            if (e.code != 29)
                                ToastManager.toast(e.message);
                            else
                                onNext(null);
                        }

                        @Override
                        public void onNext(FollowAddBean bean) {
                            ToastManager.toast("关注成功");
                            mBtnFollow.setText("已关注");
                            mBtnFollow.setVisibility(View.GONE);
                            AppUtils.setUserFollowChanged(true);
                        }
                    }));
        }
    }

    private void requestDeleteFollow(String uid) {
        if (checkLogin()) {
            addSubScription(Http.getService().requestDeleteFollow(SharedPreferencesUtil.getToken(), uid)
                    .compose(new NetTransformer<ObjectBean>())
                    .subscribe(new NetSubscriber<ObjectBean>(this) {
                        @Override
                        protected void onError(ApiException e) {
                            // Same handling as requestAddFollow: code 29 is treated as a
                            // successful unfollow.
                            if (e.code != 29)
                                ToastManager.toast(e.message);
                            else
                                onNext(null);
                        }

                        @Override
                        public void onNext(ObjectBean bean) {
                            mBtnFollow.setText("关注");
                            AppUtils.setUserFollowChanged(false);
                            mBtnFollow.setVisibility(View.VISIBLE);
                        }
                    }));
        }
    }

    /*
       增加直播/回放点赞和观看数  type=likenum/viewnum
     */
    private void requestAddLikeOrViewNum(String type) {
        // Uses mLiveBean.id at call time; both callbacks are empty, so failures are silent and the
        // local counters are never corrected.
        addSubScription(Http.getService().requestAddLikeOrViewNum(SharedPreferencesUtil.getToken(), mLiveBean.id, type)
                .compose(new NetTransformer<ObjectBean>())
                .subscribe(new NetSubscriber<ObjectBean>(this) {
                    @Override
                    protected void onError(ApiException e) {
                    }

                    @Override
                    public void onNext(ObjectBean bean) {
                    }
                }));
    }

    /**
     * Spreads the like increase over a fixed 3000 ms window, at most 2 bubbles per second, which
     * gives 6 slots 500 ms apart. Differences of 3 or less go out as one immediate message.
     */
    protected void updateLike(int netLikeNum) {

        int diff = netLikeNum - mPreLikeNum;
        if (diff > 0) {
            int animationDuration = 3000;
            int maxBubblePerSecond = 2;
            int bubbleSize = animationDuration / 1000 * maxBubblePerSecond;
            if (diff > 3) {
                int avergeInterval = animationDuration / bubbleSize;
                // Example diff=20: split 20/6=3, six messages of 3 at 0..2500 ms, so 18 bubbles
                // and the last 2 are not animated. Example diff=4: split 1, messages of 1 at 0,
                // 500, 1000 and 1500 ms, then a 0 that the handler ignores, and the loop breaks.
                int diffSplitSize = diff / bubbleSize > 0 ? diff / bubbleSize : 1;
                for (int i = 0; i < bubbleSize; i++) {
                    int bubbleUpdateSize = (i + 1) * diffSplitSize > diff ? diff - i * diffSplitSize : diffSplitSize;
                    mLikeChangeHandler.sendEmptyMessageDelayed(bubbleUpdateSize, i * avergeInterval);
                    if ((i + 1) * diffSplitSize > diff)
                        break;
                }
            } else {
                mLikeChangeHandler.sendEmptyMessage(diff);
            }
            // Stored after scheduling, so the next server count is compared against this value.
            mPreLikeNum = netLikeNum;
        }
    }

    /**
     * Reacts to follow changes made elsewhere in the app, but only for this stream's broadcaster
     * and only when the relation actually differs.
     */
    @Subscribe(
            tags = {@Tag("user_follow")}
    )
    public void onUserFollow(UserBean bean) {
        if (bean != null && mLiveDetailBean != null && mLiveDetailBean.mUserInfo != null) {
            if (bean.uid.equals(mLiveDetailBean.mUserInfo.uid)) {
                String newRelation = bean.relation;
                if (!mLiveDetailBean.relation.equals(newRelation)) {
                    mLiveDetailBean.relation = newRelation;
                    mBtnFollow.setText(mLiveDetailBean.hasBothFollowd() ? "相互关注" : "关注");
                    mBtnFollow.setText(mLiveDetailBean.hasFollowd() ? "已关注" : "关注");
                    mBtnFollow.setVisibility(mLiveDetailBean.hasFollowd() ? View.GONE : View.VISIBLE);
                    // Re-applied last so the own-stream rule overrides the visibility just set.
                    checkMySelf();
                }
            }
        }
    }

}
