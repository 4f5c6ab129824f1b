/*
 * Robolectric tests that open a dynamic's detail screen from its row on the square feed and check
 * that what is done there reaches the row and the stub server. setUp makes every media source
 * report ten seconds, opens the main screen's dynamic tab and waits for the square feed's five
 * rows. open taps a row by dynamic id and waits until the detail screen has placed its fragment,
 * and shareTile finds a tile in the share sheet by its code. One test plays an audio dynamic and
 * likes it; the other shares a video, copies its link and reposts it.
 */
package com.app.arche.ui;

import static com.app.arche.TestHelper.leave;
import static com.app.arche.TestHelper.closeScreens;
import static com.app.arche.TestHelper.login;
import static com.app.arche.TestHelper.nextForResult;
import static com.app.arche.TestHelper.server;
import static com.app.arche.TestHelper.sheetRow;
import static com.app.arche.TestHelper.start;
import static com.app.arche.TestHelper.waitFor;
import static com.app.arche.factory.DymicRowTest.index;
import static com.app.arche.factory.DymicRowTest.rowAt;
import static com.app.arche.fragment.DymicFeedTest.page;
import static com.app.arche.fragment.DymicFeedTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.arche.control.AudioPlayer;
import com.app.arche.PlayerHost;
import com.app.arche.fragment.DymicChildFragment;
import com.app.arche.fragment.DynamicMusicDetailFragment;
import com.app.arche.fragment.DynamicVideoDetailFragment;
import com.app.arche.fragment.MainDymicFragment;
import com.app.arche.net.bean.DynamicBean;
import com.app.arche.widget.xRv.XRecyclerView;
import com.brilator.BrilaTorApp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A feed row opens its dynamic's detail; what is done there comes back to the row. */
@RunWith(RobolectricTestRunner.class)
public class DynamicDetailTest {
    MainActivity main;
    DymicChildFragment square;
    XRecyclerView list;

    @Before
    public void setUp() {
        server();
        PlayerHost.startService();
        // MediaInfo(10000, 0) gives every source a length of 10000 ms, which the audio detail
        // shows as 00:10.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        main = start(MainActivity.class, null);
        main.findViewById(R.id.main_tab_dymic).performClick();
        square = page((MainDymicFragment) main.mAdapter.getFragment(1), 0);
        list = square.getView().findViewById(R.id.recyclerView);
        waitFor(() -> rows(square).size() == 5);
    }

    @After
    public void tearDown() {
        closeScreens();
    }

    /** Taps the row of this dynamic and opens the detail it asks for. */
    DynamicDetailActivity open(String id) {
        rowAt(list, index(square, id)).performClick();
        DynamicDetailActivity detail = nextForResult(main, DynamicDetailActivity.class);
        // The detail fragment is placed after the screen starts, so the tests can cast it to the
        // music or video fragment only once this wait is over.
        waitFor(() -> detail.getSupportFragmentManager().findFragmentById(R.id.dynamic_root_view) != null);
        return detail;
    }

    /** The tile of this share code in the head strip of the sheet just opened. */
    static View shareTile(int code) {
        // Idling the main looper first lets the sheet's head strip bind its tiles. The tile is the
        // row whose item equals the code as an Integer.
        shadowOf(Looper.getMainLooper()).idle();
        return sheetRow(ShadowDialog.getLatestDialog().findViewById(R.id.menu_head_recyclerView), o -> Integer.valueOf(code).equals(o));
    }

    @Test
    public void audioDetailPlaysTheClipAndItsLikeComesBackToTheRow() {
        DynamicBean row = (DynamicBean) rows(square).get(index(square, "6"));
        int likes = Integer.parseInt(row.like_num);
        DynamicDetailActivity detail = open("6");
        DynamicMusicDetailFragment music = (DynamicMusicDetailFragment) detail.getSupportFragmentManager().findFragmentById(R.id.dynamic_root_view);
        waitFor(() -> AudioPlayer.getInstance().isPlaying());
        assertTrue(((TextView) music.getView().findViewById(R.id.dymic_cover_time)).getText().toString().endsWith("00:10"));

        // The like needs a login. Afterwards the server holds "2>6" in dynlike, and the feed row's
        // bean already reads is_like "y" before the detail is left. The row's count is checked
        // only after leaving.
        music.getView().findViewById(R.id.comment_like_group).performClick();
        login(detail, "13800000002");
        waitFor(() -> "y".equals(music.mDynamicBean.is_like));
        assertTrue(server().store.link("dynlike").contains("2>6"));
        assertEquals("the feed heard dynamic_add_like", "y", row.is_like);

        leave(detail, main);
        assertEquals(String.valueOf(likes + 1), row.like_num);
        assertEquals(String.valueOf(likes + 1),
                ((TextView) rowAt(list, index(square, "6")).findViewById(R.id.dymic_avatar_like)).getText().toString());
    }

    @Test
    public void videoDetailSharesCopiesItsLinkAndReposts() {
        DynamicDetailActivity detail = open("4");
        DynamicVideoDetailFragment video = (DynamicVideoDetailFragment) detail.getSupportFragmentManager().findFragmentById(R.id.dynamic_root_view);
        video.getView().findViewById(R.id.toolbarMenu).performClick();
        // Tile 3 goes through the share manager, whose first log line is checked. Tile 5 copies
        // the link, which must end with the share page and id 4.
        shareTile(3).performClick();
        waitFor(() -> !ShadowLog.getLogsForTag("ShareManager").isEmpty());
        assertEquals("分享成功了", ShadowLog.getLogsForTag("ShareManager").get(0).msg);

        video.getView().findViewById(R.id.toolbarMenu).performClick();
        shareTile(5).performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getText().toString().endsWith("dynamicshare.php?id=4"));

        // The repost also needs a login. It adds a dynamic with create_uid 4 and base_id 4, which
        // the search over the dynamics table must find.
        video.getView().findViewById(R.id.comment_repeat_group).performClick();
        login(detail, "13800000004");
        waitFor(() -> "y".equals(video.mDynamicBean.is_repeat));
        assertTrue(server().store.table("dynamics").values().stream().anyMatch(d ->
                "4".equals(d.get("create_uid").getAsString()) && d.has("base_id") && "4".equals(d.get("base_id").getAsString())));
    }
}
