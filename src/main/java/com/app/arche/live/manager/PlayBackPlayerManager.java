/*
 * Plays one URL in a KSYTextureView and reports buffering, played, stopped and progress events to
 * a LivePlayListener. Public calls and player callbacks share mCurrentState, mRequestStart and
 * currentPosition. setDataSource moves the state to Preparing, onPrepared moves it to Prepared and
 * then calls startVideo, and a seek resumes playback through onSeekComplete. A saved position lets
 * playback continue where it left off after pauses, reloads and reconnects. Progress is polled
 * once a second on a single scheduled thread and posted to the UI thread. onDestroy must be the
 * last call, because it releases the view and shuts that thread down.
 */
package com.app.arche.live.manager;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.app.arche.control.ToastManager;
import com.app.arche.live.LivePlayListener;
import com.app.arche.ui.BaseActivity;
import com.app.arche.util.AppUtils;
import com.app.arche.util.NetworkUtils;
import com.lanrirel.audioplayer.playback.MediaState;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.brilator.BrilaTorApp.R;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class PlayBackPlayerManager {

    private static final long PROGRESS_UPDATE_INITIAL_INTERVAL = 1000;
    /**
     * Used both as the polling period and as the margin in onCompletion that separates a genuine
     * end from an early stop.
     */
    private static final long PROGRESS_UPDATE_INTERNAL = 1000;
    private LivePlayListener mListener;
    private BaseActivity mActivity;
    private KSYTextureView mKSYTextureView;
    private MediaState mCurrentState = MediaState.Idle;
    private ScheduledFuture<?> mScheduleFuture;

    /**
     * Shared by the completion and error paths and restored to 3 in onPrepared. Because it is
     * checked with >= 0 before the decrement, values 3, 2, 1 and 0 each allow a retry, so four
     * reconnects happen before the error path.
     */
    private int mRetryNum = 3;
    private String url;
    /**
     * Records whether the caller wants playback. A lifecycle pause keeps it, so onResume restarts;
     * an explicit pauseVideo, completion or a fatal error clears it.
     */
    private boolean mRequestStart = false;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Position in milliseconds to resume from. It is saved on pause, error or reload, and by
     * seekTo when the player is not ready, and applied later through isNeedSeekto.
     */
    private long currentPosition;

    public PlayBackPlayerManager(BaseActivity activity, KSYTextureView ksyTextureView, LivePlayListener listener) {
        this.mActivity = activity;
        this.mKSYTextureView = ksyTextureView;
        this.mListener = listener;
        setupKSYTextureview();
    }

    public void onResume() {
        if (mRequestStart) {
            startVideo();
        }
    }

    public void onPause() {
        pauseVideo(true);
    }

    /**
     * Listeners are detached before release so no callback reaches a released player. Nulling the
     * view then turns the null-guarded methods into no-ops.
     */
    public void onDestroy() {
        stopSeekbarUpdate();
        mExecutorService.shutdown();
        if (mKSYTextureView != null) {
            mKSYTextureView.setOnCompletionListener(null);
            mKSYTextureView.setOnPreparedListener(null);
            mKSYTextureView.setOnInfoListener(null);
            mKSYTextureView.setOnVideoSizeChangedListener(null);
            mKSYTextureView.setOnErrorListener(null);
            mKSYTextureView.setOnSeekCompleteListener(null);
            mKSYTextureView.release();
            mKSYTextureView = null;
        }
    }

    /**
     * An empty string is ignored, leaving the current source and request untouched.
     */
    public void setUrl(@NonNull String url) {
        if (!TextUtils.isEmpty(url)) {
            setUrl(new String[]{url});
        }
    }

    /**
     * Only the first element is used. Setting mRequestStart makes onPrepared start playback as
     * soon as preparation finishes.
     */
    public void setUrl(@NonNull String[] url) {
        if (url == null || url.length == 0) {
            return;
        }
        mRequestStart = true;
        this.url = url[0];
        setDataSource();
    }

    /**
     * In a ready state, a saved position more than 300 ms from the player's position is sought
     * first, and onSeekComplete starts playback. Otherwise it starts at once. From Idle or
     * Preparing the source is set up again.
     */
    public void startVideo() {
        if (mKSYTextureView != null) {
            mRequestStart = true;
            if (mCurrentState == MediaState.Prepared || mCurrentState == MediaState.PlaybackCompleted
                    || mCurrentState == MediaState.Paused) {
                mCurrentState = MediaState.Started;
                if (!isNeedSeekto()) {
                    mKSYTextureView.start();
                    mListener.onVideoPlayed();
                    scheduleSeekbarUpdate();
                } else {
                    mListener.onVideoBuffering();
                    mKSYTextureView.seekTo(currentPosition);
                }
            } else if (mCurrentState != MediaState.Started) {
                setDataSource();
            }
        }
    }

    /**
     * When the player is not ready, the position is only stored; startVideo or info code 50001
     * applies it later.
     */
    public void seekTo(long position) {
        if (mCurrentState == MediaState.Prepared || mCurrentState == MediaState.PlaybackCompleted
                || mCurrentState == MediaState.Paused || mCurrentState == MediaState.Started) {
            mListener.onVideoBuffering();
            stopSeekbarUpdate();
            mKSYTextureView.seekTo(position, true);
        } else {
            currentPosition = position;
        }
    }

    /**
     * Callers here always pass false. A full setDataSource is still used when Idle or completed,
     * since an in-place reload needs a live stream.
     */
    private void reload(boolean seekTo) {
        if (mKSYTextureView != null) {
            if (seekTo || mCurrentState == MediaState.Idle || mCurrentState == MediaState.PlaybackCompleted) {
                setDataSource();
            } else {
                mKSYTextureView.reload(url, true, KSYMediaPlayer.KSYReloadMode.KSY_RELOAD_MODE_ACCURATE);
            }
        }
    }

    public void pauseVideo() {
        pauseVideo(false);
    }

    /**
     * A lifecycle pause passes true so mRequestStart survives and onResume can resume. The
     * position is captured after pause() so a later start can seek back to it.
     */
    private void pauseVideo(boolean onPause) {
        if (mKSYTextureView != null) {
            if (!onPause) {
                mRequestStart = false;
            }
            if (mCurrentState == MediaState.Started) {
                stopSeekbarUpdate();
                mKSYTextureView.pause();
                updateCurrentPosition();
                mCurrentState = MediaState.Paused;
                mListener.onVideoStoped();
            }
        }
    }

    private void updateCurrentPosition() {
        if (mKSYTextureView != null) {
            currentPosition = mKSYTextureView.getCurrentPosition();
        }
    }

    /**
     * When offline, the network-unavailable toast replaces the given message.
     */
    private void handleErrorMessage(String errorMessage) {
        if (!TextUtils.isEmpty(errorMessage)) {
            if (!NetworkUtils.isConnected(mActivity)) {
                ToastManager.toast(R.string.error_network_unavailable);
            } else {
                ToastManager.toast(errorMessage);
            }
        }
    }

    private IMediaPlayer.OnPreparedListener mOnPreparedListener = new IMediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            // The size stored here also arms the size-change listener, which ignores changes until
            // a nonzero size is known.
            if (mKSYTextureView != null) {
                mRetryNum = 3;
                mVideoWidth = mKSYTextureView.getVideoWidth();
                mVideoHeight = mKSYTextureView.getVideoHeight();
                mKSYTextureView.setVideoScalingMode(1);
                mCurrentState = MediaState.Prepared;
                // Preparation finishes asynchronously, so playback begins here only if a start was
                // requested while preparing.
                if (mRequestStart) {
                    startVideo();
                }
            }
        }
    };
    private IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
            if (mVideoWidth > 0 && mVideoHeight > 0) { // only react once a valid size is known
                if (width == mVideoWidth && height == mVideoHeight) {
                    return;
                }
                // The size is read back from the player rather than taken from the callback
                // arguments.
                mVideoWidth = mp.getVideoWidth();
                mVideoHeight = mp.getVideoHeight();
                if (mKSYTextureView != null) {
                    mKSYTextureView.setVideoScalingMode(1);
                }
            }
        }
    };

    public IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int statusCode, int i1) {
            switch (statusCode) {
                case 701:
                    mListener.onVideoBuffering();
                    stopSeekbarUpdate();
                    break;
                // After this code, a saved position that differs by more than 300 ms triggers an
                // accurate seek; otherwise playback is reported as running.
                case 50001:
                    if (isNeedSeekto()) {
                        mKSYTextureView.seekTo(currentPosition, true);
                    } else {
                        mListener.onVideoPlayed();
                    }
                    break;
                case 702:
                    mListener.onVideoPlayed();
                    scheduleSeekbarUpdate();
                    break;
                // The position is saved before reloading so it is not lost.
                case 40020:
                    updateCurrentPosition();
                    mListener.onVideoBuffering();
                    reload(false);
                    break;
                default:
                    break;
            }
            // Returning false leaves these codes unconsumed.
            return false;
        }
    };

    /**
     * Every seek started in this class ends here, which is why both the seekTo path and the
     * startVideo path rely on this method to set Started and restart polling.
     */
    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompletedListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer iMediaPlayer) {
            mCurrentState = MediaState.Started;
            updateCurrentPosition();
            mKSYTextureView.start();
            scheduleSeekbarUpdate();
            mListener.onVideoPlayed();
        }
    };

    private IMediaPlayer.OnCompletionListener mOnCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            mCurrentState = MediaState.PlaybackCompleted;
            mRequestStart = false;
            stopSeekbarUpdate();
            mListener.onVideoStoped();
            // Play completed if current position is close to total duration.
            if (iMediaPlayer.getCurrentPosition() < (iMediaPlayer.getDuration() - PROGRESS_UPDATE_INTERNAL)) {
                // ended early, try to reconnect.
                updateCurrentPosition();
                if (NetworkUtils.isConnected(mActivity) && mRetryNum >= 0) {
                    mRetryNum--;
                    mRequestStart = true;
                    // mRequestStart was cleared above, so it is set again here to make onPrepared
                    // resume playback; the saved position is then applied by startVideo.
                    setDataSource();
                } else {
                    resetDataSource();
                    handleErrorMessage(mActivity.getResources().getString(R.string.toast_live_error_play));
                }
            } else {
                // A true end rewinds the saved position to 0 so the next start plays from the
                // beginning, and the UI is reset to zero progress.
                currentPosition = 0;
                mListener.onProgressAndBufferChanged(0, mKSYTextureView.getBufferPercentage(), mKSYTextureView.getDuration());
            }
        }
    };

    private IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
            stopSeekbarUpdate();
            updateCurrentPosition();
            // Only code -1004 with a connection and retries left is retried in place. Every other
            // error resets the player to Idle and shows a toast.
            if (i == -1004 &&
                    NetworkUtils.isConnected(mActivity) && mRetryNum >= 0) {
                mRetryNum--;
                mListener.onVideoBuffering();
                reload(false);
            } else {
                mListener.onVideoStoped();
                mRequestStart = false;
                resetDataSource();
                handleErrorMessage(mActivity.getResources().getString(R.string.toast_live_error_play));
            }
            return true;
        }
    };

    /**
     * Runs once from the constructor. All six listeners registered here are the ones onDestroy
     * later clears.
     */
    private void setupKSYTextureview() {
        if (mKSYTextureView != null) {
            mKSYTextureView.setBackgroundColor(Color.TRANSPARENT);
            // set listener
            mKSYTextureView.setOnCompletionListener(mOnCompletionListener);
            mKSYTextureView.setOnPreparedListener(mOnPreparedListener);
            mKSYTextureView.setOnInfoListener(mOnInfoListener);
            mKSYTextureView.setOnVideoSizeChangedListener(mOnVideoSizeChangeListener);
            mKSYTextureView.setOnErrorListener(mOnErrorListener);
            mKSYTextureView.setOnSeekCompleteListener(mOnSeekCompletedListener);
            // set configuration
            mKSYTextureView.setBufferTimeMax(2.0f);
            mKSYTextureView.setTimeout(30, 30);
            mKSYTextureView.setBufferSize(15);
            mKSYTextureView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_AUTO);
        }
    }

    /**
     * softReset clears the previous source before a new one is set, which lets the method be
     * reused for reconnects. When offline, the listener is told playback stopped and the state is
     * left unchanged.
     */
    private void setDataSource() {
        if (mKSYTextureView != null && !TextUtils.isEmpty(url)) {
            if (!NetworkUtils.isConnected(mActivity)) {
                ToastManager.toast(R.string.error_network_unavailable);
                mListener.onVideoStoped();
            } else {
                try {
                    mKSYTextureView.softReset();
                    mKSYTextureView.setDataSource(url);
                    mKSYTextureView.prepareAsync();
                    mListener.onVideoBuffering();
                    mCurrentState = MediaState.Preparing;
                } catch (IOException e) {
                    mRequestStart = false;
                    mKSYTextureView.reset();
                    handleErrorMessage(AppUtils.getString(R.string.toast_live_failed_error_play_url));
                }
            }
        }
    }

    /**
     * Going back to Idle makes startVideo and reload rebuild the source instead of reusing the
     * player.
     */
    private void resetDataSource() {
        if (mKSYTextureView != null) {
            mKSYTextureView.softReset();
            mCurrentState = MediaState.Idle;
        }
    }

    /**
     * There is a 300 ms tolerance on either side. For example, with a saved position of 5000, a
     * player at 4600 needs a seek (5000 > 4900), while a player at 4800 does not.
     */
    private boolean isNeedSeekto() {
        return mKSYTextureView != null && (currentPosition
                > mKSYTextureView.getCurrentPosition() + 300
                || currentPosition
                < mKSYTextureView.getCurrentPosition() - 300);
    }

    /**
     * Any earlier schedule is cancelled first so only one polling task runs at a time. After
     * onDestroy the shut-down executor blocks new schedules. The task runs on the executor thread
     * and only posts the UI update.
     */
    public void scheduleSeekbarUpdate() {
        stopSeekbarUpdate();
        if (!mExecutorService.isShutdown()) {
            mScheduleFuture = mExecutorService.scheduleAtFixedRate(() ->
                            mActivity.runOnUiThread(mUpdateProgressTask),
                    PROGRESS_UPDATE_INITIAL_INTERVAL, PROGRESS_UPDATE_INTERNAL, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Instance initializers run before the constructor body, so this exists before any callback
     * can schedule on it.
     */
    private final ScheduledExecutorService mExecutorService = Executors.newSingleThreadScheduledExecutor();

    private final Runnable mUpdateProgressTask = () -> {
        updateProgress();
    };

    /**
     * The null check covers UI posts that are still queued after onDestroy.
     */
    private void updateProgress() {
        if (mKSYTextureView != null) {
            mListener.onProgressAndBufferChanged(mKSYTextureView.getCurrentPosition(),
                    mKSYTextureView.getBufferPercentage(), mKSYTextureView.getDuration());
        }
    }

    /**
     * cancel(false) does not interrupt a task that is already running, so one more progress update
     * may still be posted.
     */
    public void stopSeekbarUpdate() {
        if (mScheduleFuture != null) {
            mScheduleFuture.cancel(false);
        }
    }
}
