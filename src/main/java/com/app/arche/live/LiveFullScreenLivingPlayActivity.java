/*
 * Full-screen player for a live stream. It supplies the layout, a live barrage source and a
 * LivingPlayerManger, and handles that manager's playback callbacks as its LivePlayListener.
 * startVideo builds the manager once, with this activity as the listener, and hands it the stream
 * URL from mLiveDetailBean; with no URL it shows a toast and exits. When the stream ends, a dialog
 * appears whose button closes the screen. Resume, pause and destroy are passed on to the manager.
 */
package com.app.arche.live;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.app.arche.control.DialogHelper;
import com.app.arche.control.ToastManager;
import com.app.arche.live.base.BaseLiveFullScreenPlayActivity;
import com.app.arche.live.manager.LivingPlayerManger;
import com.app.arche.live.manager.barrage.BarrageSource;
import com.app.arche.live.manager.barrage.LiveBarrageSource;
import com.ksyun.media.player.KSYTextureView;
import com.brilator.BrilaTorApp.R;

/**
 * 全屏直播播放界面。
 */

public class LiveFullScreenLivingPlayActivity extends BaseLiveFullScreenPlayActivity implements LivePlayListener{

    @BindView(R.id.texture_view)
    KSYTextureView mVideoView;

    private LivingPlayerManger mLivingPlayerManger;

    Dialog mLiveCompleteDialog;//直播完成后的提示对话框

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_full_screen_living;
    }

    @Override
    protected String getTAG() {
        return "LiveFullScreenLivingPlayActivity";
    }
    @Override
    protected BarrageSource getBarrageSource() {
        return new LiveBarrageSource(this, mLiveDetailBean);
    }

    @Override
    protected void startVideo() {
        // Created lazily, so repeated startVideo calls reuse one manager bound to mVideoView.
        if (mLivingPlayerManger == null)  //初始化视频播放管理类
            mLivingPlayerManger = new LivingPlayerManger(this, mLiveBean.id, mVideoView, this);

        if (mLiveDetailBean != null && !TextUtils.isEmpty(mLiveDetailBean.livedownurl)) {
            //设置了播放地址
            mLivingPlayerManger.setUrl(mLiveDetailBean.livedownurl);
        } else {
            ToastManager.toast(this, getString(R.string.toast_live_failed_no_play_url));
            exit();
        }
    }

    @Override
    protected void configViews() {
        super.configViews();
    }

    @Override
    protected void setupView() {
        super.setupView();
    }

    @Override
    public void onVideoPlayed() {
        notifyVideoPlayed();
        // Passes true to the gift setup, where the playback screen passes false.
        initGiftManger(true);
    }

    @Override
    public boolean onVideoStoped() {
        // A stop while isActivityLoading() is true exits the screen and returns true. Once loading
        // is over, it returns false and does nothing else.
        if (isActivityLoading()) {
            exit();
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onVideoBuffering() {
    }

    @Override
    public void onLiveComplete() {
        // A dialog left from an earlier completion is dismissed first, so only one is shown at a
        // time. The manager's view is reset before the new dialog appears.
        if(mLiveCompleteDialog!=null && mLiveCompleteDialog.isShowing()){
            mLiveCompleteDialog.dismiss();
        }
        mLiveCompleteDialog = null;
        if(mLivingPlayerManger!=null){
            mLivingPlayerManger.resetView();
        }
        mLiveCompleteDialog = DialogHelper.showNotifyDialog(LiveFullScreenLivingPlayActivity.this,null,
                "直播已经结束。",
                "我知道了", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Pressing the button drops the dialog reference and closes the screen.
                        mLiveCompleteDialog = null;
                        finish();
                    }
                });

    }

    @Override
    public void onProgressAndBufferChanged(long progress, int bufferPercent, long duration) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mLivingPlayerManger != null) mLivingPlayerManger.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mLivingPlayerManger != null) mLivingPlayerManger.onPause();
    }

    @Override
    protected void onDestroy() {
        // Here super.onDestroy runs before the manager is destroyed; the playback screen uses the
        // opposite order.
        super.onDestroy();
        if (mLivingPlayerManger != null)  mLivingPlayerManger.onDestroy();
    }

}
