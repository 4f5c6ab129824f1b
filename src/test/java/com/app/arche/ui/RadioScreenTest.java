/*
 * Tests the player screen's controls, repeat modes, lyrics view and queue sheet, driving the media
 * session through PlayerHost's shadows and the test clock. Each test opens the screen one of two
 * ways: openFromRadioTab plays the recommended songs, and openFromList plays a library list of
 * user "1" starting at song "1"; both wait until the title shows that song. The text, player and
 * fragment helpers read the opened screen's views, media controller and fragments, so an open
 * method must run first.
 */
package com.app.arche.ui;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.arche.MyApplication;
import com.app.arche.PlayerHost;
import com.app.arche.TestHelper;
import com.app.arche.widget.lrc.LrcView;
import com.brilator.BrilaTorApp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.app.arche.PlayerHost.controller;
import static com.app.arche.PlayerHost.queue;
import static com.app.arche.TestHelper.tap;
import static com.app.arche.PlayerHost.waitPlaying;
import static com.app.arche.TestHelper.advance;
import static com.app.arche.TestHelper.next;
import static com.app.arche.TestHelper.server;
import static com.app.arche.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player screen (controls, repeat modes), its lyrics and its queue list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayerHost.Sessions.class, PlayerHost.RealController.class})
public class RadioScreenTest {
    // Set by either open method and read by every helper.
    private RadioActivity radio;

    @Before
    public void setUp() {
        PlayerHost.start(server());
    }

    @After
    public void tearDown() {
        TestHelper.closeScreens();
    }

    /** The radio tab: the recommended songs play when nothing is queued, the player screen opens after. */
    private void openFromRadioTab() {
        // Logs in as user "2" before the main screen starts.
        PlayerHost.login(server(), "2");
        MainActivity main = TestHelper.start(MainActivity.class, null);
        waitFor(() -> MyApplication.gContext.mRecommendMusicList.size() == 4);
        main.findViewById(R.id.main_tab_radio).performClick();
        waitPlaying(main, "1");
        // With nothing queued, the radio tab starts the recommended songs with this toast and
        // stays on the main screen.
        assertEquals("正在为您播放推荐歌曲", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // The second tap opens the player screen only once the pager has left page 2.
        waitFor(() -> ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem() != 2);
        main.findViewById(R.id.main_tab_radio).performClick();
        radio = next(main, RadioActivity.class);
        waitFor(() -> "晨光".contentEquals(text(R.id.radio_song)));
    }

    /** A list played from the library opens the player screen. */
    private void openFromList() {
        PlayerHost.login(server(), "2");
        MusicLibraryActivity works = PlayerListsTest.library(MusicLibraryActivity.USER_MUSIC_OTHER, "1");
        waitFor(() -> TestHelper.rows(works.getWindow().getDecorView()).size() == 4);
        // Rows run 7, 3, 2, 1, so row 3 is song "1", and the queue takes the same order.
        TestHelper.row(works.getWindow().getDecorView(), 3).performClick(); // 晨光, of 7 3 2 1
        radio = next(works, RadioActivity.class);
        waitFor(() -> "晨光".contentEquals(text(R.id.radio_song)));
    }

    private CharSequence text(int id) {
        return ((TextView) radio.findViewById(id)).getText();
    }

    private MediaControllerCompat player() {
        return controller(radio);
    }

    @Test
    public void theRadioTabPlaysTheRecommendedSongsThenOpensThePlayer() {
        openFromRadioTab();
        // The queue holds the four recommended songs, ids 1, 2, 4 and 6.
        assertEquals(Arrays.asList("1", "2", "4", "6"), queue(radio));
    }

    @Test
    public void playerScreenPlaysPausesSkipsSeeksAndKeepsTheRepeatMode() {
        openFromList();
        // The song lasts ten seconds; advancing the clock 3000 ms moves the start label to 00:03.
        assertEquals("00:10", text(R.id.radio_end_time).toString());
        advance(3000);
        waitFor(() -> "00:03".contentEquals(text(R.id.radio_start_time)));

        View play = radio.findViewById(R.id.radio_play_btn);
        // Selected means playing; the first tap pauses and clears it, the second resumes song "1".
        assertTrue(play.isSelected());
        tap(play);
        waitFor(() -> player().getPlaybackState().getState() == PlaybackStateCompat.STATE_PAUSED && !play.isSelected());
        tap(play);
        waitPlaying(radio, "1");

        tap(radio.findViewById(R.id.radio_next_btn));
        // Song "1" is last in the queue 7, 3, 2, 1, so next wraps to "7" and previous returns to
        // "1".
        waitPlaying(radio, "7"); // round to the first
        tap(radio.findViewById(R.id.radio_prev_btn));
        waitPlaying(radio, "1");

        SeekBar seekBar = radio.findViewById(R.id.radio_seekbar);
        // Progress counts seconds: 6 becomes a seek to 6000 ms once the player fragment's
        // stop-tracking callback runs, which setProgress by itself does not trigger.
        seekBar.setProgress(6);
        ((SeekBar.OnSeekBarChangeListener) fragment(R.id.fragment_player)).onStopTrackingTouch(seekBar);
        waitFor(() -> player().getPlaybackState().getPosition() >= 6000);

        // list -> random -> single -> list, each kept for the next start
        View mode = radio.findViewById(R.id.radio_mode_btn);
        // Three taps step through these modes in order; each is checked both in the session extras
        // and in the player's shared preferences.
        int[] modes = {PlaybackStateCompat.REPEAT_MODE_ALL, PlaybackStateCompat.REPEAT_MODE_ONE, PlaybackStateCompat.REPEAT_MODE_NONE};
        for (int expected : modes) {
            tap(mode);
            waitFor(() -> player().getExtras().getInt("KEY_REPEAT_MODE_EXTRA") == expected);
            assertEquals(expected, RuntimeEnvironment.getApplication().getSharedPreferences("AUDIO_PLAYER_SP_NAME", 0)
                    .getInt("KEY_REPEAT_MODE_EXTRA", -1));
        }
        // The cycle has three steps, so two more taps from NONE go to ALL and then to ONE.
        tap(mode);
        tap(mode); // single: the song starts again when it ends
        waitFor(() -> player().getExtras().getInt("KEY_REPEAT_MODE_EXTRA") == PlaybackStateCompat.REPEAT_MODE_ONE);
        // Ten seconds of clock runs song "1" to its end, and repeat-one starts it again.
        advance(10000);
        waitPlaying(radio, "1");
    }

    @Test
    public void lyricsFollowThePlayAndSeekByDrag() {
        openFromList();
        ViewPager covers = radio.findViewById(R.id.radio_cover_pager);
        waitFor(() -> covers.getChildCount() > 0);
        // Tapping the cover swaps in the lyrics fragment and hides the player fragment.
        covers.getChildAt(0).performClick();
        waitFor(() -> fragment(R.id.fragment_lrc).isVisible() && fragment(R.id.fragment_player).isHidden());
        waitFor(() -> "写于一个失眠后的清晨。".contentEquals(text(R.id.textStory)));

        LrcView lrc = radio.findViewById(R.id.lrcView);
        // At 4.5 s the play is on the 4 s line, and the lyric fragment's progress bar counts whole
        // seconds, so it reads 4.
        advance(4500); // the lines follow the play: on "晨光落进来" (4 s)
        ProgressBar progress = fragment(R.id.fragment_lrc).getView().findViewById(R.id.progressBar);
        waitFor(() -> progress.getProgress() == 4);
        // 29 dp, turned into pixels by the screen density, is one line's height in the lyric view.
        float row = 29 * lrc.getResources().getDisplayMetrics().density; // one line: text and space
        // Dragging up by one line lands on the following line, and the play seeks to its 6 s
        // start.
        drag(lrc, row);
        waitFor(() -> player().getPlaybackState().getPosition() >= 6000); // the next line, at 6 s

        // Closing the lyrics brings the player fragment back.
        radio.findViewById(R.id.btnClose).performClick();
        waitFor(() -> fragment(R.id.fragment_player).isVisible());
    }

    @Test
    public void queueListMarksThePlayingSongSkipsDeletesAndClears() {
        openFromList();
        tap(radio.findViewById(R.id.radio_right_menu));
        Dialog list = ShadowDialog.getLatestDialog();
        assertTrue(list.isShowing());
        // The title counts the four queued songs.
        assertEquals("播放列表(4)", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        // TestHelper.layout lays the list out so its child views exist; it is called again after
        // each change so the children show the new state.
        RecyclerView rows = TestHelper.layout(list.findViewById(R.id.recyclerView));
        // Child 3 is song "1", the one playing, so its title is selected and child 1's is not.
        assertTrue(rows.getChildAt(3).findViewById(R.id.player_list_title).isSelected());
        assertFalse(rows.getChildAt(1).findViewById(R.id.player_list_title).isSelected());

        rows.getChildAt(1).performClick();
        // Child 1 is song "3"; tapping it plays that song and moves the selection there.
        waitPlaying(radio, "3");
        waitFor(() -> TestHelper.layout(rows).getChildAt(1).findViewById(R.id.player_list_title).isSelected());

        // Deleting child 2, song "2", leaves 7, 3, 1 and the title count drops to three.
        TestHelper.layout(rows).getChildAt(2).findViewById(R.id.player_list_delete).performClick();
        waitFor(() -> queue(radio).equals(Arrays.asList("7", "3", "1")));
        waitFor(() -> "播放列表(3)".contentEquals(((TextView) list.findViewById(R.id.tv_title)).getText()));

        list.findViewById(R.id.btn_clear).performClick();
        // Clearing empties the queue, removes the session's metadata and closes the player screen.
        waitFor(() -> queue(radio).isEmpty() && player().getMetadata() == null);
        assertTrue(radio.isFinishing());
    }

    private Fragment fragment(int container) {
        return radio.getSupportFragmentManager().findFragmentById(container);
    }

    // Sends down, move and up with one timestamp, starting at y 300 and ending dy pixels higher,
    // which the view takes as an upward drag by dy.
    private static void drag(View view, float dy) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 300 - dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 300 - dy, 0));
    }
}
