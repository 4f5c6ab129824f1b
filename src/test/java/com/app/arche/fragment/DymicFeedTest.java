/*
 * Robolectric tests of the main screen's dynamics tab, whose ViewPager holds a square page and a
 * follow page. page() picks a child fragment by its "status" argument, and rows() exposes that
 * page's adapter data. DymicRowTest uses both as well. One test loads a second page of the square
 * and turns on the musicians-only switch. The other checks that the follow page and the create
 * button wait for a login.
 */
package com.app.arche.fragment;

import static com.app.arche.TestHelper.closeScreens;
import static com.app.arche.TestHelper.login;
import static com.app.arche.TestHelper.server;
import static com.app.arche.TestHelper.start;
import static com.app.arche.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;

import com.app.arche.PlayerHost;
import com.app.arche.net.bean.DynamicBean;
import com.app.arche.ui.MainActivity;
import com.app.arche.ui.MusicCreateActivity;
import com.app.arche.util.SharedPreferencesUtil;
import com.app.arche.widget.xRv.XRecyclerView;
import com.brilator.BrilaTorApp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The dynamics tab of the main screen: the square (all / musicians) and the follow page. */
@RunWith(RobolectricTestRunner.class)
public class DymicFeedTest {
    MainActivity main;
    MainDymicFragment tab;

    @Before
    public void setUp() {
        server();
        PlayerHost.startService();
        main = start(MainActivity.class, null);
        main.findViewById(R.id.main_tab_dymic).performClick();
        // Tab index 1 of the main adapter is the dynamics tab.
        tab = (MainDymicFragment) main.mAdapter.getFragment(1);
    }

    @After
    public void tearDown() {
        closeScreens();
    }

    /** Page 0 (square) or 1 (follow) of the tab. */
    public static DymicChildFragment page(MainDymicFragment tab, int status) {
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            // Pages are matched by their "status" argument rather than by their order in the
            // fragment manager; if no page matches, an AssertionError is thrown.
            if (f.getArguments().getInt("status") == status) return (DymicChildFragment) f;
        }
        throw new AssertionError("no page " + status);
    }

    public static List<?> rows(DymicChildFragment page) {
        return page.mAdapter.getDataList();
    }

    /** Who posted the row: the reposter of a repost, else the author. */
    static String poster(Object row) {
        DynamicBean bean = (DynamicBean) row;
        // A repost counts as posted by its reposter, so the filters below are checked against who
        // shared a row.
        return bean.repeatUserBean != null ? bean.repeatUserBean.uid : bean.srcUserBean.uid;
    }

    @Test
    public void squarePagesAndSwitchesToMusicians() {
        DymicChildFragment square = page(tab, 0);
        waitFor(() -> rows(square).size() == 5);
        XRecyclerView list = square.getView().findViewById(R.id.recyclerView);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // As in DymicRowTest.index, an IDLE scroll state after scrolling to the end starts the
        // next page.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> rows(square).size() > 5);

        ((SwitchCompat) square.getView().findViewById(R.id.switch_btn)).setChecked(true);
        // The switch is stored as a preference, and the square then reloads with rows posted only
        // by users 1 and 2.
        assertTrue(SharedPreferencesUtil.getShowDynamicMusicMan());
        waitFor(() -> !rows(square).isEmpty());
        for (Object row : rows(square)) {
            String uid = poster(row);
            assertTrue("musicians only: " + uid, uid.equals("1") || uid.equals("2"));
        }
    }

    @Test
    public void followPageAndCreatingWaitForLogin() {
        tab.mViewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Logged out, the pager snaps back to the square.
        assertEquals("back on the square until logged in", 0, tab.mViewPager.getCurrentItem());
        login(main, "13800000003");
        // Logging in moves the pager to the follow page without a further call.
        assertEquals(1, tab.mViewPager.getCurrentItem());
        DymicChildFragment follow = page(tab, 1);
        waitFor(() -> !rows(follow).isEmpty());
        for (Object row : rows(follow)) {
            String uid = poster(row);
            // A row passes if user 3 posted it or if the store links user 3 to its poster as
            // "3>uid".
            assertTrue("own and followed users only: " + uid, "3".equals(uid) || server().store.link("follow").contains("3>" + uid));
        }

        tab.getView().findViewById(R.id.dymic_add_btn).performClick();
        // The add button opens a popup window; its create entry starts MusicCreateActivity.
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.create_music_text).performClick();
        assertEquals(MusicCreateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
