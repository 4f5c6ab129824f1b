/*
 * Fans media-session events out to registered PlaybackStateListener objects and, when enabled at
 * construction, drives a periodic progress tick. Each update method forwards its argument to every
 * listener in registration order. updatePlaybackState also remembers the latest state and starts
 * or stops the tick from it. The tick runs on a single-thread scheduler that posts onto a Handler,
 * so updateProgress runs on the thread that built this object and estimates the position from the
 * stored state. onDestroy must come last, because it shuts the scheduler down for good.
 */
package com.lanrirel.audioplayer.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.lanrirel.audioplayer.playback.PlaybackStateListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class PlayBackStateManger {
    /**
     * Created on the first non-null add and null until then, which is why every dispatch checks
     * for null as well as empty.
     */
    private List<PlaybackStateListener> mPlaybackStateListeners;
    private final boolean enableProgressMonitor;
    /**
     * Milliseconds between progress ticks once the repeating task is running.
     */
    private static final long PROGRESS_UPDATE_INTERNAL = 1000L;
    /**
     * Milliseconds from scheduling to the first tick.
     */
    private static final long PROGRESS_UPDATE_INITIAL_INTERVAL = 100L;

    // Executor and handler exist only when the progress monitor is enabled
    @Nullable
    private final ScheduledExecutorService mExecutorService;
    private ScheduledFuture<?> mScheduleFuture;
    @Nullable
    private final Handler mHandler;
    /**
     * Last state passed to updatePlaybackState, possibly null; updateProgress reads it to compute
     * the position.
     */
    PlaybackStateCompat mLastPlaybackState;


    /**
     * Counts connecting and buffering as playing, so callers such as the control-visibility check
     * treat a stream that is still loading as active.
     */
    public static boolean isPlayingState(int state) {
        return state == PlaybackStateCompat.STATE_PLAYING
                || state == PlaybackStateCompat.STATE_CONNECTING
                || state == PlaybackStateCompat.STATE_BUFFERING;
    }

    public PlayBackStateManger(boolean enableProgressMonitor) {
        this.enableProgressMonitor = enableProgressMonitor;

        if (enableProgressMonitor) {
            mExecutorService = Executors.newSingleThreadScheduledExecutor();
            // The no-argument Handler binds to the Looper of the constructing thread, so that
            // thread needs a Looper; progress callbacks later run there.
            mHandler = new Handler();
        } else {
            mExecutorService = null;
            mHandler = null;
        }
    }

    public void addListener(PlaybackStateListener playbackStateListener) {
        if (playbackStateListener != null) {
            if (mPlaybackStateListeners == null) {
                mPlaybackStateListeners = new ArrayList<>();
            }
            // Adding the same listener twice is ignored, so it gets each event once.
            if (!mPlaybackStateListeners.contains(playbackStateListener)) {
                mPlaybackStateListeners.add(playbackStateListener);
            }
        }
    }

    public void removeListener(PlaybackStateListener playbackStateListener) {
        if (playbackStateListener != null && mPlaybackStateListeners != null) {
            mPlaybackStateListeners.remove(playbackStateListener);
        }
    }

    public void updateMetadata(MediaMetadataCompat metadata) {
        if (mPlaybackStateListeners != null && !mPlaybackStateListeners.isEmpty()) {
            for (PlaybackStateListener playbackStateListener : mPlaybackStateListeners) {
                playbackStateListener.onMusicChanged(metadata);
            }
        }
    }

    public void updateVisualizer(byte[] visualizerData) {
        // Null visualizer data is dropped rather than passed on.
        if (visualizerData != null && mPlaybackStateListeners != null && !mPlaybackStateListeners.isEmpty()) {
            for (PlaybackStateListener playbackStateListener : mPlaybackStateListeners) {
                playbackStateListener.onVisualizerChanged(visualizerData);
            }
        }
    }

    public void updateBuffer(int percent) {
        if (mPlaybackStateListeners != null && !mPlaybackStateListeners.isEmpty()) {
            for (PlaybackStateListener playbackStateListener : mPlaybackStateListeners) {
                playbackStateListener.onBufferUpdate(percent);
            }
        }
    }

    public void updateRepeatMode(Bundle extras) {
        if (extras == null) {
            return;
        }

        // Repeat mode is forwarded only when the extras carry this key; otherwise listeners keep
        // the mode they last received.
        if (!extras.containsKey("KEY_REPEAT_MODE_EXTRA")) {
            return;
        }
        if (mPlaybackStateListeners != null && !mPlaybackStateListeners.isEmpty()) {
            for (PlaybackStateListener playbackStateListener : mPlaybackStateListeners) {
                playbackStateListener.onRepeatModeChanged(extras.getInt("KEY_REPEAT_MODE_EXTRA"));
            }
        }
    }

    public void updatePlaybackState(PlaybackStateCompat playbackState, boolean notify) {
        // Stored before the listeners run, so a later updateProgress sees this state even when it
        // is null.
        mLastPlaybackState = playbackState;
        if (mPlaybackStateListeners != null && !mPlaybackStateListeners.isEmpty()) {
            for (PlaybackStateListener playbackStateListener : mPlaybackStateListeners) {
                playbackStateListener.onPlaybackStateChanged(playbackState, notify);
            }
        }
        if (enableProgressMonitor) {
            if (playbackState == null) {
                stopSeekbarUpdate();
                return;
            }
            // Only STATE_PLAYING keeps the tick alive; paused, buffering, stopped and every other
            // state cancel it, so the shown position stops advancing.
            switch (playbackState.getState()) {
                case PlaybackStateCompat.STATE_PLAYING:
                    scheduleSeekbarUpdate();
                    break;
                default:
                    stopSeekbarUpdate();
                    break;
            }
        }
    }

    public void updateQueueList(List<MediaSessionCompat.QueueItem> queue) {
        if (mPlaybackStateListeners != null && !mPlaybackStateListeners.isEmpty()) {
            for (PlaybackStateListener playbackStateListener : mPlaybackStateListeners) {
                playbackStateListener.onQueueChanged(queue);
            }
        }
    }

    private final Runnable mUpdateProgressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    /**
     * Does nothing with the monitor off. Otherwise the position is the stored one plus, while
     * playing, the milliseconds since it was recorded times the playback speed: position 30000,
     * recorded 2000 ms ago at speed 1.0, gives 32000. With no stored state, position and buffered
     * are both 0.
     */
    public void updateProgress() {
        if (enableProgressMonitor) {
            long pos = 0, buffered = 0;
            if (mLastPlaybackState != null) {
                pos = mLastPlaybackState.getPosition();
                if (mLastPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
                    long timeDelta = SystemClock.elapsedRealtime() -
                            mLastPlaybackState.getLastPositionUpdateTime();
                    pos += (int) timeDelta * mLastPlaybackState.getPlaybackSpeed();
                }
                buffered = mLastPlaybackState.getBufferedPosition();
            }
            if (mPlaybackStateListeners != null && !mPlaybackStateListeners.isEmpty()) {
                for (PlaybackStateListener playbackStateListener : mPlaybackStateListeners) {
                    // The buffered position fills both the second and the third argument.
                    playbackStateListener.onProgressUpdate(pos, buffered, buffered);
                }
            }
        }
    }

    /**
     * Cancels any earlier repeating task first, so at most one tick is active; after onDestroy has
     * shut the scheduler down this does nothing.
     */
    public void scheduleSeekbarUpdate() {
        if (enableProgressMonitor) {
            stopSeekbarUpdate();
            if (!mExecutorService.isShutdown()) {
                mScheduleFuture = mExecutorService.scheduleAtFixedRate(
                        new Runnable() {
                            @Override
                            public void run() {
                                // The scheduler thread only posts; the update itself runs on the
                                // Handler's thread.
                                mHandler.post(mUpdateProgressTask);
                            }
                        }, PROGRESS_UPDATE_INITIAL_INTERVAL,
                        PROGRESS_UPDATE_INTERNAL, TimeUnit.MILLISECONDS);
            }
        }
    }

    public void stopSeekbarUpdate() {
        if (mScheduleFuture != null) {
            // Passing false lets a tick that is already running finish, and a runnable already
            // posted to the Handler may still deliver one more update.
            mScheduleFuture.cancel(false);
        }
    }

    /**
     * After this, scheduleSeekbarUpdate does nothing because the scheduler reports itself shut
     * down.
     */
    public void onDestroy() {
        if (enableProgressMonitor) {
            stopSeekbarUpdate();
            mExecutorService.shutdown();
        }
    }
}
