// Stand-in for the KSY texture-view player (com.ksyun.media.player). It has no decoder, fetches
// nothing and draws nothing. It keeps the source, the play state and a position that runs on the
// clock while started, and on the main looper answers prepareAsync with onPrepared, seekTo with
// onSeekComplete and reload with info 50001 (reloaded). Media length and video size are unknown to
// it (0, as for a live stream), so it never reports completion, buffering, a size change or errors.
package com.ksyun.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;

public class KSYTextureView extends View implements IMediaPlayer {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnPreparedListener mOnPrepared;
    private OnInfoListener mOnInfo;
    private OnSeekCompleteListener mOnSeekComplete;
    private String mUrl;
    private boolean mPrepared, mPlaying;
    private long mPosition, mStartedAt;

    public KSYTextureView(Context context) {
        super(context);
    }

    public KSYTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(OnPreparedListener l) { mOnPrepared = l; }
    public void setOnInfoListener(OnInfoListener l) { mOnInfo = l; }
    public void setOnSeekCompleteListener(OnSeekCompleteListener l) { mOnSeekComplete = l; }
    // Accepted; the stand-in never has anything to report through these.
    public void setOnCompletionListener(OnCompletionListener l) {}
    public void setOnErrorListener(OnErrorListener l) {}
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {}
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {}
    public void setOnMessageListener(OnMessageListener l) {}
    // Tuning for a decoder that is not there.
    public void setBufferTimeMax(float seconds) {}
    public void setBufferSize(int size) {}
    public void setTimeout(int prepareSeconds, int readSeconds) {}
    public void setDecodeMode(KSYMediaPlayer.KSYDecodeMode mode) {}
    public void setScreenOnWhilePlaying(boolean on) {}
    public void setVideoScalingMode(int mode) {}
    public void runInForeground() {}
    public void runInBackground(boolean keepAudio) {}
    public void addVideoRawBuffer(byte[] buffer) {}

    public void setDataSource(String path) throws IOException {
        if (TextUtils.isEmpty(path)) throw new IOException("no data source");
        mUrl = path;
    }

    public void prepareAsync() {
        mHandler.post(() -> {
            if (mUrl == null) return;
            mPrepared = true;
            if (mOnPrepared != null) mOnPrepared.onPrepared(this);
        });
    }

    public void start() {
        if (mPrepared && !mPlaying) {
            mPlaying = true;
            mStartedAt = SystemClock.uptimeMillis();
        }
    }

    public void pause() {
        mPosition = getCurrentPosition();
        mPlaying = false;
    }

    public void stop() {
        pause();
    }

    public void reset() {
        mHandler.removeCallbacksAndMessages(null);
        mUrl = null;
        mPrepared = mPlaying = false;
        mPosition = 0;
    }

    public void softReset() {
        reset();
    }

    public void release() {
        reset();
        mOnPrepared = null;
        mOnInfo = null;
        mOnSeekComplete = null;
    }

    /** Keeps the position and reports info 50001 (reloaded). */
    public void reload(String path, boolean flush, KSYMediaPlayer.KSYReloadMode mode) {
        mUrl = path;
        mHandler.post(() -> {
            if (mOnInfo != null) mOnInfo.onInfo(this, 50001, 0);
        });
    }

    public void seekTo(long ms) {
        seekTo(ms, false);
    }

    public void seekTo(long ms, boolean accurate) {
        mPosition = Math.max(0, ms);
        mStartedAt = SystemClock.uptimeMillis();
        mHandler.post(() -> {
            if (mOnSeekComplete != null) mOnSeekComplete.onSeekComplete(this);
        });
    }

    @Override
    public long getCurrentPosition() {
        return mPlaying ? mPosition + SystemClock.uptimeMillis() - mStartedAt : mPosition;
    }

    @Override
    public long getDuration() { return 0; }

    public int getBufferPercentage() { return 0; }

    @Override
    public int getVideoWidth() { return 0; }

    @Override
    public int getVideoHeight() { return 0; }
}
