/*
 * Robolectric tests that open MainActivity and drive the library tab through clicks, scrolls and
 * pulls, then wait on the lists' rows before checking them. Each test reaches its screen through
 * the library fragment and its pager adapter, both captured in setUp, and follows each opened
 * activity with TestHelper.next, which hands back the new screen. Some tests change the server's
 * store partway through, such as a song's recommend flag, the page size or every song's off flag,
 * and then check that the app's lists reflect the change. tearDown closes the screens each test
 * opened.
 */
package com.app.arche;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.arche.adapter.MainPagerAdapter;
import com.app.arche.fragment.LibraryFindFragment;
import com.app.arche.fragment.LibraryLiveFragment;
import com.app.arche.fragment.LibraryRankFragment;
import com.app.arche.fragment.MainLibraryFragment;
import com.app.arche.net.bean.AlbumBean;
import com.app.arche.net.bean.MusicAuthorBean;
import com.app.arche.net.bean.RankDetailListBean;
import com.app.arche.ui.AlbumDescActivity;
import com.app.arche.ui.AlbumDetailActivity;
import com.app.arche.ui.AlbumListActivity;
import com.app.arche.ui.ArtistListActivity;
import com.app.arche.ui.MainActivity;
import com.app.arche.ui.RadioActivity;
import com.app.arche.ui.RankKindDetailActivity;
import com.app.arche.ui.RecommendListActivity;
import com.app.arche.ui.SearchHotActivity;
import com.app.arche.ui.UserPageActivity;
import com.brilator.BrilaTorApp.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;


import static com.app.arche.TestHelper.row;
import static com.app.arche.TestHelper.rows;
import static com.app.arche.TestHelper.next;
import static com.app.arche.TestHelper.sheetRow;
import static com.app.arche.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The library tab as MainActivity hosts it, its find and rank pages and the screens they open,
 * fed by stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    private MainActivity main;
    private MainLibraryFragment library;
    private MainPagerAdapter pages;

    @Before
    public void setUp() {
        TestHelper.server();
        PlayerHost.startService();
        main = TestHelper.start(MainActivity.class, null);
        // Fragment 0 of MainActivity's pager is the library tab; the adapter of its own pager
        // holds the find, live and rank pages.
        library = (MainLibraryFragment) main.mAdapter.getFragment(0);
        pages = (MainPagerAdapter) ((ViewPager) library.getView().findViewById(R.id.viewPager)).getAdapter();
    }

    @After
    public void tearDown() {
        TestHelper.closeScreens();
    }

    /** A list handed to the player opens the player screen (an empty one does not). */
    static void assertPlayerOpened(android.app.Activity from) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call checks one
        // new start, and it throws if no activity was started.
        assertEquals(RadioActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void libraryTabShowsFindLiveRankAndFadesItsTitleBar() {
        assertEquals(3, pages.getCount());
        assertEquals("发现", pages.getPageTitle(0));
        assertEquals("排行", pages.getPageTitle(2));
        assertTrue(pages.getFragment(0) instanceof LibraryFindFragment);
        assertTrue(pages.getFragment(1) instanceof LibraryLiveFragment);
        assertTrue(pages.getFragment(2) instanceof LibraryRankFragment);
        // ViewPager also creates the page beside the current one, so the live page has a view even
        // though page 0 is the one shown.
        assertTrue(pages.getFragment(1).getView() != null);

        View find = pages.getFragment(0).getView();
        waitFor(() -> rows(find, R.id.recyclerView).size() > 0);
        View title = library.getView().findViewById(R.id.group_title);
        // While the list is at its top, the title bar's background is fully transparent.
        assertEquals(0, title.getBackground().getAlpha());
        RecyclerView rv = find.findViewById(R.id.recyclerView);
        // The list gets a real 1080×800 size and layout here, since scrollBy has no effect on a
        // RecyclerView that was never laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 800);
        rv.scrollBy(0, 300);
        // A 300-pixel scroll is enough to make the title background fully opaque.
        waitFor(() -> title.getBackground().getAlpha() == 255);

        library.getView().findViewById(R.id.search_btn).performClick();
        next(main, SearchHotActivity.class);
    }

    @Test
    public void findPageShowsItsSectionsAndFillsTheRadioList() {
        View find = pages.getFragment(0).getView();
        waitFor(() -> rows(find, R.id.recyclerView).size() > 0);
        List<?> rows = rows(find, R.id.recyclerView);
        // recommended songs, ads, artists, videos, the albums' title, then one row per album
        assertEquals(5 + 3, rows.size());
        // Row 4's item is the integer 0 (the albums' title), and rows 5 to 7 are the three albums.
        assertEquals(Integer.valueOf(0), rows.get(4));
        assertTrue(rows.get(7) instanceof AlbumBean);
        // Row 0 holds the whole recommended list, as the app loaded it.
        assertEquals(((List<?>) rows.get(0)).size(), MyApplication.gContext.mRecommendMusicList.size());

        // the ads row: the album ad opens the album
        RecyclerView ads = row(find, R.id.recyclerView, 1).findViewById(R.id.recyclerView);
        // Zero specs measure as unspecified; a 2000-pixel-wide layout leaves room for the
        // horizontal ads list to bind several children, so child 1 exists.
        ads.measure(0, 0);
        ads.layout(0, 0, 2000, 400);
        ads.getChildAt(1).performClick();
        AlbumDetailActivity album = next(main, AlbumDetailActivity.class);
        waitFor(() -> rows(album.getWindow().getDecorView(), R.id.recyclerView).size() == 4);
        // the album's header (inflated without a parent) spans the list
        RecyclerView albumList = TestHelper.layout(album.findViewById(R.id.recyclerView));
        assertEquals(albumList.getWidth(), albumList.findViewHolderForAdapterPosition(1).itemView.getWidth());
        album.findViewById(R.id.album_play_group).performClick();
        assertPlayerOpened(album);

        // "more" of the recommended row
        row(find, R.id.recyclerView, 0).findViewById(R.id.subtitle_tip_more).performClick();
        RecommendListActivity recommend = next(main, RecommendListActivity.class);
        View root = recommend.getWindow().getDecorView();
        waitFor(() -> rows(root, R.id.recyclerView).size() > 0);
        // The recommend screen lists the same songs as the find page's recommended row, one row
        // each.
        assertEquals(MyApplication.gContext.mRecommendMusicList.size(), rows(root, R.id.recyclerView).size());
        String from = ((TextView) root.findViewById(R.id.rmd_desc_text)).getText().toString();
        // The text itself is the assertion message, so a failure shows what the screen said.
        assertTrue(from, from.startsWith("— 来自 ") && from.endsWith(" 等音乐人 —"));
        root.findViewById(R.id.rmd_play_text).performClick();
        assertPlayerOpened(recommend);
        // Tapping a single song row (position 1) also starts the player.
        row(root, R.id.recyclerView, 1).performClick();
        assertPlayerOpened(recommend);
    }

    /** A touch drag down from the find page's top opens the refresh header and reloads the page from the server. */
    @Test
    public void pullingTheFindPageDownReloadsIt() {
        View find = pages.getFragment(0).getView();
        waitFor(() -> rows(find, R.id.recyclerView).size() > 0);
        // Remembers how many songs are recommended now; turning the first recommended song off in
        // the store should leave one fewer after the reload.
        int recommended = ((List<?>) rows(find, R.id.recyclerView).get(0)).size();
        JsonObject song = TestHelper.server().store.table("songs").values().stream()
                .filter(m -> "y".equals(m.get("recommend").getAsString())).findFirst().get();
        song.addProperty("recommend", "n");

        TestHelper.pullDown(find.findViewById(R.id.recyclerView));
        // Waits on the new count instead of on the refresh header, so the test passes only once
        // the server's changed data reaches the list.
        waitFor(() -> ((List<?>) rows(find, R.id.recyclerView).get(0)).size() == recommended - 1);
    }

    @Test
    public void albumsPageAndWriteTheirCountsBack() {
        View find = pages.getFragment(0).getView();
        waitFor(() -> rows(find, R.id.recyclerView).size() > 0);
        // the album list, two a page: its "more" footer loads the next page
        TestHelper.server().store.pageSize = 2;
        row(find, R.id.recyclerView, 4).findViewById(R.id.journal_tip_more).performClick();
        View list = next(main, AlbumListActivity.class).getWindow().getDecorView();
        waitFor(() -> rows(list, R.id.recyclerView).size() == 2);
        RecyclerView albums = list.findViewById(R.id.recyclerView);
        row(list, R.id.recyclerView, 0);
        // The adapter's last position is the footer; clicking it fetches page two, which adds the
        // store's third album, for three rows in all.
        albums.getLayoutManager().findViewByPosition(albums.getAdapter().getItemCount() - 1).performClick();
        waitFor(() -> rows(list, R.id.recyclerView).size() == 3);

        // an album of the find page opens for a result; a like (after logging in) comes back to its row
        View albumRow = row(find, R.id.recyclerView, 5);
        albumRow.performClick();
        AlbumDetailActivity detail = TestHelper.nextForResult(main, AlbumDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        waitFor(() -> rows(root, R.id.recyclerView).size() > 0);
        TextView likes = root.findViewById(R.id.album_like_text);
        int before = Integer.parseInt(likes.getText().toString());
        root.findViewById(R.id.album_like_group).performClick();
        // Logging in after the tap completes the like; the screen's count is then expected at
        // before + 1.
        TestHelper.login(detail, "13800000004");
        waitFor(() -> likes.getText().toString().equals(String.valueOf(before + 1)));
        TestHelper.leave(detail, main);
        // Leaving returns the result to MainActivity, and the find page's album row must show the
        // new count without a reload.
        assertEquals(String.valueOf(before + 1), ((TextView) albumRow.findViewById(R.id.journal_item_like)).getText().toString());
    }

    @Test
    public void artistListOpensAnArtistsPageAndIntro() {
        View find = pages.getFragment(0).getView();
        waitFor(() -> rows(find, R.id.recyclerView).size() > 0);
        // Row 2 is the artists row; its "more" opens the full artist list.
        row(find, R.id.recyclerView, 2).findViewById(R.id.subtitle_tip_more).performClick();
        ArtistListActivity artists = next(main, ArtistListActivity.class);
        View root = artists.getWindow().getDecorView();
        waitFor(() -> rows(root, R.id.recyclerView).size() > 0);
        // The first artist's bean is kept so its intro can be compared with the intro screen's
        // text.
        MusicAuthorBean first = (MusicAuthorBean) rows(root, R.id.recyclerView).get(0);
        row(root, R.id.recyclerView, 0).performClick();
        UserPageActivity page = next(artists, UserPageActivity.class);
        // the intro's "more" (shown when the intro runs past four lines)
        page.findViewById(R.id.btn_more).performClick();
        AlbumDescActivity desc = next(page, AlbumDescActivity.class);
        assertEquals(first.authorInfo.intro, ((TextView) desc.findViewById(R.id.album_desc)).getText().toString());
    }

    @Test
    public void rankPagesPlayAndOpenAGenre() {
        ((ViewPager) library.getView().findViewById(R.id.viewPager)).setCurrentItem(2);
        View rank = pages.getFragment(2).getView();
        // Advances the main looper's clock by three seconds so that work the rank page posts with
        // a delay runs before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ViewPager rankPager = rank.findViewById(R.id.viewPager);
        waitFor(() -> rankPager.getAdapter() != null);
        MainPagerAdapter rankPages = (MainPagerAdapter) rankPager.getAdapter();
        // Three ranks, each on its own inner page; page 0 is a single rank and page 2 is the genre
        // rank.
        assertEquals(3, rankPages.getCount());

        // a single rank: the random-play row, then its songs
        View hot = rankPages.getFragment(0).getView();
        waitFor(() -> rows(hot, R.id.recyclerView).size() > 1);
        // Row 0's item is Boolean.TRUE, the random-play row; songs start at row 1.
        assertEquals(Boolean.TRUE, rows(hot, R.id.recyclerView).get(0));
        row(hot, R.id.recyclerView, 0).performClick();
        assertPlayerOpened(main);
        // Row 2 is the second song; tapping a song also opens the player.
        row(hot, R.id.recyclerView, 2).performClick();
        assertPlayerOpened(main);

        // the genre rank lists the styles; one opens its detail with random play
        Fragment genre = rankPages.getFragment(2);
        // The genre page's view may not exist yet, so the wait checks for it before counting its
        // three style rows.
        waitFor(() -> genre.getView() != null && rows(genre.getView(), R.id.recyclerView).size() == 3);
        assertTrue(rows(genre.getView(), R.id.recyclerView).get(0) instanceof RankDetailListBean);
        row(genre.getView(), R.id.recyclerView, 0).findViewById(R.id.rank_kind_group).performClick();
        RankKindDetailActivity style = next(main, RankKindDetailActivity.class);
        waitFor(() -> rows(style.getWindow().getDecorView(), R.id.recyclerView).size() > 0);
        style.findViewById(R.id.random_group).performClick();
        assertPlayerOpened(style);
    }

    /** A single rank that comes back empty still shares from its header's share button. */
    @Test
    public void emptyRankSharesFromItsHeader() {
        // Marks every song off in the store, so the single rank loads with no songs.
        TestHelper.server().store.table("songs").values().forEach(m -> m.addProperty("off", "y"));
        ((ViewPager) library.getView().findViewById(R.id.viewPager)).setCurrentItem(2);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ViewPager rankPager = pages.getFragment(2).getView().findViewById(R.id.viewPager);
        waitFor(() -> rankPager.getAdapter() != null);
        View hot = ((MainPagerAdapter) rankPager.getAdapter()).getFragment(0).getView();
        // The empty list shows a row whose item is the integer 0 in place of songs.
        waitFor(() -> rows(hot, R.id.recyclerView).contains(0));
        // The list is laid out so that the header's share button exists as a view before it is
        // tapped.
        TestHelper.tap(TestHelper.layout(hot.findViewById(R.id.recyclerView)).findViewById(R.id.rank_share));
        sheetRow(ShadowDialog.getLatestDialog(), o -> Integer.valueOf(5).equals(o)).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The chosen sheet row puts the share address of rank id 1 on the clipboard.
        assertTrue(clipboard.getText().toString().endsWith("rankshare.php?id=1"));
    }
}
