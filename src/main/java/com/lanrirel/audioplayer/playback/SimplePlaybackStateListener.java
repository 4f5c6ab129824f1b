/*
 * Supplies do-nothing bodies for five PlaybackStateListener callbacks, so a subclass overrides
 * only the playback events it needs.
 */
package com.lanrirel.audioplayer.playback;

import android.support.v4.media.session.MediaSessionCompat;

import java.util.List;

/**
 * Declared abstract, so it can't be instantiated directly; a listener must be a named or anonymous
 * subclass.
 */
public abstract class SimplePlaybackStateListener implements PlaybackStateListener {
    @Override
    public void onProgressUpdate(long currentPosition, long bufferedPosition, long totalDuration) {}
    @Override
    public void onBufferUpdate(int bufferedPercent) {}

    @Override
    public void onVisualizerChanged(byte[] visualizerBytes) {}

    @Override
    public void onRepeatModeChanged(int repeatMode) {}
    @Override
    public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {}
}
