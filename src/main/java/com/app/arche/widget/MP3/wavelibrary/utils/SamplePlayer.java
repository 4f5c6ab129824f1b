/*
 * Wraps one Android MediaPlayer, prepared synchronously from a file path in the constructor, and
 * exposes start, pause, stop, seek and position queries on it. Both normal completion and playback
 * errors are passed to the same optional OnCompletionListener. After release() the player
 * reference is null: the null-checked methods then do nothing, but start, getTotalPosition and
 * getCurrentPosition must only be called before release.
 */
package com.app.arche.widget.MP3.wavelibrary.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

public class SamplePlayer {
    /**
     * 音乐播放控制监听器
     */
    public interface OnCompletionListener {
        /**
         * 播放完成
         */
        public void onCompletion();
    }
    private String mFilename;
    private SoundFile mSoundFile;
    private int mPlaybackStart;		// Where we should start playback.
    private Thread mPlayThread;
    private boolean mKeepPlaying;
    private boolean mIsPlaying;
    private MediaPlayer mMediaPlayer = null;
    private OnCompletionListener mListener;
    /**
     * prepare() blocks until the source is ready; an IOException is only printed, so construction
     * still finishes, with the player left unprepared.
     */
    public SamplePlayer(SoundFile sf,String path) {
        mIsPlaying = false;
        mSoundFile = sf;
        mPlaybackStart = 0;
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 播放完毕监听
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.d("ouyang","// 播放完成监听--播放完成");
                if(mListener!=null) {
                    mListener.onCompletion();
                }
            }
        });
        // 异常监听
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.d("ouyang","");
                if(mListener!=null) {
                    mListener.onCompletion();
                }
                // Returning true marks the error as handled, so MediaPlayer does not also fire its
                // own completion callback; the listener is called directly above instead.
                return true;
            }
        });
        mPlayThread = null;
        mKeepPlaying = true;
        mListener = null;
    }
    public void setOnCompletionListener(OnCompletionListener l) {
        mListener = l;
    }
    /**
     * 是否播放
     */
    public boolean isPlaying() {
        return mMediaPlayer !=null ?mMediaPlayer.isPlaying() : false;
    }
    /**
     * 是否暂停
     */
    public boolean isPaused() {
        // True for any live player that is not playing, so a stopped or finished player also
        // counts as paused.
        return mMediaPlayer != null && !mMediaPlayer.isPlaying();
    }
    /**
     * 开始播放
     */
    public void start() {
        // The guard makes a second start() while playing do nothing; after pause() it resumes from
        // the paused position.
        if (!isPlaying()) {
            mKeepPlaying = true;
            mMediaPlayer.start();
        }
    }
    /**
     * 暂停播放
     */
    public void pause() {
        if (isPlaying()) {
            mMediaPlayer.pause();
        }
    }
    /**
     * 停止播放
     */
    public void stop() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
        }
    }
    /**
     * 释放资源
     */
    public void release() {
        // Playback is stopped first, then the native resources are freed and the reference cleared
        // so later null checks fail.
        stop();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mMediaPlayer = null;
    }
    public void seekTo(int msec) {
        if (mMediaPlayer != null) {
            // The position is in milliseconds, e.g. 1500 seeks to 1.5 seconds.
            mMediaPlayer.seekTo(msec);
        }
    }
    public int  getTotalPosition(){
        // The duration is in milliseconds.
        return mMediaPlayer.getDuration();
    }
    public int  getCurrentPosition(){
        int totalPOs = mMediaPlayer.getDuration();
        return mMediaPlayer.getCurrentPosition();
    }
}
