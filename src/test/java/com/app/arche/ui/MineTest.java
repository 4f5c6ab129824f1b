/*
 * Robolectric tests drive the main screen's mine tab and the message screens against a StubServer
 * whose store each test seeds first. newUser copies a seed user, loggedIn logs that user in from
 * the tab's avatar, and mine clicks the tab and returns its fragment's view. message adds unread
 * messages before login or before a poll, so the user index and MessageUnreadDotManager's poll
 * pick them up. The tests read the static state of MessageUnreadDotManager.instance() and
 * UserInfo.getUserInfo() directly, and call start and stop on the manager to force or end polls.
 * MoneyTest reuses these helpers.
 */
package com.app.arche.ui;

import static com.app.arche.TestHelper.text;
import static com.app.arche.TestHelper.closeScreens;
import static com.app.arche.TestHelper.next;
import static com.app.arche.TestHelper.start;
import static com.app.arche.TestHelper.server;
import static com.app.arche.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.app.arche.adapter.MainPagerAdapter;
import com.app.arche.control.MessageUnreadDotManager;
import com.app.arche.PlayerHost;
import com.app.arche.db.UserInfo;
import com.app.arche.fragment.MainMineFragment;
import com.app.arche.view.swipemenu.SwipeMenuLayout;
import com.brilator.BrilaTorApp.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The mine tab, and the messages with their unread dot, as the app reaches them. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * Replaced in setUp before each test, so seeded rows do not carry over between tests.
     */
    StubServer server;

    @Before
    public void setUp() {
        // The server must exist before PlayerHost.start, which is handed it.
        server = server();
        PlayerHost.start(server); // a device on Wi-Fi with storage, the player service bound
    }

    @After
    public void tearDown() {
        // Closes every screen a test opened, so none are still running when the next test starts.
        closeScreens();
    }

    /** A new user on the server, a copy of seed user 3 (no musician, 60 coins) or 1 (musician, 500 coins). */
    static String newUser(StubServer server, String id, boolean musician) {
        // Holds the store's lock so the copy and the put happen as one step for any other code
        // that locks the same store.
        synchronized (server.store) {
            // Gson's deepCopy keeps the seed user unchanged when the copy's properties are
            // overwritten.
            JsonObject u = server.store.get("users", musician ? "1" : "3").deepCopy();
            u.addProperty("id", id);
            // Id "8101" gives the mobile "1390008101", which is also the value returned for
            // logging in.
            u.addProperty("mobile", "139000" + id);
            u.addProperty("amountall", musician ? 500 : 60); // coins, whatever the seed user spent
            // Zeroes the spent amount along with the reset total, so the balance starts at the
            // amountall value set above.
            u.addProperty("amountuse", 0);
            server.store.table("users").put(id, u);
            return "139000" + id;
        }
    }

    static MainActivity main() {
        // Starts the main screen with no intent; whether it shows a user depends on who is logged
        // in already.
        return start(MainActivity.class, null);
    }

    static View mine(MainActivity main) {
        // The tab must be clicked first so its fragment is added; the loop then returns the first
        // MainMineFragment's view or fails the test.
        main.findViewById(R.id.main_tab_mine).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainMineFragment) return f.getView();
        }
        throw new AssertionError("no mine tab");
    }

    /** The main screen after logging in from the mine tab's avatar (password 123456). */
    static MainActivity loggedIn(String mobile) {
        MainActivity main = main();
        // While logged out, the avatar group opens the login screen, which next then expects.
        mine(main).findViewById(R.id.mine_avatar_group).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_phone)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        // Login answers asynchronously. Waiting until the login screen finishes makes sure the
        // main screen already has the user before it is returned.
        waitFor(login::isFinishing);
        return main;
    }

    /**
     * Clicks the view, then returns what next gives for the activity that from is expected to
     * start, typed as cls.
     */
    static <T extends android.app.Activity> T tap(android.app.Activity from, View v, Class<T> cls) {
        v.performClick();
        return next(from, cls);
    }

    @Test
    public void mineTabLoggedOutOpensLoginAndLoggedInShowsTheUserIndex() {
        // A fresh main screen, logged out because no login has run yet in this test.
        MainActivity anonymous = main();
        View mine = mine(anonymous);
        // Logged out, the tab shows the placeholder name and hides the fans count.
        assertEquals("匿名", text(mine, R.id.mine_avatar_name));
        assertEquals(View.GONE, mine.findViewById(R.id.mine_avatar_fans).getVisibility());
        tap(anonymous, mine.findViewById(R.id.mine_avatar_group), LoginActivity.class);

        // A musician user, copied from seed user 1.
        MainActivity main = loggedIn(newUser(server, "8101", true));
        View tab = mine(main);
        // The user index arrives after login; waiting for the vagour text keeps the following
        // asserts from reading the logged-out values.
        waitFor(() -> text(tab, R.id.mine_avatar_vagour).startsWith("元气值"));
        assertEquals("林小音", text(tab, R.id.mine_avatar_name));
        assertEquals("粉丝 0", text(tab, R.id.mine_avatar_fans));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.mine_item1_group).getVisibility());
        assertEquals("我喜欢的", text(tab.findViewById(R.id.mine_item2_group), R.id.mine_item_text));
        // The liked-songs row opens MusicLibraryActivity with the int extra "type" set to 2.
        Intent list = tap(main, tab.findViewById(R.id.mine_item2_group), MusicLibraryActivity.class).getIntent();
        assertEquals(2, list.getIntExtra("type", -1));
        SettingsActivity settings = tap(main, tab.findViewById(R.id.toolbarMenu), SettingsActivity.class);
        // Logged in, the same avatar group opens the user page instead of the login screen.
        tap(main, tab.findViewById(R.id.mine_avatar_group), UserPageActivity.class);

        settings.findViewById(R.id.settings_logout_group).performClick();
        // Runs the main looper's queued work so the logout reaches the mine tab before its name is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("匿名", text(tab, R.id.mine_avatar_name));
        next(settings, LoginActivity.class); // where the logout goes
        tab.findViewById(R.id.mine_account_group).performClick(); // logged out, the rows open nothing
        tab.findViewById(R.id.mine_item2_group).performClick();
        // Neither click started an activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void unreadMessagesShowTheDotAndTheMessagesOpenAndDelete() {
        // A non-musician user, copied from seed user 3, with no messages yet.
        String mobile = newUser(server, "8102", false);
        message(server, "2", "810201", "8102"); // comments
        message(server, "2", "810202", "8102");
        message(server, "3", "810203", "8102"); // a like, newest
        MainActivity main = loggedIn(mobile);
        View tab = mine(main);
        // Both the bottom tab's dot and the message row's dot must show before the newest unread
        // message is checked.
        waitFor(() -> main.findViewById(R.id.main_tab_dot).getVisibility() == View.VISIBLE
                && tab.findViewById(R.id.mine_message_dot).getVisibility() == View.VISIBLE);
        // The manager keeps the newest unread message, here the like added last.
        assertEquals("810203", MessageUnreadDotManager.instance().messageBean.mid);

        MyMessageActivity messages = tap(main, tab.findViewById(R.id.mine_message_group), MyMessageActivity.class);
        ViewPager pager = messages.findViewById(R.id.viewPager);
        assertEquals("评论", pager.getAdapter().getPageTitle(0));
        // Page 0 is the comments page; its fragment's list holds the two copied comments.
        RecyclerView comments = ((MainPagerAdapter) pager.getAdapter()).getFragment(0).getView().findViewById(R.id.recyclerView);
        waitFor(() -> rows(comments).size() == 2);
        ((SwipeMenuLayout) rows(comments).get(0)).getChildAt(0).performClick(); // its "删除"
        // Deleting the first row removes it from the list and, as the next assert shows, removes
        // message 810202 from the server's store.
        waitFor(() -> rows(comments).size() == 1);
        assertNull(server.store.get("messages", "810202"));

        // Page 1 lists the single like; tapping it opens the dynamic's detail screen.
        pager.setCurrentItem(1);
        RecyclerView likes = ((MainPagerAdapter) pager.getAdapter()).getFragment(1).getView().findViewById(R.id.recyclerView);
        waitFor(() -> rows(likes).size() == 1);
        rows(likes).get(0).performClick();
        assertEquals(DynamicDetailActivity.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDotFollowsTheUnreadCount() {
        String mobile = newUser(server, "8103", false);
        message(server, "3", "810301", "8103");
        // Marked read directly in the store before login, so the user index reports no unread
        // messages.
        server.store.get("messages", "810301").addProperty("status", "1"); // read before
        MainActivity main = loggedIn(mobile);
        View tab = mine(main), dot = main.findViewById(R.id.main_tab_dot), rowDot = tab.findViewById(R.id.mine_message_dot);
        // Waits for the index to load (fans text set) and for the unread count to read "0" before
        // checking the row dot.
        waitFor(() -> !text(tab, R.id.mine_avatar_fans).isEmpty() && "0".equals(UserInfo.getUserInfo().msgureadnum));
        assertEquals(View.GONE, rowDot.getVisibility()); // the index's message, read

        message(server, "2", "810302", "8103"); // a new comment
        // Forces a poll now rather than waiting for the manager's next one.
        MessageUnreadDotManager.instance().start(); // the next poll
        waitFor(() -> dot.getVisibility() == View.VISIBLE && rowDot.getVisibility() == View.VISIBLE);
        // The new comment is now the newest unread message the manager keeps.
        assertEquals("810302", MessageUnreadDotManager.instance().messageBean.mid);

        // With every message read on the server, the next poll hides both dots, clears messageBean
        // and sets the count back to "0".
        server.store.get("messages", "810302").addProperty("status", "1"); // read elsewhere
        MessageUnreadDotManager.instance().start();
        waitFor(() -> dot.getVisibility() == View.GONE && rowDot.getVisibility() == View.GONE);
        assertNull(MessageUnreadDotManager.instance().messageBean);
        assertEquals("0", UserInfo.getUserInfo().msgureadnum);

        message(server, "2", "810303", "8103");
        // Stopping the manager and opening a fresh main screen checks that a start while still
        // logged in polls again and shows the dot for the third message.
        MessageUnreadDotManager.instance().stop(); // the app ends, and starts again still logged in
        MainActivity again = main();
        waitFor(() -> again.findViewById(R.id.main_tab_dot).getVisibility() == View.VISIBLE);
    }

    /** A copy of a seed message for another user, unread. */
    static void message(StubServer server, String seed, String id, String uid) {
        // Same locking and deepCopy as newUser; status "0" makes the copy unread whatever the
        // seed's status was.
        synchronized (server.store) {
            JsonObject m = server.store.get("messages", seed).deepCopy();
            m.addProperty("id", id);
            m.addProperty("uid", uid);
            m.addProperty("status", "0");
            server.store.table("messages").put(id, m);
        }
    }

    /** The list's item rows (the refresh header and load-more footer left out). */
    static List<View> rows(RecyclerView list) {
        // Keeps only SwipeMenuLayout children whose child at index 1 holds a message_desc view;
        // other children, such as a header or footer, are left out.
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (v instanceof SwipeMenuLayout && ((SwipeMenuLayout) v).getChildAt(1).findViewById(R.id.message_desc) != null) rows.add(v);
        }
        return rows;
    }
}
