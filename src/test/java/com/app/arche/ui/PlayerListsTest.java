/*
 * Robolectric tests that drive the real screens listing songs (the personal library, the recommend
 * list, a user's page, a music dynamic) against a stub server, and check what lands in the
 * player's queue and what plays. Each test gets a fresh stub server, a started player host and
 * user 1 logged in, with PlayerHost's Sessions and RealController shadows installed; the screens
 * it opened are closed afterwards. The queue is read back through PlayerHost.queue as media ids in
 * order, and waitPlaying waits until a given id plays, so expectations are written as id lists
 * such as 7 3 2 1.
 */
package com.app.arche.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.arche.PlayerHost;
import com.app.arche.TestHelper;
import com.brilator.BrilaTorApp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static com.app.arche.PlayerHost.queue;
import static com.app.arche.PlayerHost.waitPlaying;
import static com.app.arche.TestHelper.next;
import static com.app.arche.TestHelper.server;
import static com.app.arche.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Songs and lists handed to the player from the screens that list them, and the
 * personal music lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayerHost.Sessions.class, PlayerHost.RealController.class})
public class PlayerListsTest {
    // Built fresh for each test in setUp; the user ids, song ids and titles asserted below come
    // from its data.
    private StubServer server;

    @Before
    public void setUp() {
        // The server must exist before PlayerHost.start, which is handed it, and the login after
        // that goes to the same server.
        server = server();
        PlayerHost.start(server);
        // With user 1 logged in, USER_MUSIC_MINE with a null uid lists user 1's four works, whose
        // queue reads 7 3 2 1 in every test here.
        PlayerHost.login(server, "1");
    }

    @After
    public void tearDown() {
        // Closing every screen keeps activities and dialogs of one test from being picked up by
        // the next test's waits.
        TestHelper.closeScreens();
    }

    /** MusicLibraryActivity as MainMineFragment and UserPageActivity launch it. */
    static MusicLibraryActivity library(int type, String uid) {
        // The uid extra is null for the logged-in user's own lists and an id such as "2" for
        // another user's works.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicLibraryActivity.class)
                .putExtra("type", type).putExtra("uid", uid);
        return TestHelper.start(MusicLibraryActivity.class, intent);
    }

    @Test
    public void aListPlaysInOrderFromTheTappedSongOrShuffled() {
        MusicLibraryActivity works = library(MusicLibraryActivity.USER_MUSIC_MINE, null);
        View root = works.getWindow().getDecorView();
        waitFor(() -> TestHelper.rows(root).size() == 4);
        // Row 1 is song 3: the whole list is queued in list order (7 3 2 1) and playback starts at
        // the tapped row, not at the list's head.
        TestHelper.row(root, 1).performClick(); // 山谷回声
        RadioActivity radio = next(works, RadioActivity.class);
        waitPlaying(radio, "3");
        assertEquals(Arrays.asList("7", "3", "2", "1"), queue(radio));

        RecommendListActivity recommend = TestHelper.start(RecommendListActivity.class, null);
        View list = recommend.getWindow().getDecorView();
        waitFor(() -> TestHelper.rows(list).size() == 4);
        // The recommend list's play button replaces the queue: the wait below needs four ids and
        // none of them 7, so nothing of the earlier queue is left.
        list.findViewById(R.id.rmd_play_text).performClick();
        RadioActivity shuffled = next(recommend, RadioActivity.class);
        // The order is shuffled, so only the size and the absence of 7 are checked, not a
        // sequence.
        waitFor(() -> queue(shuffled).size() == 4 && !queue(shuffled).contains("7"));
        Bundle extras = PlayerHost.controller(shuffled).getExtras();
        // Shuffled play also switches the repeat mode, read from the controller's extras, to
        // repeat-all.
        assertEquals(PlaybackStateCompat.REPEAT_MODE_ALL, extras.getInt("KEY_REPEAT_MODE_EXTRA"));
        waitFor(() -> PlayerHost.controller(shuffled).getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING);
    }

    @Test
    public void oneSongPlaysNowGoesNextOrGoesLast() {
        MusicLibraryActivity works = library(MusicLibraryActivity.USER_MUSIC_MINE, null);
        View root = works.getWindow().getDecorView();
        waitFor(() -> TestHelper.rows(root).size() == 4);
        TestHelper.row(root, 3).performClick(); // 晨光, the queue 7 3 2 1
        waitPlaying(works, "1");

        // a song of a user's page plays now
        UserPageActivity page = TestHelper.start(UserPageActivity.class,
                new Intent(works, UserPageActivity.class).putExtra("uid", "2"));
        RecyclerView opus = page.findViewById(R.id.opus_recyclerView);
        waitFor(() -> opus.getAdapter() != null && opus.getAdapter().getItemCount() > 0);
        // Playing one song now appends it to the end of the queue and plays it: 7 3 2 1 becomes 7
        // 3 2 1 6 with 6 playing.
        TestHelper.layout(opus).getChildAt(0).performClick(); // 旧吉他, user 2's newest
        waitPlaying(page, "6");
        assertEquals(Arrays.asList("7", "3", "2", "1", "6"), queue(page));

        // a music dynamic's "next" puts its song after the playing one
        DynamicDetailActivity dynamic = TestHelper.start(DynamicDetailActivity.class,
                new Intent(works, DynamicDetailActivity.class).putExtra("did", "5"));
        waitFor(() -> dynamic.findViewById(R.id.dymic_cover_nextplay) != null
                && dynamic.findViewById(R.id.dymic_cover_nextplay).isShown());
        // Dynamic 5 carries song 4; "next" inserts it right after the playing song 6, which is
        // last, so it lands at the end.
        dynamic.findViewById(R.id.dymic_cover_nextplay).performClick();
        waitFor(() -> queue(dynamic).size() == 6);
        assertEquals(Arrays.asList("7", "3", "2", "1", "6", "4"), queue(dynamic));

        // a row's menu puts a song at the end, once
        MusicLibraryActivity others = library(MusicLibraryActivity.USER_MUSIC_OTHER, "2");
        View list = others.getWindow().getDecorView();
        waitFor(() -> TestHelper.rows(list).size() == 3);
        // The same song is added twice; the wait is met at once on the second pass, so it is the
        // assertion after the loop that shows song 5 is queued only once.
        for (int i = 0; i < 2; i++) {
            TestHelper.row(list, 1).findViewById(R.id.rmd_item_menu).performClick(); // 城市边缘
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            PlayerHost.menuItem(ShadowDialog.getLatestDialog(), "加入播放列表").performClick();
            waitFor(() -> queue(others).size() == 7);
        }
        assertEquals(Arrays.asList("7", "3", "2", "1", "6", "4", "5"), queue(others));
        // Adding at the end leaves song 6, played from the user's page, still playing.
        waitPlaying(others, "6");
    }

    @Test
    public void nextOnASongEarlierInTheQueueKeepsTheSongPlayingAndComesAfterIt() {
        // the dynamic's screen first: each started screen moves the clock on, and songs last 10 s
        DynamicDetailActivity dynamic = TestHelper.start(DynamicDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DynamicDetailActivity.class).putExtra("did", "7")); // 夜航
        waitFor(() -> dynamic.findViewById(R.id.dymic_cover_nextplay) != null && dynamic.findViewById(R.id.dymic_cover_nextplay).isShown());
        View nextPlay = dynamic.findViewById(R.id.dymic_cover_nextplay);
        MusicLibraryActivity works = library(MusicLibraryActivity.USER_MUSIC_MINE, null);
        View root = works.getWindow().getDecorView();
        waitFor(() -> TestHelper.rows(root).size() == 4);
        TestHelper.row(root, 3).performClick(); // 晨光, the queue 7 3 2 1
        waitPlaying(works, "1");

        // Song 2 (dynamic 7) sat before the playing song 1; "next" moves it to just after it, so 7
        // 3 2 1 becomes 7 3 1 2 and song 1 keeps playing.
        nextPlay.performClick();
        waitFor(() -> queue(dynamic).equals(Arrays.asList("7", "3", "1", "2")));
        waitPlaying(dynamic, "1");
        // Picks up the RadioActivity that the row tap above started.
        RadioActivity radio = next(works, RadioActivity.class);
        // The radio's next button now reaches song 2, proving the move took effect in playback
        // order and not only in the list.
        TestHelper.tap(radio.findViewById(R.id.radio_next_btn));
        waitPlaying(radio, "2");
    }

    @Test
    public void personalListsShowWorksFavouritesDownloadsAndHistory() {
        // Each list's titles come back in the order its rows are shown.
        assertEquals(Arrays.asList("雨天", "山谷回声", "夜航", "晨光"), titles(library(MusicLibraryActivity.USER_MUSIC_MINE, null)));
        assertEquals(Arrays.asList("旧吉他", "城市边缘", "铁轨"), titles(library(MusicLibraryActivity.USER_MUSIC_OTHER, "2")));
        assertEquals(Arrays.asList("城市边缘", "铁轨"), titles(library(MusicLibraryActivity.LOCAL_HEART, null)));

        MusicLibraryActivity works = library(MusicLibraryActivity.USER_MUSIC_MINE, null);
        waitFor(() -> TestHelper.rows(works.getWindow().getDecorView()).size() == 4);
        // Row 2 is song 2; playing it writes a play record, which the history list shows first.
        TestHelper.row(works.getWindow().getDecorView(), 2).performClick(); // 夜航 plays: a play record
        waitPlaying(works, "2");
        assertEquals("夜航", titles(library(MusicLibraryActivity.LOCAL_HISTORY, null)).get(0));

        MusicLibraryActivity downloads = library(MusicLibraryActivity.LOCAL_DOWNLOAD, null);
        TextView empty = downloads.findViewById(R.id.textEmpty);
        // With no downloads there are no rows, so the empty text is checked instead; titles could
        // not be used, as it waits for at least one row.
        assertEquals("您还没有下载歌曲", empty.getText().toString());
    }

    // Waits until the list has at least one row, reads each row's bound item as a MusicInfo title,
    // and requires no more than five rows.
    private static List<String> titles(MusicLibraryActivity activity) {
        View root = activity.getWindow().getDecorView();
        waitFor(() -> !TestHelper.rows(root).isEmpty());
        List<String> titles = new java.util.ArrayList<>();
        for (Object row : TestHelper.rows(root)) titles.add(((com.app.arche.db.MusicInfo) row).title);
        assertTrue(titles.size() <= 5);
        return titles;
    }
}
