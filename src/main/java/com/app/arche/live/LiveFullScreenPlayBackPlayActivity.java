/*
 * Full-screen player for a recorded stream. On top of the shared base screen it adds a play/pause
 * check box, a seek bar with a time label, and a barrage source driven by playback position.
 * PlayBackPlayerManager reports played, stopped, buffering and progress through the
 * LivePlayListener callbacks, and these keep the check box, seek bar and barrage in step. The
 * check box holds the pause state: checked pauses, unchecked starts. The comment button is hidden
 * and disabled. Lifecycle events go to both the texture view and the manager.
 */
package com.app.arche.live;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.app.arche.control.ToastManager;
import com.app.arche.live.base.BaseLiveFullScreenPlayActivity;
import com.app.arche.live.manager.PlayBackPlayerManager;
import com.app.arche.live.manager.barrage.BarrageSource;
import com.app.arche.live.manager.barrage.PlaybackBarrageSource;
import com.ksyun.media.player.KSYTextureView;
import com.brilator.BrilaTorApp.R;

public class LiveFullScreenPlayBackPlayActivity extends BaseLiveFullScreenPlayActivity implements LivePlayListener {

    /**
     * Created lazily once and then reused, so getBarrageSource, the progress callback and the stop
     * paths all work on the same source. It stays null until getBarrageSource is first called.
     */
    private PlaybackBarrageSource mBarrageSource;

    private PlayBackPlayerManager mPlayBackPlayerManager;
    @BindView(R.id.texture_view)
    KSYTextureView mVideoView;
    @BindView(R.id.text_progress)
    TextView       mTextProgress;
    @BindView(R.id.seekbar_progress)
    SeekBar        mSeekbarProgress;
    @BindView(R.id.btn_play)
    CheckBox       mBtnPlay;
    @BindView(R.id.btn_comment)
    View           mBtnComment;

    /**
     * True while the user drags the seek bar. During a drag, progress updates leave the bar and
     * the label alone so they don't fight the user's thumb.
     */
    private boolean isSeekBarTracking = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_full_screen_play_back;
    }

    @Override
    protected String getTAG() {
        return "LiveFullScreenPlayBackPlayActivity";
    }

    @Override
    protected BarrageSource getBarrageSource() {
        if (mBarrageSource == null) mBarrageSource = new PlaybackBarrageSource(this, mLiveDetailBean);
        return mBarrageSource;
    }

    @Override
    protected void configViews() {
        super.configViews();
    }

    @Override
    protected void startVideo() {
        if (mPlayBackPlayerManager == null)
            mPlayBackPlayerManager = new PlayBackPlayerManager(this, mVideoView, this);

        if (mLiveDetailBean != null) {
            // Falls through to the toast and exit when the detail bean is missing or has no
            // playback URL.
            String url = mLiveDetailBean.getPlaybackUrl();
            if (!TextUtils.isEmpty(url)) {
                mPlayBackPlayerManager.setUrl(url);
                return;
            }
        }
        ToastManager.toast(this, getString(R.string.toast_live_failed_no_play_url));
        exit();
    }

    @Override
    public void onVideoPlayed() {
        notifyVideoPlayed();
        initGiftManger(false);
        // The listener is detached around setChecked so that this programmatic change does not
        // call pauseVideo or startVideo. Unchecked shows the playing state.
        mBtnPlay.setOnCheckedChangeListener(null);
        mBtnPlay.setChecked(false);
        mBtnPlay.setOnCheckedChangeListener(mCheckedChangeListener);
        // Clears the selected state that onVideoBuffering sets on the seek bar.
        mSeekbarProgress.setSelected(false);

        if(mBarrageManager != null){
            mBarrageManager.resumeBarrage();
        }
    }

    @Override
    public boolean onVideoStoped() {
        // As in the live screen, a stop while loading exits and returns true. Otherwise the button
        // is shown checked (paused), barrage polling stops, the barrage on screen is cleared, and
        // false is returned.
        if (isActivityLoading()) {
            exit();
        } else {
            mBtnPlay.setOnCheckedChangeListener(null);
            mBtnPlay.setChecked(true);
            mBtnPlay.setOnCheckedChangeListener(mCheckedChangeListener);
            mSeekbarProgress.setSelected(false);

            if (mBarrageSource != null) {
                mBarrageSource.stopInterval();
            }

            if(mBarrageManager != null){
                mBarrageManager.clearBarrage();
            }

            return false;
        }
        return true;
    }

    @Override
    public void onVideoBuffering() {
        mSeekbarProgress.setSelected(true);
        if (mBarrageManager != null) {
            mBarrageManager.pauseBarrage();
        }
    }

    @Override
    public void onLiveComplete() {
        //不需要调用

    }

    @Override
    public void onProgressAndBufferChanged(long progress///毫秒
            , int bufferPercent, long duration///毫秒
    ) {
        try {
            if (mBarrageSource != null) {
                // The barrage source gets the raw millisecond position even while the user is
                // dragging; only the view update is skipped then.
                mBarrageSource.request(progress);
            }
            if (!isSeekBarTracking) {
                // Positions are shown in whole seconds. For example, progress 65000 ms, duration
                // 200000 ms and a 50% buffer give max 200, progress 65, secondary progress 100 and
                // the label "01:05/03:20".
                int progre = (int) (progress / 1000);
                int duratio = (int) (duration / 1000);
                mSeekbarProgress.setMax(duratio);
                mSeekbarProgress.setProgress(progre);
                mSeekbarProgress.setSecondaryProgress(duratio * bufferPercent / 100);
                StringBuilder builder = new StringBuilder();

                builder.append(DateUtils.formatElapsedTime(progress / 1000));
                builder.append("/").append(DateUtils.formatElapsedTime(duration / 1000));
                mTextProgress.setText(builder.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checked means paused: checking the box pauses the manager and unchecking starts it again.
     * Nothing happens before the manager exists.
     */
    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = (buttonView, isChecked) -> {
        if (mPlayBackPlayerManager != null) {
            if (isChecked) {
                mPlayBackPlayerManager.pauseVideo();
            } else {
                mPlayBackPlayerManager.startVideo();
            }
        }
    };

    @Override
    protected void setupView() {
        super.setupView();
        mBtnPlay.setVisibility(View.VISIBLE);
        mBtnPlay.setOnCheckedChangeListener(mCheckedChangeListener);
        mSeekbarProgress.setOnSeekBarChangeListener(mSeekBarChangeListener);
        // The comment button is made INVISIBLE, so it keeps its layout space, and is also
        // disabled.
        mBtnComment.setVisibility(View.INVISIBLE);
        mBtnComment.setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The texture view is moved to the foreground or background alongside the manager's own
        // resume and pause.
        if (mVideoView != null) mVideoView.runInForeground();
        if (mPlayBackPlayerManager != null) mPlayBackPlayerManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) mVideoView.runInBackground(true);
        if (mPlayBackPlayerManager != null) mPlayBackPlayerManager.onPause();
    }

    @Override
    protected void onDestroy() {
        // Here the manager is destroyed before super.onDestroy, the reverse of the live screen's
        // order.
        if (mPlayBackPlayerManager != null) mPlayBackPlayerManager.onDestroy();
        super.onDestroy();
    }

    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isSeekBarTracking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isSeekBarTracking = false;
            // The bar counts in seconds, so the position is multiplied back to milliseconds; a
            // thumb at 65 seeks to 65000. Barrage polling then stops and the barrage on screen is
            // cleared, so nothing from the old position stays visible.
            mPlayBackPlayerManager.seekTo(seekBar.getProgress() * 1000L);
            if (mBarrageSource != null) {
                mBarrageSource.stopInterval();
            }
            if (mBarrageManager != null) {
                mBarrageManager.clearBarrage();
            }
        }
    };
}
