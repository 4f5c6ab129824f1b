/*
 * Wraps one Android MediaPlayer and tracks its lifecycle in a MediaState field, so each command
 * runs only from the states where the player accepts it and is otherwise skipped, returning false
 * where the method reports a result. A normal sequence is setDataSource, prepareAsync, then start,
 * pause, seekTo and stop; reset returns to Idle and release ends it. The wrapper itself sets only
 * Initialized, Preparing, Started, Paused, Stopped, Idle and End, so Prepared, PlaybackCompleted
 * and Error must be set by callers through setState. Listeners are kept in fields so they survive
 * the player swap in reset.
 */
package com.lanrirel.audioplayer.playback;

import android.media.MediaPlayer;

import com.lanrirel.audioplayer.utils.LogHelper;

import java.io.IOException;

public class MediaPlayerWrapper {
    /**
     * Starts at Idle, matching a freshly constructed MediaPlayer; every state guard in this class
     * reads this field.
     */
    private MediaState mState = MediaState.Idle;

    /**
     * Public and replaced by reset during Preparing, so a reference held elsewhere may point at a
     * released player after that.
     */
    public MediaPlayer mMediaPlayer = new MediaPlayer();

    /**
     * Stored copies of the listeners given to the setters below, which setListener applies again
     * to a replacement player.
     */
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;
    private MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private MediaPlayer.OnInfoListener mOnInfoListener;

    /**
     * Attaches all six stored listeners to the given player, or detaches them all when clear is
     * true; a null player is ignored.
     */
    private void setListener(MediaPlayer mediaPlayer, boolean clear) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnPreparedListener(clear ? null : mOnPreparedListener);
            mediaPlayer.setOnCompletionListener(clear ? null : mOnCompletionListener);
            mediaPlayer.setOnSeekCompleteListener(clear ? null : mOnSeekCompleteListener);
            mediaPlayer.setOnBufferingUpdateListener(clear ? null : mOnBufferingUpdateListener);
            mediaPlayer.setOnInfoListener(clear ? null : mOnInfoListener);
            mediaPlayer.setOnErrorListener(clear ? null : mOnErrorListener);
        }
    }

    public MediaPlayerWrapper() {

    }

    public MediaState getState() {
        return mState;
    }

    /**
     * Public so callers can record transitions the wrapper never makes itself, such as Prepared or
     * PlaybackCompleted; each change is logged.
     */
    public void setState(MediaState state) {
        this.mState = state;
        LogHelper.e(this, state);
    }

    /**
     * 1.Idle -> Initialized
     * 设置音频文件
     *
     * @param path 文件路径
     * @throws IOException
     */
    public void setDataSource(String path) throws IOException {
        LogHelper.e(this, "setDataSource", path, mState);
        // Only from Idle: a second call without reset is silently ignored, and an IOException from
        // the player leaves the state at Idle.
        if (mState == MediaState.Idle) {
            mMediaPlayer.setDataSource(path);
            setState(MediaState.Initialized);
        }
    }

    /**
     * 2.Initialized/Stopped -> Preparing
     * 异步加载避免阻塞主线程
     */
    public void prepareAsync() {
        LogHelper.e(this, "prepareAsync", mState);
        // Stopped is accepted because a stopped player must be prepared again before it can start;
        // the state becomes Preparing at once and moves to Prepared only through setState.
        if (inState(MediaState.Initialized, MediaState.Stopped)) {
            mMediaPlayer.prepareAsync();
            setState(MediaState.Preparing);
        }
    }

    /**
     * 3.Prepared/Paused/Started/PlaybackCompleted -> Started
     * 开始或恢复播放
     */
    public boolean start() {
        LogHelper.e(this, "start", mState);
        // Started is included, so a repeat call is accepted and returns true; Preparing is not, so
        // start during an async prepare returns false.
        boolean state = inState(MediaState.Prepared, MediaState.Started, MediaState.Paused, MediaState.PlaybackCompleted);
        if (state) {
            mMediaPlayer.start();
            setState(MediaState.Started);
        }
        return state;
    }

    /**
     * 4.Started/Paused/PlaybackCompleted -> Paused
     * 暂停播放
     */
    public boolean pause() {
        LogHelper.e(this, "pause", mState);
        // Pausing from PlaybackCompleted also leaves the wrapper in Paused.
        boolean state = inState(MediaState.Started, MediaState.Paused, MediaState.PlaybackCompleted);
        if (state) {
            mMediaPlayer.pause();
            setState(MediaState.Paused);
        }
        return state;
    }

    /**
     * 5.Prepared/Started/Paused/PlaybackCompleted -> [call] 不改变状态
     * 跳转到指定位置
     *
     * @param time 播放位置
     */
    public boolean seekTo(int time) {
        LogHelper.e(this, "seekTo", mState);
        // The position is passed on unchecked and the state stays unchanged.
        boolean state = inState(MediaState.Prepared, MediaState.Started, MediaState.Paused, MediaState.PlaybackCompleted);
        if (state) {
            mMediaPlayer.seekTo(time);
        }
        return state;
    }

    /**
     * 6.Prepared/Started/Stopped/Paused/PlaybackCompleted -> Stopped
     * 停止播放
     */
    public void stop() {
        // Runs in Preparing, Prepared, Started, Paused and PlaybackCompleted; Stopped is excluded
        // so a repeat stop does nothing.
        if (!inState(MediaState.Idle, MediaState.Initialized,MediaState.Error,MediaState.End, MediaState.Stopped)) {
            mMediaPlayer.stop();
            setState(MediaState.Stopped);
        }
    }

    /**
     * * 7.Any -> Idle
     * 重置播放器,播放器需要网络请求时,网络请求中切歌的处理
     */
    public void reset() {
        LogHelper.e(this, "reset", mState);
        if (!inState(MediaState.Idle)) {
            // While an async prepare is pending the player is replaced rather than reset, so a new
            // data source can go onto a fresh player right away.
            if (mState == MediaState.Preparing) {
                final MediaPlayer mediaPlayer = mMediaPlayer;
                // The listeners are cleared here, before the wrapper moves back to Idle, so a late
                // prepared or error callback from the old player cannot change its state.
                setListener(mediaPlayer, true);
                // The old player is released on its own thread so reset returns without waiting
                // for that release.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mediaPlayer.release();
                    }
                });
                thread.start();
                mMediaPlayer = new MediaPlayer();
                // The new player gets the stored listeners, so callers need not register them
                // again.
                setListener(mMediaPlayer,false);
            } else {
                // Other states reuse the same player through MediaPlayer.reset.
                mMediaPlayer.reset();
            }
            setState(MediaState.Idle);
        }
    }

    /**
     * * 8.Any -> End
     * 释放播放器
     */
    public void release() {
        LogHelper.e(this, "release", mState);
        // No state guard: it runs in any state and leaves the wrapper in End.
        mMediaPlayer.release();
        setState(MediaState.End);
    }

    /**
     * @return true 正在播放,包括准备播放
     */
    public boolean isPlaying() {
        LogHelper.e(this, "isPlaying", mState);
        // Counts Preparing as playing, so a track that is still loading reports true before any
        // sound.
        return inState(MediaState.Started,MediaState.Preparing);
    }

    /**
     * @return true 已经开始播放
     */
    public boolean isStarted() {
        return mState == MediaState.Started;
    }

    /**
     * 是否可以播放
     * @return true 可以播放
     */
    public boolean canPlay() {
        // True from Preparing through PlaybackCompleted; false in Idle, Initialized, Stopped,
        // Error and End.
        return inState(MediaState.Preparing, MediaState.Prepared, MediaState.Started, MediaState.Paused, MediaState.PlaybackCompleted);
    }

    public int getCurrentPosition() {
        LogHelper.e(this, "getCurrentPosition", mState);
        // Returns 0 without querying the player in Idle, Initialized, Preparing, Error or End.
        return inState(MediaState.Prepared, MediaState.Started, MediaState.Paused, MediaState.Stopped, MediaState.PlaybackCompleted) ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        LogHelper.e(this, "getDuration", mState);
        return inState(MediaState.Prepared, MediaState.Started, MediaState.Paused, MediaState.Stopped, MediaState.PlaybackCompleted) ? mMediaPlayer.getDuration() : 0;
    }

    /**
     * Each setter records its listener for setListener and also attaches it to the current player
     * at once.
     */
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener mOnPreparedListener) {
        this.mOnPreparedListener = mOnPreparedListener;
        mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener mOnCompletionListener) {
        this.mOnCompletionListener = mOnCompletionListener;
        mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener mOnErrorListener) {
        this.mOnErrorListener = mOnErrorListener;
        mMediaPlayer.setOnErrorListener(mOnErrorListener);
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener) {
        this.mOnSeekCompleteListener = mOnSeekCompleteListener;
        mMediaPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener) {
        this.mOnBufferingUpdateListener = mOnBufferingUpdateListener;
        mMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener mOnInfoListener) {
        this.mOnInfoListener = mOnInfoListener;
        mMediaPlayer.setOnInfoListener(mOnInfoListener);
    }

    /**
     * Reference comparison works for enum constants; a null or empty list yields false.
     */
    private boolean inState(MediaState... state) {
        if (state != null && state.length > 0) {
            for (int i = 0; i < state.length; i++) {
                if (mState == (state[i])) {
                    return true;
                }
            }
        }
        return false;
    }
}
