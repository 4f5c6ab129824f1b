/*
 * Each test drives a QueueManager built on the Robolectric application. Its listener keeps only
 * the queues handed to onQueueUpdated. Songs come from item(), where the media id doubles as the
 * title, plus a chosen queue id. A test loads a list with setCurrentQueue, then skips, adds or
 * deletes, and reads the current song's media id.
 */
package com.lanrirel.audioplayer.playback;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat.QueueItem;
import android.support.v4.media.session.PlaybackStateCompat;

import com.lanrirel.audioplayer.utils.QueueHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The queue rules the player rests on: shuffle and back, skipping round, add next, delete.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QueueRulesTest {
    /**
     * Appended on every onQueueUpdated, so the last entry is the latest published queue.
     */
    private final List<List<QueueItem>> published = new ArrayList<>();
    private final QueueManager queue = new QueueManager(RuntimeEnvironment.getApplication(),
            RuntimeEnvironment.getApplication().getResources(), new QueueManager.MetadataUpdateListener() {
        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
        }

        @Override
        public void onMetadataRetrieveError() {
        }

        @Override
        public void onQueueUpdated(String title, List<QueueItem> newQueue) {
            published.add(newQueue);
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
        }
    });

    private static QueueItem item(String mid, long queueId) {
        Bundle extras = new Bundle();
        // Subtitle, URI and extras are empty placeholders. Only the media id and queue id are
        // asserted on.
        return new QueueItem(new MediaDescriptionCompat.Builder().setMediaId(mid).setTitle(mid).setSubtitle("").setMediaUri(android.net.Uri.parse(""))
                .setExtras(extras).build(), queueId);
    }

    private static List<QueueItem> songs(int count) {
        List<QueueItem> list = new ArrayList<>();
        // Song i has media id "m"+i and queue id i, so ids and positions agree until a test edits
        // the list.
        for (int i = 0; i < count; i++) list.add(item("m" + i, i));
        return list;
    }

    private String current() {
        // Throws if there is no current song, which is why the delete test calls getCurrentMusic
        // directly for the empty case.
        return queue.getCurrentMusic().getDescription().getMediaId();
    }

    @Test
    public void shuffleKeepsTheSongAndOrderComesBack() {
        List<QueueItem> list = songs(20);
        // The list is loaded in no-repeat mode starting at m7, then switched to repeat-all. The
        // next assertion expects that switch to change the play order.
        queue.setCurrentQueue(list, PlaybackStateCompat.REPEAT_MODE_NONE, "m7");
        queue.setRepeatMode(PlaybackStateCompat.REPEAT_MODE_ALL);
        assertEquals("m7", current());
        List<String> order = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            queue.skipQueuePosition(1);
            order.add(current());
        }
        // This is plain list order taken from m7: m8 to m19, then round to m0 to m7.
        assertFalse("shuffled", order.equals(Arrays.asList("m8", "m9", "m10", "m11", "m12", "m13", "m14", "m15", "m16",
                "m17", "m18", "m19", "m0", "m1", "m2", "m3", "m4", "m5", "m6", "m7")));
        // the same list again keeps the shuffled order; list order comes back with the current song
        queue.setCurrentQueue(songs(20), PlaybackStateCompat.REPEAT_MODE_ALL, current());
        // Back to no-repeat, where the next song is the list successor; for example, m19 is
        // followed by m0.
        queue.setRepeatMode(PlaybackStateCompat.REPEAT_MODE_NONE);
        String now = current();
        queue.skipQueuePosition(1);
        assertEquals("m" + (Integer.parseInt(now.substring(1)) + 1) % 20, current());
    }

    @Test
    public void skippingGoesRoundAndOneSongHasNoNeighbours() {
        queue.setCurrentQueue(songs(3), PlaybackStateCompat.REPEAT_MODE_NONE, "m2");
        // Skipping forward from the last song, m2, wraps round to m0 and reports success.
        assertTrue(queue.skipQueuePosition(1));
        assertEquals("m0", current());
        queue.skipQueuePosition(-1);
        assertEquals("m2", current());
        // A null starting id on a one-song list leaves that song current with neither a next nor a
        // previous song.
        queue.setCurrentQueue(songs(1), PlaybackStateCompat.REPEAT_MODE_NONE, null);
        assertNull(queue.getNextMusic());
        assertNull(queue.getPreviousMusic());
    }

    @Test
    public void addNextPutsTheSongAfterTheCurrentOneOnce() {
        queue.setCurrentQueue(songs(4), PlaybackStateCompat.REPEAT_MODE_NONE, "m1");
        // The queue id -10 is not kept: the added song gets one past the largest id already
        // present.
        queue.addNextItemIfNoExist(item("new", -10));
        // m3 is already queued, so it is moved to just after the current song rather than added
        // twice.
        queue.addNextItemIfNoExist(item("m3", -10));
        // The assertions read the queue this call publishes through onQueueUpdated.
        queue.updateQueueComplete();
        List<QueueItem> list = published.get(published.size() - 1);
        List<String> ids = new ArrayList<>();
        for (QueueItem q : list) ids.add(q.getDescription().getMediaId());
        // "new" first went after m1; moving m3 after m1 then pushed "new" one place back.
        assertEquals(Arrays.asList("m0", "m1", "m3", "new", "m2"), ids);
        assertEquals(4, list.get(3).getQueueId()); // one past the largest id
        assertEquals(5, queue.getCurrentQueueSize()); // moved, not doubled
        queue.skipQueuePosition(1);
        assertEquals("m3", current());
    }

    @Test
    public void deletingTheCurrentSongMovesToTheNextOrBackToTheFirst() {
        queue.setCurrentQueue(songs(3), PlaybackStateCompat.REPEAT_MODE_NONE, "m1");
        // Removing the current m1 makes the following song, m2, current.
        queue.deleteQueue(1);
        assertEquals("m2", current());
        // Only two songs remain, so 2 here names m2 by its queue id. With the last song gone, the
        // current song falls back to the first, m0.
        queue.deleteQueue(2);
        assertEquals("m0", current());
        queue.deleteQueue(0);
        assertEquals(0, queue.getCurrentQueueSize());
        assertNull(queue.getCurrentMusic());
    }

    @Test
    public void queuesAreTheSameByQueueIdAndMediaId() {
        // Two lists are equal item by item on queue id and media id. Two nulls are equal; a list
        // and null are not.
        assertTrue(QueueHelper.equals(songs(3), songs(3)));
        assertTrue(QueueHelper.equals(null, null));
        assertFalse(QueueHelper.equals(songs(3), null));
        List<QueueItem> other = songs(3);
        // Same queue id 2 but a different media id, so the lists differ.
        other.set(2, item("m9", 2));
        assertFalse(QueueHelper.equals(songs(3), other));
        assertEquals(2, QueueHelper.getMusicIndexOnQueue(songs(3), "m2"));
        // The long overload looks up a queue id. None is 7, so the result is -1.
        assertEquals(-1, QueueHelper.getMusicIndexOnQueue(songs(3), 7L));
    }
}
