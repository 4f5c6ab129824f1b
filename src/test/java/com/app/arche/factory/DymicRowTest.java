/*
 * Robolectric tests for the actions on single rows of the dynamics square feed. setUp opens the
 * main screen's dynamics tab, takes its page 0 and waits for the first five rows. index() finds a
 * dynamic by id, loading further pages until it appears, and rowAt() scrolls that row into view
 * and returns its bound view. The tests click controls on rows, then wait on the bean fields the
 * app updates or on the test server's store. In that store, links such as "follow" and "dynlike"
 * hold "user>target" pairs, and tables such as "reports" and "dynamics" hold records. Entries in
 * the action sheets are matched by their MenuItemInfo status codes.
 */
package com.app.arche.factory;

import static com.app.arche.TestHelper.closeScreens;
import static com.app.arche.TestHelper.login;
import static com.app.arche.TestHelper.pastFastClick;
import static com.app.arche.TestHelper.server;
import static com.app.arche.TestHelper.sheetRow;
import static com.app.arche.TestHelper.start;
import static com.app.arche.TestHelper.waitFor;
import static com.app.arche.fragment.DymicFeedTest.page;
import static com.app.arche.fragment.DymicFeedTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.arche.Player;
import com.app.arche.PlayerHost;
import com.app.arche.control.AudioPlayer;
import com.app.arche.db.MusicInfo;
import com.app.arche.fragment.DymicChildFragment;
import com.app.arche.fragment.MainDymicFragment;
import com.app.arche.model.MenuItemInfo;
import com.app.arche.net.bean.DynamicBean;
import com.app.arche.ui.MainActivity;
import com.app.arche.widget.xRv.XRecyclerView;
import com.brilator.BrilaTorApp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A feed row's own actions: play, like (after a login), repost, and its "…" menu (codes 21-24). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayerHost.Sessions.class, PlayerHost.RealController.class})
public class DymicRowTest {
    MainActivity main;
    DymicChildFragment square;
    XRecyclerView list;

    @Before
    public void setUp() {
        PlayerHost.start(server());
        PlayerHost.tellMediaPlayer(server().baseUrl().replace("/app/", "") + "/files/audio/dyn6.wav");
        main = start(MainActivity.class, null);
        // Clicking the tab brings up the dynamics fragment, which is at index 1 of the main
        // adapter.
        main.findViewById(R.id.main_tab_dymic).performClick();
        square = page((MainDymicFragment) main.mAdapter.getFragment(1), 0);
        list = square.getView().findViewById(R.id.recyclerView);
        // The first page holds five rows; later lookups load more pages only when the id is not
        // among them.
        waitFor(() -> rows(square).size() == 5);
    }

    @After
    public void tearDown() {
        closeScreens();
    }

    /** The shown row at this index of the page's data. */
    public static View rowAt(XRecyclerView list, int index) {
        XRecyclerView.WrapAdapter wrap = (XRecyclerView.WrapAdapter) list.getAdapter();
        // The adapter position skips the wrap adapter's headers and one more place; with one
        // header, index 0 becomes position 2.
        int position = index + wrap.getHeadersCount() + 1; // after the pull-to-refresh header
        list.scrollToPosition(position);
        // Idling lets the list lay out the scrolled-to row; before that,
        // findViewHolderForAdapterPosition may return no holder.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The index of the dynamic with this id (not a repost of it), loading more pages until it shows. */
    public static int index(DymicChildFragment page, String id) {
        XRecyclerView list = page.getView().findViewById(R.id.recyclerView);
        while (true) {
            for (int i = 0; i < rows(page).size(); i++) {
                DynamicBean bean = (DynamicBean) rows(page).get(i);
                // Reposts carry the original dynamic's id, so rows with a repeatUserBean are
                // skipped to find the original itself.
                if (id.equals(bean.id) && bean.repeatUserBean == null) return i;
            }
            // The current size is taken before loading, so the wait ends only once the next page
            // has been appended.
            int size = rows(page).size();
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            // After scrolling to the last item, an IDLE scroll state is reported directly to the
            // list; this is what starts loading the next page here.
            list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
            waitFor(() -> rows(page).size() > size);
        }
    }

    // The position is looked up again on every call, because reloads and appended pages move rows.
    View row(String id) {
        return rowAt(list, index(square, id));
    }

    DynamicBean bean(String id) {
        return (DynamicBean) rows(square).get(index(square, id));
    }

    // Sheet rows also hold other objects, such as the Integer share header, so the type is checked
    // before the status is read.
    static boolean menuItem(Object item, int status) {
        return item instanceof MenuItemInfo && ((MenuItemInfo) item).mStatus == status;
    }

    /** The action sheet opened after {@code before}. */
    static Dialog sheetAfter(Dialog before) {
        // The new sheet is told apart by reference from the one before it, since that one may
        // still be the latest; pass null for the first sheet.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aClipPausesTheSongPlayingAndTheSongGoesOnAfterIt() {
        MediaControllerCompat player = PlayerHost.controller(main);
        MusicInfo song = ((DynamicBean) rows(square).get(index(square, "7"))).musicInfo;
        Player.getInstans().addNextPlayerQueue(main, song); // a stopped player plays what is added next
        PlayerHost.waitPlaying(main, song.musicid);

        // Tapping the cover of dynamic 6 starts its clip in AudioPlayer, and the main player must
        // pause.
        row("6").findViewById(R.id.dymic_cover_icon).performClick();
        waitFor(() -> AudioPlayer.getInstance().isPlaying()
                && player.getPlaybackState().getState() == PlaybackStateCompat.STATE_PAUSED);
        // A second tap on the same cover stops the clip, and the song must go back to playing.
        row("6").findViewById(R.id.dymic_cover_icon).performClick();
        waitFor(() -> !AudioPlayer.getInstance().isPlaying()
                && player.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING);
    }

    @Test
    public void likeResumesAfterLoginThenRepost() {
        DynamicBean bean = bean("7");
        // Counts are kept as strings on the bean, so they are parsed to check the increments of
        // one.
        int likes = Integer.parseInt(bean.like_num);
        int reposts = Integer.parseInt(bean.repeat_num);
        // Logged out, the like first opens the login; after logging in as 13800000004 the like
        // completes, stored as "4>7".
        row("7").findViewById(R.id.dymic_avatar_like).performClick();
        login(main, "13800000004");
        waitFor(() -> "y".equals(bean.is_like));
        assertEquals(String.valueOf(likes + 1), bean.like_num);
        assertTrue(server().store.link("dynlike").contains("4>7"));

        // Already logged in, the repost goes through at once.
        row("7").findViewById(R.id.dymic_avatar_forward).performClick();
        waitFor(() -> "y".equals(bean.is_repeat));
        assertEquals(String.valueOf(reposts + 1), bean.repeat_num);
    }

    @Test
    public void menuFollowsUnfollowsReportsAndDeletesOwnRepost() {
        // User 3 reposts dynamic 2 here, so an own repost exists for the delete at the end.
        row("2").findViewById(R.id.dymic_avatar_forward).performClick();
        login(main, "13800000003");
        waitFor(() -> "y".equals(bean("2").is_repeat));
        // Dropping "3>4" makes the follow entry below start from a state of not following.
        server().store.link("follow").remove("3>4");

        row("5").findViewById(R.id.dymic_avatar_menu).performClick();
        Dialog sheet = sheetAfter(null);
        assertTrue("share head", sheetRow(sheet, o -> Integer.valueOf(3).equals(o)) != null);
        // The reference to the current first row is kept, so the reload is seen when that object
        // is replaced.
        Object shown = rows(square).get(0);
        // Status 22 follows, 23 unfollows, 24 opens the report types, and 21 deletes.
        sheetRow(sheet, o -> menuItem(o, 22)).performClick();
        waitFor(() -> server().store.link("follow").contains("3>4"));
        waitFor(() -> rows(square).get(0) != shown); // dynamic_changed reloaded the feed

        row("5").findViewById(R.id.dymic_avatar_menu).performClick();
        sheet = sheetAfter(sheet);
        Object reloaded = rows(square).get(0);
        sheetRow(sheet, o -> menuItem(o, 23)).performClick();
        waitFor(() -> !server().store.link("follow").contains("3>4"));
        waitFor(() -> rows(square).get(0) != reloaded);

        int reports = server().store.table("reports").size();
        row("5").findViewById(R.id.dymic_avatar_menu).performClick();
        sheet = sheetAfter(sheet);
        sheetRow(sheet, o -> menuItem(o, 24)).performClick();
        Dialog types = sheetAfter(sheet);
        pastFastClick();
        // A report type is picked by status -1000 together with its shown label.
        sheetRow(types, o -> menuItem(o, -1000) && "广告骚扰".equals(((MenuItemInfo) o).getString(main))).performClick();
        waitFor(() -> server().store.table("reports").size() == reports + 1);

        // A refresh brings user 3's repost to the top of the feed.
        list.setRefreshing(true);
        waitFor(() -> ((DynamicBean) rows(square).get(0)).repeatUserBean != null
                && "3".equals(((DynamicBean) rows(square).get(0)).repeatUserBean.uid));
        DynamicBean repost = (DynamicBean) rows(square).get(0);
        rowAt(list, 0).findViewById(R.id.dymic_avatar_menu).performClick();
        sheet = sheetAfter(sheet);
        // The menu of an own repost has no follow entry.
        assertEquals(null, sheetRow(sheet, o -> menuItem(o, 22)));
        sheetRow(sheet, o -> menuItem(o, 21)).performClick();
        // Delete is tapped twice: once in the menu, then in a second sheet that uses the same code
        // 21.
        sheetRow(sheetAfter(sheet), o -> menuItem(o, 21)).performClick();
        // Deleting a repost marks the repost record itself, found by repeatInfo.id, as deleted on
        // the server.
        waitFor(() -> server().store.get("dynamics", repost.repeatInfo.id).has("deleted"));
    }
}
