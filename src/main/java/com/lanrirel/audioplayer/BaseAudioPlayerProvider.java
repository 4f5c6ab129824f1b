package com.lanrirel.audioplayer;

import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import java.util.List;

/**
 * Audio play db interface
 */

public interface BaseAudioPlayerProvider {
    /**
     * queue
     * @return queue list
     */
    List<MediaSessionCompat.QueueItem> getQueue();

    /**
     * Counterpart of getQueue; whatever list is stored here is what getQueue is expected to return
     * later.
     */
    void saveQueue(List<MediaSessionCompat.QueueItem> queues);

    /**
     * Play the downloaded music path
     * @param item queue item
     * @return downloaded music path
     */
    String getDownloadedMusicPath(MediaSessionCompat.QueueItem item);

    /**
     * Cache the music path
     * @param context context
     * @param mediaId media id
     * @return cached music path
     */
    String getCacheMusicPath(Context context, String mediaId);

    /**
     * Start cache the download
     * @param context context
     * @param mediaId media id
     * @param url music url path
     */
    void startCacheDownload(Context context, String mediaId, String url);

    /**
     * Get a repeat mode
     * @return repeat mode
     */
    int getRepeatMode();

    void saveRepeatMode(int mode);

    /**
     * Get the base url of the music url interface
     * @return base url
     */
    String getBaseUrl();

    /**
     * Save the playback history
     * @param mediaMetadata current media metadata
     */
    void savePlayHistory(MediaMetadataCompat mediaMetadata);

    /**
     * Returns a single queue item, so a caller can restore one track rather than a whole queue.
     */
    MediaSessionCompat.QueueItem getLastPlayHitory();

    /**
     * Given as a Class<?> so the library can refer to the player screen without a compile-time
     * dependency on it.
     */
    Class<?> getMusicPlayerActivity();
}
