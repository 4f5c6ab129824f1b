/*
 * Drives the search screen opened from the main screen through its hot words, history and result
 * tabs, checks the stored history's cap and order, and opens the web page screen with each of its
 * four launch methods. Each test runs against the stub server, with the player service started in
 * setUp and every screen opened through TestHelper destroyed in tearDown. Server answers arrive on
 * the main looper, so assertions on them go through waitFor. history() and tab() read the app's
 * state for the assertions: the stored words in their stored order, and a result tab's view picked
 * by its fragment's "status" argument.
 */
package com.app.arche;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.app.arche.db.MusicInfo;
import com.app.arche.db.SearchHistoryInfo;
import com.app.arche.fragment.SearchHotFragment;
import com.app.arche.fragment.SearchResultChildFragment;
import com.app.arche.fragment.SearchResultFragment;
import com.app.arche.net.bean.UserBean;
import com.app.arche.ui.MainActivity;
import com.app.arche.ui.SearchHotActivity;
import com.app.arche.ui.WebViewActivity;
import com.app.arche.util.SearchHistoryUtils;
import com.brilator.BrilaTorApp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

import static com.app.arche.TestHelper.rows;
import static com.app.arche.TestHelper.next;
import static com.app.arche.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search from the library tab (hot words, history, results) and the web page in its four types,
 * against stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchWebTest {

    @Before
    public void setUp() {
        // Starts the one server of the run, or reuses it, so the app's base URL answers.
        TestHelper.server();
        // Started before every test because closeScreens in tearDown stops the player service
        // again.
        PlayerHost.startService();
    }

    @After
    public void tearDown() {
        // Without this, screens from TestHelper.start or next keep their timers and polls running
        // into the next test.
        TestHelper.closeScreens();
    }

    /**
     * Keeps the order getHistoryData returns, which the assertions expect newest first: after
     * searching "晨光" then "老周" it gives ["老周", "晨光"].
     */
    private static List<String> history() {
        List<SearchHistoryInfo> l = SearchHistoryUtils.getHistoryData();
        String[] words = new String[l.size()];
        for (int i = 0; i < words.length; i++) {
            words[i] = l.get(i).getSearchContent();
        }
        return java.util.Arrays.asList(words);
    }

    /** The result page of a tab (0 music, 1 users) once the results are on top. */
    private static View tab(SearchHotActivity search, int status) {
        // Two rounds: if the child fragments are not attached yet, one idle of the main looper
        // runs the pending fragment transactions before the second look; after that the tab counts
        // as missing.
        for (int round = 0; round < 2; round++) {
            for (Fragment result : search.getSupportFragmentManager().getFragments()) {
                if (!(result instanceof SearchResultFragment)) continue;
                for (Fragment f : result.getChildFragmentManager().getFragments()) {
                    // The first child fragment whose "status" argument matches wins.
                    if (f instanceof SearchResultChildFragment && f.getArguments().getInt("status") == status) return f.getView();
                }
            }
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no tab " + status);
    }

    @Test
    public void searchHotWordsHistoryAndPagedResults() {
        MainActivity main = TestHelper.start(MainActivity.class, null);
        main.findViewById(R.id.search_btn).performClick();
        // Fails unless the search button asked for SearchHotActivity, then starts it as the host
        // would.
        SearchHotActivity search = next(main, SearchHotActivity.class);

        // hot words from the server, the most searched first
        ViewGroup hot = search.findViewById(R.id.search_hot_flowlayout);
        // The hot words come from the server on an io thread, so the looper is run until the flow
        // layout has a child.
        waitFor(() -> hot.getChildCount() > 0);
        assertEquals("晨光", ((TextView) hot.getChildAt(0)).getText().toString());

        // an empty keyword starts no search
        search.findViewById(R.id.search_btn).performClick();
        // An empty history shows that no search was recorded.
        assertTrue(history().isEmpty());

        // a hot word: music results computed from it, and it goes into the history
        hot.getChildAt(0).performClick();
        assertEquals("晨光", ((EditText) search.findViewById(R.id.search_edit)).getText().toString());
        // tab() is needed because the music results sit in a child fragment of the result
        // fragment.
        View music = tab(search, 0);
        // The tip becomes visible only once the results have arrived.
        waitFor(() -> music.findViewById(R.id.textview_tip).getVisibility() == View.VISIBLE);
        assertTrue(rows(music, R.id.recyclerView).get(0) instanceof MusicInfo);
        assertTrue(((TextView) music.findViewById(R.id.textview_tip)).getText().toString().startsWith("已为您找到"));
        assertEquals(java.util.Collections.singletonList("晨光"), history());
        // Tapping the first music row must open the player.
        TestHelper.row(music, R.id.recyclerView, 0).performClick();
        LibraryTest.assertPlayerOpened(search);

        // a search for a user's name fills the user tab
        EditText edit = search.findViewById(R.id.search_edit);
        edit.setText("老周");
        search.findViewById(R.id.search_btn).performClick();
        View users = tab(search, 1);
        // Checks the size before get(0), since the list stays empty while the request is pending.
        waitFor(() -> rows(users, R.id.recyclerView).size() > 0 && rows(users, R.id.recyclerView).get(0) instanceof UserBean);
        assertEquals(java.util.Arrays.asList("老周", "晨光"), history());

        // clearing the words goes back to the hot words and the history, where a row is deleted
        edit.setText("");
        // Idling lets the screen swap back to the hot words page after the text is cleared.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment hotPage = null;
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchHotFragment) hotPage = f;
        }
        RecyclerView list = hotPage.getView().findViewById(R.id.search_history_recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // A RecyclerView creates its row views only when laid out, so without this getChildAt(0)
        // would have no row.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1000);
        // Row 0 is the newest entry, "老周"; its delete image leaves only "晨光".
        list.getChildAt(0).findViewById(R.id.search_hisoty_image).performClick();
        assertEquals(java.util.Collections.singletonList("晨光"), history());
    }

    @Test
    public void historyKeepsTheLast30WithoutRepeats() {
        Robolectric.setupActivity(android.app.Activity.class);
        // Inserts 31 words, w0 to w30, one more than the cap of 30, so the oldest, w0, is dropped.
        for (int i = 0; i < 31; i++) {
            SearchHistoryUtils.upDateHistoryData("w" + i);
        }
        // Repeating w5 moves it to the front without adding a row: w5, w30, w29 … w6, w4 … w1,
        // still 30 entries.
        SearchHistoryUtils.upDateHistoryData("w5");
        List<String> words = history();
        assertEquals(30, SearchHistoryInfo.count(SearchHistoryInfo.class));
        assertEquals("w5", words.get(0));
        assertEquals("w30", words.get(1));
        assertTrue(!words.contains("w0") && words.indexOf("w5") == words.lastIndexOf("w5"));
        SearchHistoryUtils.clearHistoryData();
        assertTrue(history().isEmpty());
    }

    /**
     * Any launch kind other than "url", "ads" or "notice" goes to launchInfo; a and b go as the
     * launcher's two arguments.
     */
    private static ShadowWebView web(String launch, String a, String b) {
        android.app.Activity from = Robolectric.setupActivity(android.app.Activity.class);
        switch (launch) {
            case "url": WebViewActivity.launch(from, a, b); break;
            case "ads": WebViewActivity.launchAds(from, a, b); break;
            case "notice": WebViewActivity.launchNotice(from, a, b, ""); break;
            default: WebViewActivity.launchInfo(from, a, b);
        }
        WebViewActivity page = next(from, WebViewActivity.class);
        // The shadow records what the page loaded, by URL or as data.
        return shadowOf((WebView) page.findViewById(R.id.webView));
    }

    @Test
    public void webPageInItsFourTypes() {
        String url = TestHelper.server().baseUrl();
        // The "url" and "ads" kinds both load the given address directly.
        assertEquals(url, web("url", "网页", url).getLastLoadedUrl());
        assertEquals(url, web("ads", "广告", url).getLastLoadedUrl());
        ShadowWebView notice = web("notice", "公告", "<p>停服通知</p>");
        // A notice's HTML is wrapped in a body and loaded as data, not as a URL.
        assertTrue(notice.getLastLoadDataWithBaseURL().data.contains("<body><p>停服通知</p></body>"));
        ShadowWebView info = web("info", "用户协议", "yhxy");
        // An info page fetches its text from the server by the given key, so the data arrives
        // later; no URL is loaded for it.
        waitFor(() -> info.getLastLoadDataWithBaseURL() != null);
        assertTrue(info.getLastLoadDataWithBaseURL().data.contains("同意本协议"));
        assertNull(info.getLastLoadedUrl());
    }
}
