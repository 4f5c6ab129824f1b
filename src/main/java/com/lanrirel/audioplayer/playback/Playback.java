package com.lanrirel.audioplayer.playback;

import android.media.audiofx.Visualizer;
import android.support.v4.media.session.MediaSessionCompat;

/**
 * Interface representing either Local or Remote Playback. The {@link MediaSessionCompat}
 * receives updates through the {@link Callback} to its own callback when it invokes
 * playback commands directly on this object.
 */
public interface Playback {

    /**
     * Takes no item, unlike play(QueueItem), so it acts on whatever item the implementation
     * already holds.
     */
    void start();

    /**
     * Stop the current playback screen
     *
     * @param notifyListeners if true and a callback has been set by setCallback,
     *            callback.onPlaybackStatusChanged will be called after the specified state has been
     *            set.
     */
    void stop(boolean notifyListeners);

    /**
     * 设置播放状态
     */
    void setState(int state);

    /**
     * @return The current state @PlaybackStateCompat.State.
     */
    int getState();

    /**
     * @return boolean indicating whether the player is connected or not
     */
    boolean isConnected();

    /**
     * @return boolean indicating whether the player is playing or not
     */
    boolean isPlaying();

    /**
     * @return pos if currently playing an item
     */
    int getCurrentStreamPosition();

    /**
     * Set the latest playback position.
     * @param pos position
     */
    void setCurrentStreamPosition(int pos);

    /**
     * Queries the underlying stream and update the internal last known stream position.
     */
    void updateLastKnownStreamPosition();

    /**
     * @return playback duration of the underlying media player.
     */
    int getDuration();

    /**
     * Updates the current buffering position.
     */
    void updateBufferPosition();

    /**
     * Start/setup the playback.
     * Resources/listeners would be allocated by implementations.
     * @param queueItem  The item to play
     */
    void play(MediaSessionCompat.QueueItem queueItem);

    /**
     * Pause the current playback screen.
     */
    void pause();

    /**
     * Seek to a specific position in milliseconds.
     * 毫秒
     * @param position The position to seek to, in milliseconds
     */
    void seekTo(int position);

    /**
     * Notifies that the record audio permission has been granted.
     */
    void notifyRecordAudioPermissionGranted();

    /**
     * Release all the resources could be released
     */
    void release();

    /**
     * @param callback the callback
     */
    void setCallback(Callback callback);

    /**
     * Events sent back from an implementation. The state passed to onPlaybackStatusChanged uses
     * the same int values as getState. The waveform and FFT callbacks carry Visualizer captures,
     * and a Visualizer needs the record-audio permission, which is why
     * notifyRecordAudioPermissionGranted exists.
     */
    interface Callback {

        /**
         * 缓冲进度更新
         */
        void onBufferingUpdate(int percent);

        /**
         * 播放完成
         */
        void onCompletion();

        /**
         * 播放状态改变
         */
        void onPlaybackStatusChanged(int state);

        /**
         * @param error to be added to the PlaybackState
         */
        void onError(String error);


        /**
         * Called on measurement of sampled bytes
         * @param visualizer visualizer
         * @param sample bytes sampled
         * @param samplingRate sampling rate
         */
        void onWaveFormDataCapture(Visualizer visualizer, byte[] sample, int samplingRate);

        /**
         * onFftDataCapture
         * @param visualizer visualizer
         * @param fft  bytes sampled
         * @param samplingRate sampling rate
         */
        void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate);

    }
}
