/*
 * Runs the broadcaster's full-screen live session. It reads the LiveBean from the launching
 * intent, fetches the room details and passes the returned push URL to setStreamUrl, or exits if
 * the URL is empty. When onStreamStated fires, it hides the loading layer after a short delay,
 * starts gift polling and the barrage source, and marks the session "live" on the server. Barrage
 * counter updates drive the view count and the like bubbles. The click router opens the comment,
 * share, song, more-menu, camera, reverb and filter controls. An orientation change cancels every
 * open dialog so each is rebuilt on next use, and onDestroy reports the session as "end".
 */
package com.app.arche.live;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.arche.MyApplication;
import com.app.arche.adapter.BaseOnItemSelectedListener;
import com.app.arche.control.DialogHelper;
import com.app.arche.control.ShareCLickManager;
import com.app.arche.control.ToastManager;
import com.app.arche.dialog.CommentNormalDialog;
import com.app.arche.live.base.BaseLiveDetailStreamActivity;
import com.app.arche.live.dialog.BottomDetailBeautyDialog;
import com.app.arche.live.dialog.BottomDetailSoundEffectDialog;
import com.app.arche.live.dialog.LiveDetailSongListDialog;
import com.app.arche.live.manager.BarrageManager;
import com.app.arche.live.manager.GiftManager;
import com.app.arche.live.manager.barrage.BarrageListener;
import com.app.arche.live.manager.barrage.BarrageSource;
import com.app.arche.live.manager.barrage.LiveBarrageSource;
import com.app.arche.live.view.CameraHintView;
import com.app.arche.net.base.ObjectBean;
import com.app.arche.net.bean.CommentBean;
import com.app.arche.net.bean.LiveBean;
import com.app.arche.net.bean.LiveDetailsBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.ui.BaseActivity;
import com.app.arche.ui.WebViewActivity;
import com.app.arche.util.GlideUtils;
import com.app.arche.util.ScreenUtils;
import com.app.arche.util.SharedPreferencesUtil;
import com.app.arche.view.BubbleView;
import com.app.arche.view.StateButton;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dl7.player.utils.SoftInputUtils;
import com.ksyun.media.streamer.filter.audio.AudioReverbFilter;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.ui.widget.DanmakuSurfaceView;

/**
 * 全屏
 */
public class LiveFullScreenStreamActivity extends BaseLiveDetailStreamActivity implements View.OnClickListener {
    @BindView(R.id.camera_preview)
    GLSurfaceView mCameraPreview;
    @BindView(R.id.camera_hint)
    CameraHintView mCameraHintView;
    @BindView(R.id.btn_ticket)
    ImageView mBtnTicket;
    @BindView(R.id.btn_follow)
    View mBtnFollow;
    @BindView(R.id.data_avatar)
    ImageView mDataAvatar;
    @BindView(R.id.data_name)
    TextView mDataName;
    @BindView(R.id.data_pop_value)
    TextView mDataPopValue;
    @BindView(R.id.data_view_num)
    StateButton mDataViewNum;
    @BindView(R.id.img_loading_bg)
    ImageView mLoadingBgImg;
    @BindView(R.id.group_gift)
    LinearLayout mGroupGift;
    @BindView(R.id.bubble_view)
    BubbleView mBubbleView;
    @BindView(R.id.group_live_loading)
    RelativeLayout mGroupLiveLoading;
    @BindView(R.id.root_view)
    RelativeLayout mRootView;
    @BindView(R.id.recycler_view_barrage)
    RecyclerView mRecyclerViewBarrage;
    /**
     * Drawn above the camera preview. configViews puts this surface on top and makes it
     * translucent.
     */
    @BindView(R.id.danmaku_view_barrage)
    DanmakuSurfaceView mDanmakuViewBarrage;

    /**
     * Set from the intent extra in onCreate. configViews, the gift and song-list setup, the share
     * and ad buttons and both status requests all read its id or ad fields.
     */
    public LiveBean mLiveBean;
    CommentNormalDialog mCommentDialog;
    private BottomDetailBeautyDialog mLiveDetailBeautyDialog;
    private LiveDetailSongListDialog mLiveDetailSongListDialog;
    private BottomDetailSoundEffectDialog mLiveDetailSoundEffectDialog;
    private GiftManager mGiftManager;
    private BarrageManager mBarrageManager;
    /**
     * Stays null until the detail request succeeds. setupBarrage and the comment callback build
     * from it.
     */
    private LiveDetailsBean mDetailsBean;
    /**
     * Last known like total, the baseline updateLike measures gains against. It is seeded from the
     * detail response, or 0 when that value is empty or not all digits.
     */
    private int mPreLikeNum;
    /**
     * msg.what is the number of bubbles to release, capped at 3 per message. Zero or negative
     * values do nothing.
     */
    protected Handler mLikeChangeHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what > 0) {
                if (mBubbleView != null) {
                    mBubbleView.startAnimation(mBubbleView.getWidth(), mBubbleView.getHeight(), Math.min(msg.what, 3));
                }
            }
        }

        ;
    };
    /**
     * Built once and reused. onOrinationChanged cancels it and drops the reference so the next
     * share tap builds it again.
     */
    private Dialog mShareDialog;

    /**
     * A null bean starts nothing. SINGLE_TOP reuses an instance already on top instead of stacking
     * a second one, and the result comes back under REQUEST_CODE.
     */
    public static void start(BaseActivity context, LiveBean bean) {
        if (bean != null) {
            Intent starter = new Intent(context, LiveFullScreenStreamActivity.class);
            starter.putExtra("livebean", bean);
            starter.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivityForResult(starter, REQUEST_CODE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so any setup run during creation already sees the bean.
        mLiveBean = (LiveBean) getIntent().getSerializableExtra("livebean");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_full_screen_stream;
    }

    @Override
    protected String getTAG() {
        return "LiveFullScreenStreamActivity";
    }

    @Override
    protected void configViews() {
        // The blurred cover stays behind the loading layer until onStreamStated hides that layer.
        GlideUtils.displayBlurImg(this, mLiveBean.cover_pic, 0, mLoadingBgImg);
        //请求直播间数据
        requestLiveDetail(mLiveBean.id);
        // The preview and hint views go to the base class before any push URL exists. The stream
        // itself only gets its URL in initData.
        setUpViews(mCameraPreview, mCameraHintView);
        mBtnFollow.setVisibility(View.GONE);
        // Z-ordering this surface on top and giving it a translucent pixel format lets barrage
        // text draw over the camera GLSurfaceView while the preview shows through.
        mDanmakuViewBarrage.setZOrderOnTop(true);
        mDanmakuViewBarrage.getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    /**
     * On failure only a toast is shown. initData never runs, so no push URL is set and the loading
     * layer stays visible.
     */
    private void requestLiveDetail(String lid) {
        addSubScription(Http.getService().requestLiveDetails(SharedPreferencesUtil.getToken(), lid)
                .compose(new NetTransformer<LiveDetailsBean>())
                .subscribe(new NetSubscriber<LiveDetailsBean>(this) {
                    @Override
                    protected void onError(ApiException e) {
                        ToastManager.toast(e.message);
                    }

                    @Override
                    public void onNext(LiveDetailsBean bean) {
                        initData(bean);
                    }
                }));
    }

    private void initData(LiveDetailsBean bean) {
        mDetailsBean = bean;
        GlideUtils.displayCircleImg(this, bean.mUserInfo.headimgurl, R.mipmap.cover_avator_gray, mDataAvatar);
        mDataName.setText(bean.mUserInfo.nickname);
        mDataPopValue.setText("元气值：" + bean.mUserInfo.userscore);
        // Falls back to "0" unless the string is non-empty and all digits. For example "12" gives
        // 12, while "" or "1.5" give 0.
        mPreLikeNum = Integer.parseInt(!TextUtils.isEmpty(bean.mLiveBean.likenum) && TextUtils.isDigitsOnly(bean.mLiveBean.likenum) ? bean.mLiveBean.likenum : "0");
        // Without a push URL the session cannot stream, so the activity toasts and calls exit.
        // showad below still runs in that case.
        if (!TextUtils.isEmpty(bean.liveupurl)) {
            setStreamUrl(bean.liveupurl);
        } else {
            ToastManager.toast("没有推流地址");
            exit();
        }
        //显示广告
        showad();
    }

    /**
     * The ad button appears only when the intent bean carries an ad URL. Its image comes from
     * showadpic, and tapping it opens showadurl in the web view.
     */
    private void showad() {
        if (mLiveBean != null && !TextUtils.isEmpty(mLiveBean.showadurl)) {
            mBtnTicket.setVisibility(View.VISIBLE);
            //赋值
            Glide.with(this).load(mLiveBean.showadpic)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mBtnTicket);

        }
    }

    @Override
    protected void onStreamStated() {
        //数据初始化
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!isFinishing()) {
                    mGroupLiveLoading.setVisibility(View.GONE);
                    // Both setup methods check for an existing manager, so a repeated start
                    // callback does not create a second one.
                    setupGiftManger();
                    setupBarrage();
                    requestEditStatus("live");
                }
            }
        }, 300);
    }

    /**
     * Created once. onResume restarts polling with the same live id and onPause stops it.
     */
    private void setupGiftManger() {
        if (mGiftManager == null) {
            mGiftManager = new GiftManager();
            mGiftManager.setGiftLayoutContainer(this, mGroupGift);
            mGiftManager.startPullGift(mLiveBean.id);
        }
    }

    private void setupBarrage() {
        if (mBarrageManager == null) {
            // The source is built from mDetailsBean, so this relies on initData having stored the
            // details first.
            BarrageSource source = new LiveBarrageSource(this, mDetailsBean);
            mBarrageManager = new BarrageManager(mDanmakuViewBarrage, mRecyclerViewBarrage, source);
            source.addListener(new BarrageListener() {

                @Override
                public void onNumChanged(String onlineNum, String likeNum, String backplaynum, String viewnum, String ordernum) {
                    // Of the five counters only the view count and like count are used. The like
                    // count goes through updateLike, which turns increases into bubble animations.
                    mDataViewNum.setText(viewnum);
                    updateLike(likeNum);
                }

                @Override
                public void onBarrageChanged(List<CommentBean> list, boolean isHistory) {

                }
            });
        }
    }


    @Override
    @OnClick({2131755618, 2131755238, 2131755620, 2131755242, 2131755353, 2131755608, 2131755613})
    public void onClick(View v) {
        // The camera, effect and beauty buttons live in the more-menu popup. showMorePopView wires
        // them to this listener, and their cases dismiss the popup before opening the next
        // control.
        switch (v.getId()) {
            case R.id.btn_close:
                showExitDialog();
                break;
            case R.id.btn_comment:
                showCommnetDialog();
                break;
            case R.id.btn_share:
                showShareDialog(this);
                break;
            case R.id.btn_music:
                showSongListDialog();
                break;
            case R.id.btn_more:
                showMorePopView(v);
                break;
            case R.id.btn_ticket:
                if (mLiveBean != null) {
                    WebViewActivity.launch(this, "", mLiveBean.showadurl);
                }
                break;
            case R.id.btn_camera:
                mMorePopupWindow.dismiss();
                switchCamera();
                break;
            case R.id.btn_effect:
                mMorePopupWindow.dismiss();
                showSoundEffectDialog();
                break;
            case R.id.btn_beauty:
                mMorePopupWindow.dismiss();
                showBeautyDialog();
                break;
        }
    }


    private void showShareDialog(Context context) {
        if (mShareDialog == null) {
            // The action sheet gets a single menu entry. Only onHeadClick acts, passing the tapped
            // index and the live bean to ShareCLickManager.
            List<Object> mMenuList = new ArrayList<Object>();
            mMenuList.add(3);
            mShareDialog = DialogHelper.createActionSheet(context, mMenuList, new DialogHelper.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int index, int type) {
                }

                @Override
                public void onHeadClick(Object model, int index) {
                    if (mLiveBean != null) {
                        ShareCLickManager.shareLive(mLiveBean, index);
                    }
                }

                @Override
                public void onEnter() {
                }
            });
        }
        // The show call is skipped while the sheet is already on screen, so repeated taps do not
        // stack it.
        if (!mShareDialog.isShowing()) {
            mShareDialog.show();
        }
    }


    private int mMorePopWindowWidth; //更多弹窗的宽度
    private int mMorePopWindowHeight; //更多弹窗的高度
    private PopupWindow mMorePopupWindow;

    private void showMorePopView(View v) {

        if (mMorePopupWindow == null) {
            View view = View.inflate(this, R.layout.pop_live_detail_more, null);
            view.findViewById(R.id.btn_beauty).setOnClickListener(this);
            view.findViewById(R.id.btn_effect).setOnClickListener(this);
            view.findViewById(R.id.btn_camera).setOnClickListener(this);
            //测量
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            mMorePopWindowWidth = view.getMeasuredWidth(); //获取测量后的宽度
            mMorePopWindowHeight = view.getMeasuredHeight(); //获取测量后的高度
            mMorePopupWindow = new PopupWindow(view);
            mMorePopupWindow.setOutsideTouchable(true);
            mMorePopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            mMorePopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // For a button at x=600 with width 80 and a popup 200 wide, offX = 600 + 40 − 100 = 540,
        // which centres the popup over the button. offY puts the popup's bottom 16 dp above the
        // button's top.
        int offX = (int) v.getX() + v.getWidth() / 2 - mMorePopWindowWidth / 2;
        int offY = (int) v.getY() - mMorePopWindowHeight - ScreenUtils.dpToPxInt(16);
        // On API 19 and later the status bar height is also subtracted from offY.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            offY = offY - getStatusBarHeight();
        }
        // Skipped while the popup is already open, so a second tap on the more button leaves it
        // where it is.
        if (!mMorePopupWindow.isShowing()) {
            mMorePopupWindow.showAtLocation((View) v.getParent(), Gravity.TOP | Gravity.LEFT, offX, offY);
        }
    }


    private void showCommnetDialog() {
        // A fresh dialog is created on every tap rather than cached. The reference is kept only so
        // an orientation change can cancel it.
        mCommentDialog = new CommentNormalDialog(this, mLiveBean.id, "4",
                null, new CommentNormalDialog.OnCommentSendListener() {
            @Override
            public void onCommentSended(String str) {
                // A sent comment is wrapped as a live comment from the room details. It is pushed
                // into the local barrage with zero delay, but only once the barrage manager
                // exists.
                CommentBean commentBean = CommentBean.buildLiveComment(mDetailsBean, str);
                if (mBarrageManager != null) {
                    mBarrageManager.addBarrageDelay(commentBean, 0l);
                }
            }
        });
        mCommentDialog.showDialog(false);
    }

    private void showSoundEffectDialog() {
        if (mLiveDetailSoundEffectDialog == null) {
            mLiveDetailSoundEffectDialog = new BottomDetailSoundEffectDialog(LiveFullScreenStreamActivity.this, new BaseOnItemSelectedListener() {
                @Override
                public void onSelected(View view, int position, Object itemData, Object... optionData) {
                    // List positions 0–4 map to reverb levels 1–5. Any other position keeps level
                    // 1.
                    int level = AudioReverbFilter.AUDIO_REVERB_LEVEL_1;
                    switch (position) {
                        case 0:
                            level = AudioReverbFilter.AUDIO_REVERB_LEVEL_1;
                            break;
                        case 1:
                            level = AudioReverbFilter.AUDIO_REVERB_LEVEL_2;
                            break;
                        case 2:
                            level = AudioReverbFilter.AUDIO_REVERB_LEVEL_3;
                            break;
                        case 3:
                            level = AudioReverbFilter.AUDIO_REVERB_LEVEL_4;
                            break;
                        case 4:
                            level = AudioReverbFilter.AUDIO_REVERB_LEVEL_5;
                            break;
                    }
                    setAudioFilter(level);
                }
            }, new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Volume is the slider's fraction of its maximum, for example 30 of 100 gives
                    // 0.3. It is applied while dragging and again on release.
                    setVoiceVolume((float) seekBar.getProgress() / seekBar.getMax());
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    setVoiceVolume((float) seekBar.getProgress() / seekBar.getMax());
                }
            });
        }
        mLiveDetailSoundEffectDialog.show();
    }


    private void showBeautyDialog() {
        if (mLiveDetailBeautyDialog == null) {
            mLiveDetailBeautyDialog = new BottomDetailBeautyDialog(LiveFullScreenStreamActivity.this, new BaseOnItemSelectedListener() {
                @Override
                public void onSelected(View view, int position, Object itemData, Object... optionData) {
                    // Positions 0–3 each select a fixed filter type. Any other position keeps
                    // IMG_FILTER_DEFAULT_VALUE.
                    int type = IMG_FILTER_DEFAULT_VALUE;
                    switch (position) {
                        case 0:
                            type = 21;
                            break;
                        case 1:
                            type = 20;
                            break;
                        case 2:
                            type = 16;
                            break;
                        case 3:
                            type = 23;
                            break;
                    }
                    setImgFilter(type);
                }
            });
        }
        mLiveDetailBeautyDialog.show();
    }

    //显示歌曲
    private void showSongListDialog() {
        if (mLiveDetailSongListDialog == null) {
            // Created once with the live id. Later taps reopen the same instance until an
            // orientation change drops it.
            mLiveDetailSongListDialog = new LiveDetailSongListDialog(LiveFullScreenStreamActivity.this, mLiveBean.id);
        }
        mLiveDetailSongListDialog.show();
    }

    //状态修改
    private void requestEditStatus(String status) {

        // Both the success result and any error are ignored. The call only informs the server of
        // the new state.
        addSubScription(Http.getService().requestLiveEditStatus(SharedPreferencesUtil.getToken(), mLiveBean.id, status)
                .compose(new NetTransformer<ObjectBean>())
                .subscribe(new NetSubscriber<ObjectBean>(this) {
                    @Override
                    public void onNext(ObjectBean result) {

                    }

                    protected void onError(ApiException ex) {

                    }
                }));
    }


    @Override
    protected void onOrinationChanged(int orientation) {
        // The base class handles the orientation first. The gift bar is then told so it can adjust
        // its own layout.
        super.onOrinationChanged(orientation);
        //礼物栏
        if (mGiftManager != null) {
            mGiftManager.onOrinationChanged(orientation);
        }
        // Every dialog is cancelled and then set to null below, so each show method builds a new
        // one for the new orientation.
        if (mCommentDialog != null) {
            mCommentDialog.cancel();
        }
        if (mLiveDetailSongListDialog != null) {
            mLiveDetailSongListDialog.cancel();
        }
        if (mLiveDetailSoundEffectDialog != null) {
            mLiveDetailSoundEffectDialog.cancel();
        }
        if (mLiveDetailBeautyDialog != null) {
            mLiveDetailBeautyDialog.cancel();
        }
        if (mMorePopupWindow != null && mMorePopupWindow.isShowing()) {
            mMorePopupWindow.dismiss();
        }
        if (mShareDialog != null) {
            mShareDialog.cancel();
            mShareDialog = null;
        }
        mCommentDialog = null;
        mLiveDetailSongListDialog = null;
        mLiveDetailSoundEffectDialog = null;
        mLiveDetailBeautyDialog = null;
        mMorePopupWindow = null;

        //弹幕
        ViewGroup.LayoutParams layoutParams = mRecyclerViewBarrage.getLayoutParams();
        // The barrage list height is reset from the dimension resource each time the orientation
        // changes.
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.dimen_live_full_screen_barrage_list_height);
        mRecyclerViewBarrage.setLayoutParams(layoutParams);
        //键盘
        SoftInputUtils.closeSoftInput(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the gift manager does not exist yet, so only later resumes restart
        // polling.
        if (mGiftManager != null) {
            mGiftManager.startPullGift(mLiveBean.id);
        }
        if (mBarrageManager != null) {
            mBarrageManager.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mGiftManager != null) {
            mGiftManager.stopPullGift();
        }
        if (mBarrageManager != null) {
            mBarrageManager.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBarrageManager != null) {
            mBarrageManager.onDestroy();
        }
        // This call is not added to the activity's subscriptions and uses the application context,
        // because the activity is being destroyed. It reports the session as "end" and ignores
        // both result and error.
        Http.getService().requestLiveEditStatus(SharedPreferencesUtil.getToken(), mLiveBean.id, "end")
                .compose(new NetTransformer<ObjectBean>())
                .subscribe(new NetSubscriber<ObjectBean>(MyApplication.gContext) {
                    @Override
                    protected void onError(ApiException ex) {
                    }

                    @Override
                    public void onNext(ObjectBean result) {
                    }
                });
    }

    /**
     * Turns a new like total into bubble animations. A gain of 3 or less goes out as one immediate
     * message. A larger gain is split into up to six messages 500 ms apart, using p*3000/6 as the
     * delay. For a gain of 12, sendSize is 2, and six messages of 2 go out at 0, 500, …, 2500 ms.
     * A total at or below the baseline sends nothing but still becomes the new baseline. A
     * non-numeric value throws and leaves the baseline unchanged.
     */
    protected void updateLike(String likenumStr) {
        try {
            int likeNum = Integer.parseInt(likenumStr);
            if (mPreLikeNum >= 0 && likeNum > mPreLikeNum) {
                int count = likeNum - mPreLikeNum;
                if (count > 3) {
                    int sendSize;
                    // Gains of 4 or 5 give count/6 = 0, so each message carries 1.
                    if (count / 6 > 0) {
                        sendSize = count / 6;
                    } else {
                        sendSize = 1;
                    }
                    for (int p = 0; p < 6; p++) {
                        // When the next full share would pass the gain, the remainder is sent
                        // instead and the loop stops.
                        if ((p + 1) * sendSize > count) {
                            sendSize = count - p * sendSize;
                            mLikeChangeHandler.sendEmptyMessageDelayed(sendSize, p * 3000 / 6);
                            break;
                        } else {
                            mLikeChangeHandler.sendEmptyMessageDelayed(sendSize, p * 3000 / 6);
                        }
                    }
                } else {
                    mLikeChangeHandler.sendEmptyMessage(count);
                }
            }
            mPreLikeNum = likeNum;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

}
