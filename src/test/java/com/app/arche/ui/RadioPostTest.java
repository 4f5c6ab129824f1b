/*
 * Tests the player screen's more menu as it opens the lyric poster screen and the licence screen.
 * setUp starts the player on the stub server, plays the recommended songs from the radio tab,
 * opens the player screen with a second tap and waits until the song info has loaded. menu then
 * picks a sheet row by its MenuItemInfo status. The poster test walks from choosing lines, to
 * choosing a poster, to the share sheet, where one row shares and another saves.
 */
package com.app.arche.ui;

import static com.app.arche.TestHelper.text;
import static com.app.arche.TestHelper.closeScreens;
import static com.app.arche.TestHelper.next;
import static com.app.arche.TestHelper.server;
import static com.app.arche.TestHelper.sheetRow;
import static com.app.arche.TestHelper.start;
import static com.app.arche.TestHelper.waitFor;
import static com.app.arche.TestHelper.row;
import static com.app.arche.TestHelper.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.arche.MyApplication;
import com.app.arche.PlayerHost;
import com.app.arche.model.MenuItemInfo;
import com.brilator.BrilaTorApp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The player screen's menu opens the lyric poster (lines, posters, share, save) and the licence. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayerHost.Sessions.class, PlayerHost.RealController.class})
public class RadioPostTest {
    // The player screen opened in setUp and used by menu and both tests.
    RadioActivity radio;

    @Before
    public void setUp() {
        PlayerHost.start(server());
        MainActivity main = start(MainActivity.class, null);
        // The radio tab has nothing to play until the four recommended songs are loaded.
        waitFor(() -> MyApplication.gContext.mRecommendMusicList.size() == 4);
        main.findViewById(R.id.main_tab_radio).performClick();
        PlayerHost.waitPlaying(main, "1");
        // The first tap plays song "1"; the second tap, made once the pager has left page 2, opens
        // the player screen.
        waitFor(() -> ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem() != 2);
        main.findViewById(R.id.main_tab_radio).performClick();
        radio = next(main, RadioActivity.class);
        // the song info answered: the menu's licence entry needs its author
        waitFor(() -> radio.mCurrentUserInfo != null && "晨光".contentEquals(((TextView) radio.findViewById(R.id.radio_song)).getText()));
    }

    @After
    public void tearDown() {
        closeScreens();
    }

    /** Taps an entry of the player's "more" menu. */
    void menu(int status) {
        radio.findViewById(R.id.radio_more_btn).performClick();
        // Matches the sheet row by its item's status rather than by position, so a change in menu
        // order does not break the tests.
        sheetRow(ShadowDialog.getLatestDialog(), o -> o instanceof MenuItemInfo && ((MenuItemInfo) o).mStatus == status).performClick();
    }

    @Test
    public void lyricPosterChoosesLinesAndPostersThenSharesAndSaves() {
        menu(MenuItemInfo.MENU_STATUS_LYRIC_POSTER);
        RadioPostActivity post = next(radio, RadioPostActivity.class);
        RecyclerView list = post.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        // Six rows: the title row and five lyric lines.
        assertEquals("the title, then the lines", 6, rows(list).size());
        assertEquals("晨光·林小音", text(post, R.id.tv_music_title));

        row(list, 0).performClick();
        // Tapping the title row leaves the lyric text hidden.
        assertEquals(View.GONE, post.findViewById(R.id.tv_lrc).getVisibility());
        for (int i = 1; i <= 5; i++) {
            row(list, i).performClick();
        }
        // After the five taps the text holds the heading and four lines, and the latest toast is
        // the limit message, so the fifth tap was refused.
        assertEquals("最多支持选择5句歌词", ShadowToast.getTextOfLatestToast());
        assertEquals("晨光 - 林小音\n风吹过窗台\n晨光落进来\n我在等你回来\n一起去看海", text(post, R.id.tv_lrc));
        row(list, 1).performClick();
        // Tapping row 1 again drops that line, leaving the heading and three lines.
        assertEquals(4, text(post, R.id.tv_lrc).split("\n").length);

        post.findViewById(R.id.btn_change_post).performClick();
        // The change-poster button swaps the list to four poster images, the first an image URL on
        // the stub server.
        waitFor(() -> rows(list).size() == 4);
        assertTrue(((String) rows(list).get(0)).endsWith("/files/img/5c6bc0.png"));
        row(list, 2).performClick();

        post.findViewById(R.id.btn_share).performClick();
        // After share the same list holds these six items, with 5 absent.
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 6), rows(list));
        // Row 3 shares; its success shows only as a ShareManager log entry, which is why the test
        // waits on the log.
        row(list, 3).performClick();
        waitFor(() -> ShadowLog.getLogsForTag("ShareManager").stream().anyMatch(l -> "分享成功了".equals(l.msg)));
        // Row 5, the item 6, saves the poster: a toast appears and a media scan broadcast is sent
        // for a file under the public Pictures directory.
        row(list, 5).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The last broadcast sent is the scan request.
        Intent scan = shadowOf(post.getApplication()).getBroadcastIntents().get(shadowOf(post.getApplication()).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertTrue(scan.getData().getPath().startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()));
    }

    @Test
    public void licenceShowsTheSongItsAuthorAndCopyrightHolder() {
        menu(MenuItemInfo.MENU_STATUS_LICENSE);
        RadioLicenseActivity licence = next(radio, RadioLicenseActivity.class);
        assertEquals("版权信息", text(licence, R.id.toolbarTitle));
        assertEquals("晨光", text(licence, R.id.tv_title));
        assertEquals("林小音", text(licence, R.id.tv_sub_title));
        assertEquals("著作权人: 林小音", text(licence, R.id.tv_license_title));
        licence.findViewById(R.id.toolbarMenu).performClick();
        assertTrue(licence.isFinishing());
    }
}
