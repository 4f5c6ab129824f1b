/*
 * Static helpers over MediaSessionCompat queue items: find an item's position by queue id or by
 * media id, check a position against a queue's bounds, compare two queues, and build the queue's
 * display title. Every one of them accepts a null queue.
 */
package com.lanrirel.audioplayer.utils;

import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import java.util.List;

/**
 * Lookups and comparisons on play queues. Queue items are told apart by queue id and media id.
 */
public class QueueHelper {

    /**
     * Linear scan that returns the first match's position, so with duplicate ids the earliest one
     * wins; a null queue or no match gives -1.
     */
    public static int getMusicIndexOnQueue(Iterable<MediaSessionCompat.QueueItem> queue, long queueId) {
        if (queue != null) {
            int index = 0;
            for (MediaSessionCompat.QueueItem item : queue) {
                if (item.getQueueId() == queueId) {
                    return index;
                }
                index++;
            }
        }
        return -1;
    }

    /**
     * A null mediaId gives -1, and items without a media id never match.
     */
    public static int getMusicIndexOnQueue(Iterable<MediaSessionCompat.QueueItem> queue, String mediaId) {
        if (queue != null && mediaId != null) {
            int index = 0;
            for (MediaSessionCompat.QueueItem item : queue) {
                if (mediaId.equals(item.getDescription().getMediaId())) {
                    return index;
                }
                index++;
            }
        }
        return -1;
    }

    /**
     * True only for 0 ≤ index < size, so the -1 returned by the lookups above is rejected.
     */
    public static boolean isIndexPlayable(int index, List<MediaSessionCompat.QueueItem> queue) {
        return queue != null && index >= 0 && index < queue.size();
    }

    /**
     * Same size and, position by position, the same queue id and media id. Two nulls are equal.
     */
    public static boolean equals(List<MediaSessionCompat.QueueItem> list1, List<MediaSessionCompat.QueueItem> list2) {
        if (list1 == list2) {
            return true;
        }
        if (list1 == null || list2 == null || list1.size() != list2.size()) {
            return false;
        }
        for (int i = 0; i < list1.size(); i++) {
            MediaSessionCompat.QueueItem item1 = list1.get(i);
            MediaSessionCompat.QueueItem item2 = list2.get(i);
            if (item1.getQueueId() != item2.getQueueId()
                    || !TextUtils.equals(item1.getDescription().getMediaId(), item2.getDescription().getMediaId())) {
                return false;
            }
        }
        return true;
    }

    public static String buildQueueTitle(List<MediaSessionCompat.QueueItem> queue) {
        // The item count goes inside the parentheses; a null queue shows 0.
        return "播放列表(" + (queue == null ? 0 : queue.size()) + ")";
    }
}
