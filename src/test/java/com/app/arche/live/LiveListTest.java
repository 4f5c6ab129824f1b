package com.app.arche.live;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.arche.PlayerHost;
import com.app.arche.TestHelper;
import com.app.arche.adapter.MainPagerAdapter;
import com.app.arche.fragment.MainLibraryFragment;
import com.app.arche.net.bean.LiveBean;
import com.app.arche.net.bean.ShowBean;
import com.app.arche.ui.MainActivity;
import com.app.arche.widget.xRv.XRecyclerView;
import com.brilator.BrilaTorApp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;


import static com.app.arche.TestHelper.text;
import static com.app.arche.TestHelper.rows;
import static com.app.arche.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The library tab's live page: shows, then the lives by status, reserving from a row, and the
 * status polling that drops lives that ended.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveListTest {
    private MainActivity main;
    private View page;

    @Before
    public void setUp() {
        main = startMain();
        page = livePage(main);
    }

    @After
    public void tearDown() {
        TestHelper.closeScreens();
    }

    /** The main screen of a fresh start, fed by the server, with the player service up. */
    static MainActivity startMain() {
        TestHelper.server();
        PlayerHost.startService();
        return TestHelper.start(MainActivity.class, null);
    }

    /** The live page of the library tab, brought into view. */
    static View livePage(MainActivity main) {
        MainLibraryFragment library = (MainLibraryFragment) main.mAdapter.getFragment(0);
        ViewPager pager = library.getView().findViewById(R.id.viewPager);
        pager.setCurrentItem(1);
        View page = ((MainPagerAdapter) pager.getAdapter()).getFragment(1).getView();
        waitFor(() -> rows(page).size() > 0);
        return page;
    }

    /** The laid-out row of the page's list holding the live with this id (or the row at index). */
    static View row(View root, Object idOrIndex) {
        RecyclerView rv = root.findViewById(R.id.recyclerView);
        if (rv.getItemAnimator() != null) rv.getItemAnimator().endAnimations();
        TestHelper.layout(rv);
        List<?> rows = rows(root);
        int index = idOrIndex instanceof Integer ? (Integer) idOrIndex : -1;
        for (int i = 0; i < rows.size() && index < 0; i++) {
            if (rows.get(i) instanceof LiveBean && ((LiveBean) rows.get(i)).id.equals(idOrIndex)) index = i;
        }
        if (index < 0) return null;
        XRecyclerView.WrapAdapter w = (XRecyclerView.WrapAdapter) rv.getAdapter();
        return rv.getLayoutManager().findViewByPosition(w.getHeadersCount() + 1 + index);
    }

    /** Waits for the list that comes again once user 1 logged in: its own lives (1 and 3) first. */
    static void ownLivesFirst(View page) {
        waitFor(() -> rows(page).size() == 5 && "3".equals(((LiveBean) rows(page).get(3)).id));
    }

    @Test
    public void livePageListsShowsThenLivesByStatusAndReservesAfterLogin() {
        List<?> rows = rows(page);
        assertTrue(((List<?>) rows.get(0)).get(0) instanceof ShowBean);
        assertEquals(1, rows.get(1));
        View title = row(page, 1);
        assertEquals("直播", text(title, R.id.journal_tip_cn));
        assertEquals(View.GONE, title.findViewById(R.id.journal_tip_more).getVisibility());

        View live = row(page, "1");
        assertEquals("直播中", text(live, R.id.live_start));
        assertTrue(text(live, R.id.live_subcribe).endsWith("人在观看"));
        View playback = row(page, "3");
        assertEquals("回放", text(playback, R.id.live_start));
        assertEquals("播放", text(playback, R.id.live_btn));
        View coming = row(page, "2");
        assertEquals("即将开始", text(coming, R.id.live_nostart));
        assertEquals("预约", text(coming, R.id.live_btn));
        int reserved = Integer.parseInt(text(coming, R.id.live_subcribe).replace("人已预订", ""));

        // reserving needs a login; the reservation goes on once logged in
        coming.findViewById(R.id.live_btn).performClick();
        TestHelper.login(main, "13800000001");
        ownLivesFirst(page);
        waitFor(() -> TestHelper.server().store.link("reserve").contains("1>2"));
        Object before = rows(page).stream().filter(o -> o instanceof LiveBean && "2".equals(((LiveBean) o).id)).findFirst().get();
        ((XRecyclerView) page.findViewById(R.id.recyclerView)).setRefreshing(true);
        waitFor(() -> !rows(page).contains(before) && text(row(page, "2"), R.id.live_btn).equals("已预约")); // the reloaded row
        assertEquals((reserved + 1) + "人已预订", text(row(page, "2"), R.id.live_subcribe));

        row(page, "2").findViewById(R.id.live_btn).performClick();
        waitFor(() -> text(row(page, "2"), R.id.live_btn).equals("预约"));
        assertEquals(reserved + "人已预订", text(row(page, "2"), R.id.live_subcribe));
        assertTrue(!TestHelper.server().store.link("reserve").contains("1>2"));
    }
}
