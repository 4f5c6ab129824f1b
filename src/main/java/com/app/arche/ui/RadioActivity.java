/*
 * Full-screen playback screen for the music service: it starts the service if it is not running,
 * hosts a player fragment and a lyrics fragment that it swaps by hide/show, and follows the track
 * through the playback listener. On each track change it builds a MusicInfo from the media
 * metadata, shows it at once, then asks the server for full song details and applies them only if
 * that track is still current. The comment, like, reward and more buttons all read
 * mCurrentMusicInfo and isMusicOffshelf. The repeat button asks Player for the next mode, and the
 * icon changes only when the service reports the new mode back.
 */
package com.app.arche.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.arche.MyApplication;
import com.app.arche.Player;
import com.app.arche.control.AppManager;
import com.app.arche.control.DialogHelper;
import com.app.arche.control.MusicClickManager;
import com.app.arche.control.ShareCLickManager;
import com.app.arche.control.ToastManager;
import com.app.arche.db.MusicDownloadInfo;
import com.app.arche.db.MusicInfo;
import com.app.arche.dialog.PlayerListDialog;
import com.app.arche.download.DownloadManager;
import com.app.arche.fragment.RadioFragment;
import com.app.arche.fragment.RadioLrcFragment;
import com.app.arche.model.MenuItemInfo;
import com.app.arche.net.base.ObjectBean;
import com.app.arche.net.bean.MusicAwardBean;
import com.app.arche.net.bean.MusicSongBean;
import com.app.arche.net.bean.UserBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.util.ClickUtils;
import com.app.arche.util.GlideUtils;
import com.app.arche.util.ScreenUtils;
import com.app.arche.util.SharedPreferencesUtil;
import com.app.arche.view.RadioGivenDialog;
import com.lanrirel.audioplayer.playback.PlaybackStateListener;
import com.lanrirel.audioplayer.playback.SimplePlaybackStateListener;
import com.lanrirel.audioplayer.service.MusicService;
import com.brilator.BrilaTorApp.R;

import java.util.List;

import jp.wasabeef.glide.transformations.internal.FastBlur;

/**
 * 我的电台管理类
 */
public class RadioActivity extends BaseActivity {

    @BindView(R.id.radio_bg_image)
    ImageView mRadioImageBg;

    @BindView(R.id.radio_left_menu)
    ImageView mRadioLeftMenu;

    @BindView(R.id.radio_right_menu)
    ImageView mRadioRightMenu;

    @BindView(R.id.radio_mode_btn)
    ImageView mRadioModeBtn;

    @BindView(R.id.radio_comment_btn)
    View mRadioCommentBtn;

    /**
     * The selected state of this button stands for "liked"; onClick reads it to choose between
     * removing and adding the favourite.
     */
    @BindView(R.id.radio_collection_btn)
    ImageView mRadioLikeBtn;

    @BindView(R.id.radio_areward_btn)
    ImageView mRadioArewardBtn;

    @BindView(R.id.radio_more_btn)
    ImageView mRadioMoreBtn;

    @BindView(R.id.radio_text_comment_count)
    TextView mCommentCountView;

    /**
     * Root of the page; getBlurBitmap draws it into a screen-sized bitmap.
     */
    @BindView(R.id.radio_rootview)
    RelativeLayout mRadioRootView;

    /**
     * Set to mCurrentMusicInfo.isLike == 1 when a song-detail response for the current track
     * arrives.
     */
    private boolean isLike = false;


    /**
     * Starts at -1, which is not one of the NONE, ONE or ALL modes handled below, so the first
     * reported mode always sets the icon and a first tap goes to REPEAT_MODE_ALL.
     */
    int currentMode = -1;
    /**
     * Taken from the launch intent; while true, the first no-wifi playback error shows the dialog
     * and then clears it, so the dialog appears at most once per launch.
     */
    private boolean launchWithplay = false;
    /**
     * Guard shared by add and delete favourite so a second tap is ignored while a request is
     * pending; cleared on success, on error and in onResume.
     */
    private boolean isRequestFav = false;

    /**
     * When true, the comment, like, reward and more buttons only show a toast; reset to false
     * whenever the track changes.
     */
    private boolean isMusicOffshelf;

    /**
     * Null when nothing is playing; first built from media metadata, then replaced by the server's
     * copy once song details arrive.
     */
    public MusicInfo mCurrentMusicInfo;
    /**
     * Set only from a song-detail response for the current track; the license menu item reads its
     * nickname.
     */
    public UserBean mCurrentUserInfo;

    /**
     * 打赏dialog
     */
    public RadioGivenDialog mGivenDialog;

    /**
     * Both fragments are added at start and one is always hidden; isLrcShowed records which one is
     * visible.
     */
    private Fragment mLrcFragment, mPlayerFragment;
    private PlayerListDialog mPlayerListDialog;

    public static void launch(Activity context, boolean launchWithplay) {
        Intent intent = new Intent();
        intent.setClass(context, RadioActivity.class);
        //为了不重复的启用同一个Activity
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The key must match the one read in configViews.
        intent.putExtra("launchWithplay", launchWithplay);
        context.startActivity(intent);
    }

    /**
     * With an empty queue this does not open the screen: it queues the recommend list starting at
     * its first item and shows a toast, and does nothing if that list is null or empty.
     */
    public static void launch(FragmentActivity context) {
        int size = Player.getInstans().getQueueSize(context);
        if (size == 0) {
            List<MusicInfo> recommendList = MyApplication.gContext.mRecommendMusicList;
            if (recommendList != null && !recommendList.isEmpty()) {
                MusicClickManager.addOrderList(context, recommendList, recommendList.get(0), false);
                ToastManager.toast(R.string.toast_radio_play_recommend);
            }
        } else {
            launch(context, false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.content_radio;
    }

    @Override
    protected String getTAG() {
        return this.getClass().getSimpleName();
    }

    @OnClick({R.id.radio_left_menu, R.id.radio_right_menu, R.id.radio_mode_btn, R.id.radio_comment_btn
            , R.id.radio_collection_btn, R.id.radio_areward_btn, R.id.radio_more_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.radio_mode_btn:
                // The cycle is any other value (including the initial -1) to ALL, ALL to ONE, and
                // ONE to NONE; the icon is not changed here but in setRepeatMode when the service
                // calls onRepeatModeChanged.
                switch (currentMode) {
                    case PlaybackStateCompat.REPEAT_MODE_ONE: //单曲循环-->列表循环
                        Player.getInstans().setRepeatMode(RadioActivity.this, PlaybackStateCompat.REPEAT_MODE_NONE, true);
                        break;
                    case PlaybackStateCompat.REPEAT_MODE_ALL: //随机-->单曲循环
                        Player.getInstans().setRepeatMode(RadioActivity.this, PlaybackStateCompat.REPEAT_MODE_ONE, true);
                        break;
                    default: //其它(包括进来时无状态)-->随机
                        Player.getInstans().setRepeatMode(RadioActivity.this, PlaybackStateCompat.REPEAT_MODE_ALL, true);
                        break;
                }
                break;
            case R.id.radio_comment_btn:
                if (isMusicOffshelf) {
                    ToastManager.toast(this, "歌曲已经下架, 无法评论");
                    break;
                }
                if (mCurrentMusicInfo != null) {
                    CommentsActivity.launch(RadioActivity.this, mCurrentMusicInfo.musicid, 1, Integer.parseInt(mCurrentMusicInfo.comment_num));
                }
                break;
            case R.id.radio_collection_btn:
                if (isMusicOffshelf) {
                    ToastManager.toast(this, "歌曲已经下架, 无法加入红心歌曲");
                    break;
                }
                // isFastClick drops rapid repeat taps; without a stored token the user is sent to
                // login instead.
                if (mCurrentMusicInfo != null && !ClickUtils.isFastClick()) {
                    String token = SharedPreferencesUtil.getToken();
                    if (TextUtils.isEmpty(token)) {
                        LoginActivity.launch(this);
                    } else {
                        if (v.isSelected()) {
                            requestDeleteFav(this, mCurrentMusicInfo);
                        } else {
                            requestAddFav(this, mCurrentMusicInfo);
                        }
                    }
                }
                break;
            case R.id.radio_areward_btn:
                if (isMusicOffshelf) {
                    ToastManager.toast(this, "歌曲已经下架, 无法打赏");
                    break;
                }
                if (mCurrentMusicInfo != null) {
                    RadioGivenActivity.launch(RadioActivity.this, mCurrentMusicInfo);
                }
                break;
            case R.id.radio_more_btn:
                if (isMusicOffshelf) {
                    ToastManager.toast(this, "歌曲已经下架, 无法使用菜单功能");
                    break;
                }
                if (mCurrentMusicInfo != null) {
                    showMoreDialog(this, mCurrentMusicInfo);
                }
                break;

            case R.id.radio_left_menu:
                exit();
                break;

            case R.id.radio_right_menu:
                // The dialog is created in configViews, so it exists once the screen is set up.
                mPlayerListDialog.show();
                break;
        }
    }


    /**
     * Only the three known modes change the icon and currentMode; any other value returns early
     * and leaves both as they were. Example: with currentMode -1, a reported REPEAT_MODE_ALL shows
     * the random icon and sets currentMode, so the next tap asks for REPEAT_MODE_ONE.
     */
    private void setRepeatMode(int repeatMode) {
        if (repeatMode != currentMode) {
            switch (repeatMode) {
                case PlaybackStateCompat.REPEAT_MODE_NONE:
                    mRadioModeBtn.setImageResource(R.mipmap.ic_radio_repeat_mode_list);
                    break;
                case PlaybackStateCompat.REPEAT_MODE_ONE:
                    mRadioModeBtn.setImageResource(R.mipmap.ic_radio_repeat_mode_single);
                    break;
                case PlaybackStateCompat.REPEAT_MODE_ALL:
                    mRadioModeBtn.setImageResource(R.mipmap.ic_radio_repeat_mode_random);
                    break;
                default:
                    return;
            }
            currentMode = repeatMode;
        }
    }


    private void requestSongInfo(BaseActivity context, final MusicInfo info) {
        String token = SharedPreferencesUtil.getToken();
        // The subscription is registered on the activity through addSubScription.
        context.addSubScription(Http.getService()
                .requestSongInfo(token, info.musicid)
                .compose(new NetTransformer<MusicSongBean>())
                .subscribe(new NetSubscriber<MusicSongBean>(context) {
                    @Override
                    protected void onError(ApiException e) {
                        // 下架歌曲判断
                        if (e.code == 37) {
                            // On error code 37 a track that has a downloaded local file is kept
                            // with no message; otherwise it is removed from the queue dialog and
                            // the server message is shown.
                            String fileUri = MusicDownloadInfo.getDownloadedFileUriStr(info);
                            if (!TextUtils.isEmpty(fileUri)) {
                                return;
                            }
                            mPlayerListDialog.deleteMusic(info);
                            ToastManager.toast(RadioActivity.this, e.getMessage());
                        }
                        isMusicOffshelf = false;
                    }

                    @Override
                    public void onNext(MusicSongBean bean) {
                        isMusicOffshelf = false;
                        if (bean != null) {
                            // A response without musicInfo means the song was deleted, so it is
                            // removed from the queue and the UI is left unchanged.
                            if (bean.musicInfo == null) {
                                mPlayerListDialog.deleteMusic(info);
                                ToastManager.toast(RadioActivity.this, "歌曲已被作者删除");
                                return;
                            }
                            // 要保证当前歌曲是请求的歌曲才能赋值
                            if (bean.musicInfo.isSameMusic(mCurrentMusicInfo)) {
                                mCurrentMusicInfo = bean.musicInfo;
                                mCurrentUserInfo = bean.userBean;
                                // isLike uses 1 for liked; requestDeleteFav writes 2 when a like
                                // is removed.
                                isLike = mCurrentMusicInfo.isLike == 1;
                                updateUI(mCurrentMusicInfo, mCurrentUserInfo);
                            }
                        }
                    }
                }));
    }


    /**
     * The null check reads the field, while the content comes from the musicInfo argument; every
     * caller passes mCurrentMusicInfo, so the two agree. With no track, the buttons are disabled,
     * the background is hidden and the lyrics view falls back to the player view.
     */
    private void updateUI(MusicInfo musicInfo, UserBean userBean) {
        //根据当前传入信息来更新页面UI
        if (mCurrentMusicInfo == null) {
            mRadioImageBg.setVisibility(View.GONE);
            mRadioRightMenu.setVisibility(View.GONE);
            mRadioModeBtn.setEnabled(false);
            mRadioCommentBtn.setEnabled(false);
            mRadioLikeBtn.setSelected(false);
            mRadioLikeBtn.setEnabled(false);
            mRadioArewardBtn.setEnabled(false);
            mRadioMoreBtn.setEnabled(false);
            mCommentCountView.setText(null);

            if (isLrcShowed) {
                // 当前是歌词界面—> 播放界面
                showPlayerFragment();
            }
        } else {
            mRadioImageBg.setVisibility(View.VISIBLE);
            mRadioRightMenu.setVisibility(View.VISIBLE);

            String url;
            // Prefers the full cover and falls back to the small cover when cover_pic is empty.
            if (!TextUtils.isEmpty(musicInfo.cover_pic)) {
                url = musicInfo.cover_pic;
            } else {
                url = musicInfo.small_cover_pic;
            }
            GlideUtils.displayBlurImg(RadioActivity.this, url, 0, mRadioImageBg);
            mRadioModeBtn.setEnabled(true);
            mRadioCommentBtn.setEnabled(true);
            mRadioLikeBtn.setEnabled(true);
            mRadioArewardBtn.setEnabled(true);
            mRadioMoreBtn.setEnabled(true);
            mRadioLikeBtn.setSelected(musicInfo.isLike == 1);

            // Examples: "37" shows 37, "1500" shows 999+, and "0", "" or "abc" leave the count
            // blank; isDigitsOnly also rejects a minus sign.
            if (!TextUtils.isEmpty(musicInfo.comment_num) && TextUtils.isDigitsOnly(musicInfo.comment_num)) {
                long value = Long.parseLong(musicInfo.comment_num);
                if (value > 0) {
                    if (value < 1000) {
                        mCommentCountView.setText(String.valueOf(value));
                    } else {
                        mCommentCountView.setText("999+");
                    }
                } else {
                    mCommentCountView.setText(null);
                }
            } else {
                mCommentCountView.setText(null);
            }
        }
    }

    @Override
    protected void configViews() {
        // A missing intent is treated the same as a missing extra: false.
        launchWithplay = getIntent() != null ? getIntent().getBooleanExtra("launchWithplay", false) : false;
        // Built here because onClick and the playback callbacks call it without a null check.
        mPlayerListDialog = new PlayerListDialog(this);
        initFragments();
        startMusicServiceIfNotRunning();
    }

    @Override
    protected boolean getProgressMonitorEnable() {
        return true;
    }

    @Override
    protected PlaybackStateListener getPlayBackStateListener() {
        return new SimplePlaybackStateListener() {
            @Override
            public void onMusicChanged(MediaMetadataCompat metadata) {
                // This runs before mCurrentMusicInfo is replaced below, so the new media id is
                // compared with the track the open menu was built for; the menu closes when
                // playback stops or that track has changed.
                if (mMoreDialog != null && mMoreDialog.isShowing()) {
                    if (metadata == null) {
                        mMoreDialog.dismiss();
                    } else if (mCurrentMusicInfo == null) {
                        mMoreDialog.dismiss();
                    } else if (!mCurrentMusicInfo.musicid.equals(metadata.getDescription().getMediaId())) {
                        mMoreDialog.dismiss();
                    }
                }

                if (metadata != null) {
                    MusicInfo musicInfo = MusicInfo.build(metadata);
                    // Only a different track resets the off-shelf flag, shows local data at once
                    // and fires the detail request; a repeat callback for the same track only
                    // refreshes the queue highlight.
                    if (!musicInfo.isSameMusic(mCurrentMusicInfo)) {
                        isMusicOffshelf = false;
                        mCurrentMusicInfo = musicInfo;

                        requestSongInfo(RadioActivity.this, mCurrentMusicInfo);

                        updateUI(mCurrentMusicInfo, null);
                    }
                    // Runs for the same track too, so a change of queue slot is still shown in the
                    // list.
                    mPlayerListDialog.setCurrentQueueId(musicInfo.queueId);
                } else {
                    isMusicOffshelf = false;
                    mCurrentMusicInfo = null;
                    updateUI(mCurrentMusicInfo, null);
                    // -1 is passed as the queue id when no track is current.
                    mPlayerListDialog.setCurrentQueueId(-1);
                }
            }

            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat state, boolean isNotify) {
                // The no-wifi check runs only while the flag from the launch intent is still set.
                if (launchWithplay) {
                    if (Player.getInstans().isStateErroWithNoWify(RadioActivity.this, state)) {
                        showNoWifiDialog();
                        launchWithplay = false;
                    }
                }
            }

            @Override
            public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {
                mPlayerListDialog.setPlayerQueueList(queue);
            }

            @Override
            public void onRepeatModeChanged(@PlaybackStateCompat.RepeatMode int repeatMode) {
                setRepeatMode(repeatMode);
            }


        };
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clears the favourite guard each time the screen resumes, so the like button works again
        // even if an earlier response never arrived.
        isRequestFav = false;
    }


    /**
     * Adds a single-song favourite; on success it marks the passed-in info as liked, but it
     * updates the button only if that info is still the current track.
     */
    private void requestAddFav(BaseActivity context, final MusicInfo info) {
        if (!isRequestFav) {
            isRequestFav = true;
            String token = SharedPreferencesUtil.getToken();
            context.addSubScription(Http.getService()
                    .requestMusicAddFav(token, "single", info.musicid)
                    .compose(new NetTransformer<ObjectBean>())
                    .subscribe(new NetSubscriber<ObjectBean>(context) {
                        @Override
                        protected void onError(ApiException e) {
                            ToastManager.toast(e.getMessage());
                            isRequestFav = false;
                        }

                        @Override
                        public void onNext(ObjectBean bean) {
                            isRequestFav = false;
                            if (info.isSameMusic(mCurrentMusicInfo)) {
                                info.isLike = 1;
                                ToastManager.toast(R.string.toast_success_add_fav);
                                mRadioLikeBtn.setSelected(true);
                            }
                        }
                    }));
        }
    }

    /**
     * Mirrors requestAddFav: on success it marks the info with isLike 2 and deselects the button
     * only for the current track.
     */
    private void requestDeleteFav(BaseActivity context, final MusicInfo info) {
        if (!isRequestFav) {
            isRequestFav = true;
            String token = SharedPreferencesUtil.getToken();
            context.addSubScription(Http.getService()
                    .requestMusicDeleteFav(token, "single", info.musicid)
                    .compose(new NetTransformer<ObjectBean>())
                    .subscribe(new NetSubscriber<ObjectBean>(context) {
                        @Override
                        protected void onError(ApiException e) {
                            isRequestFav = false;
                            ToastManager.toast(e.getMessage());
                        }

                        @Override
                        public void onNext(ObjectBean bean) {
                            isRequestFav = false;
                            if (info.isSameMusic(mCurrentMusicInfo)) {
                                info.isLike = 2;
                                ToastManager.toast(R.string.toast_success_delete_fav);
                                mRadioLikeBtn.setSelected(false);
                            }
                        }
                    }));
        }
    }

    /**
     * Each call builds a new dialog and replaces the reference that onActivityResult and
     * onAwardSelect forward to.
     */
    public void showAwardDialog() {
        mGivenDialog = new RadioGivenDialog(RadioActivity.this, mCurrentMusicInfo.musicid);
        mGivenDialog.show();
    }

    public Bitmap getBlurBitmap() {
        // The root view is drawn at full screen size and then blurred with radius 30; true lets
        // FastBlur reuse the fresh bitmap, which nothing else holds.
        Bitmap contentBmp = convertViewToBitmap(mRadioRootView, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
        return FastBlur.blur(contentBmp, 30, true);
    }

    /**
     * 将一个view变成bitmap
     */
    public static Bitmap convertViewToBitmap(View view) {
        // UNSPECIFIED specs let the view take its own wanted size, and layout places it at the
        // origin before the drawing cache is built; the returned bitmap is the view's own cache.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        view.layout(0, 0, view.getMeasuredWidth(),
                view.getMeasuredHeight());

        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    public static Bitmap convertViewToBitmap(View view, int width, int height) {
        // Draws the view at its current layout into a new ARGB_8888 bitmap; anything outside width
        // by height is clipped.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        return bitmap;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 3020 with RESULT_OK is forwarded to the reward dialog, if one exists;
        // all other results go to the base class.
        if (requestCode == 3020 && resultCode == RESULT_OK) {
            if (mGivenDialog != null) {
                mGivenDialog.onActivityResult();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Position of the last chosen recharge option; -1 until one is chosen.
     */
    public int mSelectRechargeIndex = -1;

    public void onAwardSelect(int position, MusicAwardBean.AwardRechargeInfo bean) {
        mSelectRechargeIndex = position;

        if (mGivenDialog != null) {
            mGivenDialog.onAwardSelect(position, bean);
        }
    }


    /**
     * Kept so that onMusicChanged can close the menu when the track changes.
     */
    private Dialog mMoreDialog;

    private void showMoreDialog(final BaseActivity context, final MusicInfo info) {
        // -1 is passed as the position argument; a header click shares the song using the clicked
        // position.
        mMoreDialog = DialogHelper.createMusicDialog(context, info, -1, new DialogHelper.OnItemClickListener() {

            @Override
            public void onEnter() {
            }

            @Override
            public void onHeadClick(Object obj, int position) {
                ShareCLickManager.shareMusic(RadioActivity.this, info, position);
            }

            @Override
            public void onItemClick(View v, int position, int tag) {
                switch (tag) {
                    case MenuItemInfo.MENU_STATUS_DOWNLOAD: // 下载
                        DownloadManager.getInstance(MyApplication.gContext).download(context, MusicDownloadInfo.build(info));
                        break;
                    case MenuItemInfo.MENU_STATUS_LYRIC_POSTER: // 发帖
                        if (mCurrentMusicInfo != null) {
                            RadioPostActivity.start(RadioActivity.this, mCurrentMusicInfo);
                        }
                        break;
                    case MenuItemInfo.MENU_STATUS_LICENSE: // 授权
                        // The nickname comes from mCurrentUserInfo, which is set by the
                        // song-detail response.
                        RadioLicenseActivity.start(RadioActivity.this, mCurrentMusicInfo, mCurrentUserInfo.nickname);
                        break;
                }

                // The menu is dismissed after every item click, including tags not handled above.
                mMoreDialog.dismiss();
            }
        });
    }

    /**
     * 当前是否显示歌词fragment
     */
    private boolean isLrcShowed = false;

    /**
     * Hiding and showing use two separate transactions; commitAllowingStateLoss keeps them from
     * throwing if the activity state has already been saved.
     */
    public void showLrcFragment() {
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.non_anim, R.anim.non_anim)
                .hide(mPlayerFragment).commitAllowingStateLoss();

        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.non_anim, R.anim.non_anim)
                .show(mLrcFragment).commitAllowingStateLoss();
        isLrcShowed = true;
    }

    public void showPlayerFragment() {
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.non_anim, R.anim.non_anim)
                .hide(mLrcFragment).commitAllowingStateLoss();

        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.non_anim, R.anim.non_anim)
                .show(mPlayerFragment).commitAllowingStateLoss();
        isLrcShowed = false;
    }

    private void initFragments() {
        mLrcFragment = new RadioLrcFragment();
        addFragment(R.id.fragment_lrc, mLrcFragment);

        mPlayerFragment = new RadioFragment();
        addFragment(R.id.fragment_player, mPlayerFragment);

        // The lyrics fragment starts hidden, which matches isLrcShowed starting as false.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.non_anim, R.anim.non_anim)
                .hide(mLrcFragment).commit();
    }


    private void addFragment(@IdRes int id, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.non_anim, R.anim.non_anim)
                .add(id, fragment).commit();
    }

    /**
     * 开启音乐播放服务
     */
    private void startMusicServiceIfNotRunning() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        //检查播放服务是否存在，不存在则新建启动
        List<ActivityManager.RunningServiceInfo> serviceInfos = activityManager.getRunningServices(Integer.MAX_VALUE);
        boolean isServiceExist = false;
        for (ActivityManager.RunningServiceInfo info : serviceInfos) {
            // The service is matched by its full class name; the loop keeps going after a match,
            // which does not change the result.
            if ("com.lanrirel.audioplayer.service.MusicService".equals(info.service.getClassName())) {
                isServiceExist = true;
            }
        }

        if (!isServiceExist) {
            startService(new Intent(this, MusicService.class));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cancels the non-wifi dialog held by the previous activity in the stack and clears its
        // reference, if that activity is a BaseActivity.
        Activity preActivity = AppManager.getAppManager().getPreActivity();
        if (preActivity instanceof BaseActivity) {
            if (((BaseActivity) preActivity).mMusicNonWifiDialog != null) {
                ((BaseActivity) preActivity).mMusicNonWifiDialog.cancel();
                ((BaseActivity) preActivity).mMusicNonWifiDialog = null;
            }
        }
    }

    @Override
    public void exit() {
        // If no main activity is in the stack, it is launched first so that leaving this screen
        // still leaves the app with its main page.
        if (AppManager.getAppManager().hasMainActivity()) {
            super.exit();
        } else {
            MainActivity.launch(this);
            super.exit();
        }
    }
}
