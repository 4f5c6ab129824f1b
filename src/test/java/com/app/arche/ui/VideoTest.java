/*
 * Robolectric tests of video playback. The first test goes from the find page's video strip to the
 * paged video list and then to a video's detail. The second opens a feed dynamic's video window.
 * setUp reports a mobile network, so opening a video from the list first asks about streaming over
 * mobile data. acceptMobileData answers that question, and playing reads which path a player is
 * running. The first test also likes and unlikes in the detail and checks that the new counts
 * reach the list's card on return.
 */
package com.app.arche.ui;

import static com.app.arche.TestHelper.row;
import static com.app.arche.TestHelper.rows;
import static com.app.arche.TestHelper.back;
import static com.app.arche.TestHelper.closeScreens;
import static com.app.arche.TestHelper.login;
import static com.app.arche.TestHelper.next;
import static com.app.arche.TestHelper.nextForResult;
import static com.app.arche.TestHelper.server;
import static com.app.arche.TestHelper.start;
import static com.app.arche.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.arche.MyApplication;
import com.app.arche.PlayerHost;
import com.app.arche.adapter.MainPagerAdapter;
import com.app.arche.fragment.MainLibraryFragment;
import com.app.arche.net.bean.DynamicBean;
import com.app.arche.net.bean.VideoBean;
import com.app.arche.widget.xRv.XRecyclerView;
import com.brilator.BrilaTorApp.R;
import com.dl7.player.media.IjkPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;


/** The find page's video strip, the video list and detail, and a dynamic's video window. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayerHost.Sessions.class, PlayerHost.RealController.class})
public class VideoTest {
    MainActivity main;

    @Before
    public void setUp() {
        PlayerHost.start(server());
        // Reports mobile data rather than wifi, which is why the first test must answer the
        // mobile-data question.
        PlayerHost.network(ConnectivityManager.TYPE_MOBILE);
        main = start(MainActivity.class, null);
    }

    @After
    public void tearDown() {
        closeScreens();
    }

    /** Answers the mobile-data question with "continue". */
    static void acceptMobileData() {
        // Runs pending main-thread work so the question dialog exists before its positive button
        // is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
    }

    static String playing(IjkPlayerView player) {
        // Reads the private mPath only while the player is playing and returns null otherwise, so
        // comparing the result also checks that playback is on.
        return player.isPlaying() ? ReflectionHelpers.getField(player, "mPath") : null;
    }

    @Test
    public void findStripOpensTheListAndADetailThatPlaysLikesAndHandsItsCountsBack() {
        MainLibraryFragment library = (MainLibraryFragment) main.mAdapter.getFragment(0);
        ViewPager pager = library.getView().findViewById(R.id.viewPager);
        RecyclerView find = ((MainPagerAdapter) pager.getAdapter()).getFragment(0).getView().findViewById(R.id.recyclerView);
        waitFor(() -> rows(find).size() > 3);
        // Row 3 of the find page must be a list whose first entry is a VideoBean; its more link
        // opens the video list.
        assertTrue(((List<?>) rows(find).get(3)).get(0) instanceof VideoBean);
        // With a page size of 2 the list loads two videos; clicking the last adapter position,
        // past those rows, loads the next page and brings the total to three.
        server().store.pageSize = 2;
        row(find, 3).findViewById(R.id.subtitle_tip_more).performClick();

        VideoListActivity list = next(main, VideoListActivity.class);
        XRecyclerView grid = list.findViewById(R.id.recyclerView);
        waitFor(() -> rows(grid).size() == 2);
        row(grid, 0);
        grid.getLayoutManager().findViewByPosition(grid.getAdapter().getItemCount() - 1).performClick();
        waitFor(() -> rows(grid).size() == 3);
        // The grid has two columns, and the third card's title is checked before it is opened.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("3", ((VideoBean) rows(grid).get(0)).vid);
        View card = row(grid, 2);
        assertEquals("铁轨 现场版", ((TextView) card.findViewById(R.id.video_item_title)).getText().toString());
        card.performClick();
        // Tapping the card starts nothing while the question is open; accepting it sets the
        // app-wide gIgnoreNonWifi flag before the detail starts.
        assertNull("asks before streaming over mobile data", shadowOf(list).peekNextStartedActivity());
        acceptMobileData();
        assertTrue(MyApplication.gIgnoreNonWifi);

        VideoDetailActivity detail = nextForResult(list, VideoDetailActivity.class);
        XRecyclerView comments = detail.findViewById(R.id.recyclerView);
        // Waits for exactly one comment row that is not an Integer entry before the like checks
        // start.
        waitFor(() -> rows(comments).size() == 1 && !(rows(comments).get(0) instanceof Integer));
        IjkPlayerView player = detail.findViewById(R.id.player_view);
        waitFor(() -> player.isPlaying());
        // The path must end in /files/video/v1.mp4, the first playable source of this video.
        assertTrue("the first playable source", playing(player).endsWith("/files/video/v1.mp4"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.comment_group).getVisibility());

        row(comments, 0);
        TextView likes = detail.findViewById(R.id.video_like_text);
        assertEquals("1", likes.getText().toString());
        detail.findViewById(R.id.video_like_group).performClick();
        // The first like tap needs a login; after it the count goes from 1 to 2 and a 4>1
        // videolike link is stored, the next tap undoes both, and a third brings the count back to
        // 2.
        login(detail, "13800000004");
        waitFor(() -> "2".contentEquals(likes.getText()));
        assertTrue(server().store.link("videolike").contains("4>1"));
        detail.findViewById(R.id.video_like_group).performClick();
        waitFor(() -> "1".contentEquals(likes.getText()));
        assertFalse(server().store.link("videolike").contains("4>1"));
        detail.findViewById(R.id.video_like_group).performClick();
        waitFor(() -> "2".contentEquals(likes.getText()));

        // onBackPressed finishes the detail and back returns its result to the list, whose card
        // then shows 2 likes and 1 comment.
        detail.onBackPressed();
        back(detail, list);
        assertEquals("2", ((TextView) card.findViewById(R.id.video_item_like)).getText().toString());
        assertEquals("1", ((TextView) card.findViewById(R.id.video_item_comments)).getText().toString());
    }

    @Test
    public void aDynamicsVideoPlaysInTheVideoWindow() {
        // Sets the flag directly so no mobile-data question stops the video window.
        MyApplication.gIgnoreNonWifi = true;
        main.findViewById(R.id.main_tab_dymic).performClick();
        Fragment square = null;
        for (Fragment f : main.mAdapter.getFragment(1).getChildFragmentManager().getFragments()) {
            if (f.getArguments().getInt("status") == 0) square = f;
        }
        XRecyclerView feed = square.getView().findViewById(R.id.recyclerView);
        waitFor(() -> !rows(feed).isEmpty());
        // Walks the feed to the first row whose type is video.
        int index = 0;
        while (!"video".equals(((DynamicBean) rows(feed).get(index)).type)) index++;
        DynamicBean video = (DynamicBean) rows(feed).get(index);
        // The cover tap opens the video window playing that dynamic's media_url; its cancel button
        // finishes the window but not the main screen.
        row(feed, index).findViewById(R.id.dymic_cover_icon).performClick();

        ShowVideoActivity window = next(main, ShowVideoActivity.class);
        assertEquals(video.media_url, playing(window.mPlayerView));
        window.findViewById(R.id.given_cancel_btn).performClick();
        assertTrue(window.isFinishing());
        assertFalse(main.isFinishing());
    }
}
