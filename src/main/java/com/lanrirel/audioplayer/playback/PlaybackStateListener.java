/*
 * Receives playback updates for display: state changes with a force flag, the current item's
 * metadata, repeat mode, buffer percent, visualizer bytes, queue contents, and codec position with
 * duration and buffered position.
 */
package com.lanrirel.audioplayer.playback;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import java.util.List;

public interface PlaybackStateListener {
    void onPlaybackStateChanged(PlaybackStateCompat state, boolean forceUpdate);

    void onMusicChanged(MediaMetadataCompat metadata);

    void onRepeatModeChanged(int repeatMode);

    void onBufferUpdate(int percent);

    void onVisualizerChanged(byte[] data);

    void onQueueChanged(List<MediaSessionCompat.QueueItem> queueItems);

    void onProgressUpdate(long codecPosition, long duration, long bufferPosition);
}
