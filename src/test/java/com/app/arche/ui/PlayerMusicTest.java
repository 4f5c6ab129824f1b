/*
 * Robolectric tests of a song's red heart and its download, driven through RadioActivity and the
 * library lists against a stub server. Each test starts a fresh server and player host;
 * playWorksOfUser1 logs in user 1 and plays song 1 from its works, and the tests then check both
 * what the screens show and what the server or the local database recorded.
 */
package com.app.arche.ui;

import android.app.Dialog;
import android.view.View;

import com.app.arche.PlayerHost;
import com.app.arche.TestHelper;
import com.app.arche.db.MusicDownloadInfo;
import com.app.arche.download.DownloadManager;
import com.app.arche.util.FileHelper;
import com.brilator.BrilaTorApp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import stubserver.StubServer;

import static com.app.arche.TestHelper.tap;
import static com.app.arche.PlayerHost.waitPlaying;
import static com.app.arche.TestHelper.next;
import static com.app.arche.TestHelper.server;
import static com.app.arche.TestHelper.waitFor;
import static com.app.arche.ui.PlayerListsTest.library;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A song's red heart (the player's and the row menu's) and its download.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayerHost.Sessions.class, PlayerHost.RealController.class})
public class PlayerMusicTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = server();
        // Unlike the list tests, no one is logged in here; playWorksOfUser1 does the login so each
        // test starts signed in as user 1.
        PlayerHost.start(server);
    }

    @After
    public void tearDown() {
        TestHelper.closeScreens();
    }

    private RadioActivity playWorksOfUser1() {
        PlayerHost.login(server, "1");
        MusicLibraryActivity works = library(MusicLibraryActivity.USER_MUSIC_MINE, null);
        waitFor(() -> TestHelper.rows(works.getWindow().getDecorView()).size() == 4);
        // Row 3 of user 1's works is song 1, queued as 7 3 2 1.
        TestHelper.row(works.getWindow().getDecorView(), 3).performClick(); // 晨光
        RadioActivity radio = next(works, RadioActivity.class);
        waitPlaying(radio, "1");
        waitFor(() -> radio.mCurrentUserInfo != null); // the song info answered: the heart's state comes with it
        return radio;
    }

    // Favourites are kept on the server as "uid>mid" strings in the "fav" link set; this reads it
    // under the store's lock, as the tests do whenever they touch server.store.
    private boolean hearted(String uid, String mid) {
        synchronized (server.store) {
            return server.store.link("fav").contains(uid + ">" + mid);
        }
    }

    @Test
    public void theRedHeartNeedsALoginAndMarksTheSong() {
        RadioActivity radio = playWorksOfUser1();
        View heart = radio.findViewById(R.id.radio_collection_btn);
        // The heart stays disabled until the song's info has arrived, so it is tapped only once
        // enabled.
        waitFor(heart::isEnabled);
        assertFalse(heart.isSelected());
        tap(heart);
        // Both must hold: the server recorded the favourite and the button turned selected.
        waitFor(() -> hearted("1", "1") && heart.isSelected());
        assertEquals("已加入红心歌曲", ShadowToast.getTextOfLatestToast());

        // the row menu of the hearted list takes it off again
        MusicLibraryActivity hearts = library(MusicLibraryActivity.LOCAL_HEART, null);
        View root = hearts.getWindow().getDecorView();
        // The hearted list now holds three songs, the one just hearted at row 0, which is why
        // removing row 0 clears user 1's favourite of song 1.
        waitFor(() -> TestHelper.rows(root).size() == 3);
        TestHelper.row(root, 0).findViewById(R.id.rmd_item_menu).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        PlayerHost.menuItem(ShadowDialog.getLatestDialog(), "取消红心").performClick();
        waitFor(() -> !hearted("1", "1") && TestHelper.rows(root).size() == 2);

        // signed out, the heart opens the login screen
        com.app.arche.util.SharedPreferencesUtil.cleatToken();
        tap(heart);
        next(radio, LoginActivity.class);
    }

    @Test
    public void aDownloadIsKeptListedPlayedFromItsFileAndDeleted() {
        RadioActivity radio = playWorksOfUser1();
        radio.findViewById(R.id.radio_more_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The radio's more menu holds the download entry.
        PlayerHost.menuItem(ShadowDialog.getLatestDialog(), "下载").performClick();
        // A finished download is named by the song's id with ".a"; the ".tmp" file checked below
        // must be gone by then.
        File file = new File(FileHelper.getDownloadDir() + "1.a");
        waitFor(() -> file.exists() && DownloadManager.getInstance(radio).mDownCompleteMusicList.size() == 1);
        // The local download record must read status 5 once the file is complete.
        assertEquals(5, MusicDownloadInfo.find(MusicDownloadInfo.class, "MUSIC_ID = ?", "1").get(0).downloadStatus);
        assertFalse(new File(FileHelper.getDownloadDir() + "1.tmp").exists());

        // the downloads list plays it from the file, with no network at all
        MusicLibraryActivity downloads = library(MusicLibraryActivity.LOCAL_DOWNLOAD, null);
        View root = downloads.getWindow().getDecorView();
        waitFor(() -> TestHelper.rows(root).size() == 1);
        // Network type -1 leaves no connection, so the song can only play from the downloaded
        // file.
        PlayerHost.network(-1);
        TestHelper.row(root, 0).performClick();
        waitPlaying(downloads, "1");
        // The player's data source must be that exact file path.
        assertEquals(DataSource.toDataSource(file.getAbsolutePath()), PlayerHost.source());

        TestHelper.row(root, 0).findViewById(R.id.rmd_item_menu).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog menu = ShadowDialog.getLatestDialog();
        PlayerHost.menuItem(menu, "删除下载").performClick();
        // Deleting removes the file and the row; the assertion after it checks the database record
        // is gone too.
        waitFor(() -> !file.exists() && TestHelper.rows(root).isEmpty());
        assertTrue(MusicDownloadInfo.find(MusicDownloadInfo.class, "MUSIC_ID = ?", "1").isEmpty());
    }
}
