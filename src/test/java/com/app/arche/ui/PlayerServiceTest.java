/*
 * Robolectric tests of the music service around playback: the foreground notification and its
 * pause action, the lock screen started when the screen goes off, the dialog asking before playing
 * over mobile data, and what comes back after the service is stopped and started again. setUp
 * keeps the MusicService that PlayerHost.start returns, so its shadow's foreground notification
 * can be read, and logs in user 1, whose works queue as 7 3 2 1. Each waitFor(() -> true) after a
 * broadcast is there to let the broadcast be handled before the next started activity is checked.
 */
package com.app.arche.ui;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.TextView;

import com.app.arche.PlayerHost;
import com.app.arche.TestHelper;
import com.app.arche.db.MusicListInfo;
import com.app.arche.db.MusicRecentInfo;
import com.brilator.BrilaTorApp.R;
import com.lanrirel.audioplayer.service.MusicService;
import com.lanrirel.audioplayer.ui.LockActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubserver.StubServer;

import static com.app.arche.PlayerHost.controller;
import static com.app.arche.PlayerHost.queue;
import static com.app.arche.PlayerHost.waitPlaying;
import static com.app.arche.TestHelper.next;
import static com.app.arche.TestHelper.server;
import static com.app.arche.TestHelper.waitFor;
import static com.app.arche.ui.PlayerListsTest.library;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notification, the lock screen, the consent to mobile data, and the last queue
 * and play history kept across a start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayerHost.Sessions.class, PlayerHost.RealController.class})
public class PlayerServiceTest {
    private StubServer server;
    private MusicService service;
    // Broadcasts are sent on the application, and the lock screen's start is read from its shadow.
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = server();
        service = PlayerHost.start(server);
        PlayerHost.login(server, "1");
    }

    @After
    public void tearDown() {
        TestHelper.closeScreens();
    }

    // Opens user 1's works, waits for all four rows and taps one: row 0 is song 7, row 2 song 2,
    // row 3 song 1.
    private MusicLibraryActivity playWorks(int row) {
        MusicLibraryActivity works = library(MusicLibraryActivity.USER_MUSIC_MINE, null);
        waitFor(() -> TestHelper.rows(works.getWindow().getDecorView()).size() == 4);
        TestHelper.row(works.getWindow().getDecorView(), row).performClick();
        return works;
    }

    @Test
    public void notificationLockScreenAndMobileDataConsent() throws Exception {
        // On mobile data the first play asks for consent before any playback.
        PlayerHost.network(ConnectivityManager.TYPE_MOBILE);
        MusicLibraryActivity works = playWorks(0); // 雨天, over mobile data: asked first
        RadioActivity radio = next(works, RadioActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Until the dialog is answered the player reports an error state, not playing.
        assertEquals(PlaybackStateCompat.STATE_ERROR, controller(radio).getPlaybackState().getState());
        // The positive button gives consent, after which song 7 plays.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        waitPlaying(radio, "7");

        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("雨天", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        shown.actions[1].actionIntent.send(); // the notification's pause button
        waitFor(() -> controller(radio).getPlaybackState().getState() == PlaybackStateCompat.STATE_PAUSED);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // After pausing, the notification stays posted while the service has left the foreground.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertTrue(shadowOf(service).isForegroundStopped());

        // the screen goes off: nothing while paused, the lock screen while playing
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        waitFor(() -> true);
        // Paused, a screen-off starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        controller(radio).getTransportControls().play();
        waitPlaying(radio, "7");
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        waitFor(() -> true);
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
        LockActivity lockScreen = TestHelper.start(LockActivity.class, lock);
        waitFor(() -> "雨天".contentEquals(((TextView) lockScreen.findViewById(com.lanrirel.audioplayer.R.id.lock_txt1)).getText()));
        // The lock screen's next button moves from song 7 to song 3, the next in the queue.
        lockScreen.findViewById(com.lanrirel.audioplayer.R.id.lock_next_btn).performClick();
        waitPlaying(lockScreen, "3");
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF)); // already shown: not again
        waitFor(() -> true);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theLastQueueRepeatModeAndSongComeBackAndEachSongIsCountedOnce() {
        // The play count is read before anything plays, as the string the server stores.
        String plays = server.store.get("songs", "2").get("play_num").getAsString();
        MusicLibraryActivity works = playWorks(2); // 夜航
        waitPlaying(works, "2");
        MediaControllerCompat player = controller(works);
        // Pausing and playing again the same song must not count a second play.
        player.getTransportControls().pause();
        player.getTransportControls().play();
        waitPlaying(works, "2");
        player.getTransportControls().skipToNext();
        waitPlaying(works, "1");
        // Two recent records (songs 2 and 1) and four saved queue rows show the history and the
        // queue were stored locally.
        waitFor(() -> MusicRecentInfo.listAll(MusicRecentInfo.class).size() == 2
                && MusicListInfo.listAll(MusicListInfo.class).size() == 4);
        // Song 2's count rose by exactly one despite the pause and resume.
        assertEquals(String.valueOf(Integer.parseInt(plays) + 1), server.store.get("songs", "2").get("play_num").getAsString());
        // Repeat-one is set through the app's Player, and the wait checks the service reports it
        // in its extras.
        com.app.arche.Player.getInstans().setRepeatMode(works, PlaybackStateCompat.REPEAT_MODE_ONE, true);
        waitFor(() -> player.getExtras().getInt("KEY_REPEAT_MODE_EXTRA") == PlaybackStateCompat.REPEAT_MODE_ONE);

        // the app starts again: the service comes back with the last queue, mode and song
        PlayerHost.stopService();
        PlayerHost.startService();
        // The history screen supplies a controller for the restored service as well as the list
        // checked below.
        MusicLibraryActivity again = library(MusicLibraryActivity.LOCAL_HISTORY, null);
        MediaControllerCompat restored = controller(again);
        waitFor(() -> restored.getMetadata() != null);
        assertEquals(Arrays.asList("7", "3", "2", "1"), queue(again));
        assertEquals("1", restored.getMetadata().getDescription().getMediaId());
        assertEquals(PlaybackStateCompat.REPEAT_MODE_ONE, restored.getExtras().getInt("KEY_REPEAT_MODE_EXTRA"));
        // the history screen lists what was played, newest first
        View root = again.getWindow().getDecorView();
        waitFor(() -> TestHelper.rows(root).size() >= 2);
        // Newest first: song 1, played last, heads the history.
        assertEquals("晨光", ((com.app.arche.db.MusicInfo) TestHelper.rows(root).get(0)).title);
    }
}
