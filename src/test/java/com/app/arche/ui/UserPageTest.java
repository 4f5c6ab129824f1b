/*
 * Robolectric tests of the user page that opens when a feed row's avatar is tapped on the dynamics
 * tab's first page. setUp starts the fake server and the main screen, and waits until that feed
 * has rows. openAuthor then opens an author's page, and each test drives follow, like and list
 * taps on it. Each test checks both the labels on screen and the follow or like links kept in the
 * server's store. The first test signs in partway through; the second signs in first, so the page
 * it opens is the signed-in user's own.
 */
package com.app.arche.ui;

import static com.app.arche.TestHelper.text;
import static com.app.arche.TestHelper.advanceUntil;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.app.arche.PlayerHost;
import com.app.arche.fragment.DymicChildFragment;
import com.app.arche.fragment.MainDymicFragment;
import com.app.arche.fragment.UserDynamicFragment;
import com.app.arche.net.bean.DynamicBean;
import com.app.arche.net.bean.UserBean;
import com.app.arche.widget.xRv.XRecyclerView;
import com.brilator.BrilaTorApp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;


/** A user's page from a feed row's avatar: header, dynamics tabs, follow, fans and following lists. */
@RunWith(RobolectricTestRunner.class)
public class UserPageTest {
    /**
     * Set in setUp and shared by openAuthor and both tests: the main screen, the first child page
     * of the dynamics tab, and that page's list.
     */
    MainActivity main;
    DymicChildFragment square;
    XRecyclerView feed;

    @Before
    public void setUp() {
        // Brings up the fake server, whose store the tests inspect later, and the player service
        // before the main activity starts.
        server();
        PlayerHost.startService();
        main = start(MainActivity.class, null);
        // The dynamics tab is adapter position 1; clicking it first gives that fragment a view, so
        // page(..., 0) can pick its first child, the feed whose avatars are tapped.
        main.findViewById(R.id.main_tab_dymic).performClick();
        square = page((MainDymicFragment) main.mAdapter.getFragment(1), 0);
        feed = square.getView().findViewById(R.id.recyclerView);
        // Tests find rows by dynamic id, so setup blocks until the feed's first rows have arrived.
        waitFor(() -> !rows(square).isEmpty());
    }

    @After
    public void tearDown() {
        closeScreens();
    }

    /** Taps the avatar on the row of this dynamic; the page it opens, with its tabs set up. */
    UserPageActivity openAuthor(String id) {
        // index gives the adapter position of the row holding this dynamic and rowAt its bound
        // view; the avatar tap makes the main screen record an intent, which is then started as
        // the page.
        rowAt(feed, index(square, id)).findViewById(R.id.dymic_avatar_image).performClick();
        UserPageActivity page = start(UserPageActivity.class, shadowOf(main).getNextStartedActivity());
        // Waits both for the first tab's fragment to exist and for its list to fill, because
        // callers read mList right after this returns.
        advanceUntil(() -> page.getFragment(0) != null && !((UserDynamicFragment) page.getFragment(0)).mList.isEmpty());
        return page;
    }

    @Test
    public void othersPageFollowsAfterLoginAndListsFans() {
        UserPageActivity page = openAuthor("2");
        // Author 2's page: every item in the first tab belongs to uid 2, taken from repeatUserBean
        // when it is set and from srcUserBean otherwise.
        assertEquals("老周", text(page, R.id.user_name_text));
        for (DynamicBean d : ((UserDynamicFragment) page.getFragment(0)).mList) {
            assertEquals("2", d.repeatUserBean != null ? d.repeatUserBean.uid : d.srcUserBean.uid);
        }
        assertEquals("加关注", text(page, R.id.user_follow_text));
        page.findViewById(R.id.user_follow_text).performClick();
        // The user bean held while signed out is kept so the wait below can tell when the page has
        // replaced it after the login.
        Object anonymous = ReflectionHelpers.getField(page, "mUserBean");
        login(page, "13800000004");
        // the page asks the user again after the login; a follow tap goes by the relation that comes
        waitFor(() -> ReflectionHelpers.getField(page, "mUserBean") != anonymous);
        page.findViewById(R.id.user_follow_text).performClick();
        waitFor(() -> "已关注".equals(text(page, R.id.user_follow_text)));
        // A follow is stored as a follower>followed link, here 4>2; the next tap on the followed
        // label removes it and restores the first label.
        assertTrue(server().store.link("follow").contains("4>2"));
        page.findViewById(R.id.user_follow_text).performClick();
        waitFor(() -> "加关注".equals(text(page, R.id.user_follow_text)));
        assertFalse(server().store.link("follow").contains("4>2"));

        // a like in a dynamic's detail reaches the page's list over dynamic_add_like
        UserDynamicFragment mine = (UserDynamicFragment) page.getFragment(0);
        // The row for dynamic 4 may not be bound yet, so the test waits for it and then looks it
        // up again to click.
        waitFor(() -> sheetRow(mine.getView(), o -> o instanceof DynamicBean && "4".equals(((DynamicBean) o).id)) != null);
        sheetRow(mine.getView(), o -> o instanceof DynamicBean && "4".equals(((DynamicBean) o).id)).performClick();
        // The detail is started for a result from the page; the wait that follows lets its
        // fragment attach before the like view is tapped.
        DynamicDetailActivity detail = nextForResult(page, DynamicDetailActivity.class);
        waitFor(() -> detail.getSupportFragmentManager().findFragmentById(R.id.dynamic_root_view) != null);
        detail.findViewById(R.id.comment_like_group).performClick();
        // Passes once the page's own item 4 has is_like "y", so the like reached this list while
        // the page stayed open.
        waitFor(() -> {
            for (DynamicBean d : mine.mList) if ("4".equals(d.id) && "y".equals(d.is_like)) return true;
            return false;
        });
        // Returns from the detail to the page before the fans count is tapped.
        leave(detail, page);

        page.findViewById(R.id.user_fans_group).performClick();
        MyFollowActivity fans = nextForResult(page, MyFollowActivity.class);
        // The fans list reached from user 2's page must include user 1.
        waitFor(() -> sheetRow(fans.findViewById(R.id.recyclerView), o -> o instanceof UserBean && "1".equals(((UserBean) o).uid)) != null);
    }

    @Test
    public void ownPageEditsAndItsFollowingCountComesBack() {
        // Signs in from the tab's second page and then goes back to the first, waiting for its
        // rows again before tapping an avatar.
        ViewPager pages = main.findViewById(R.id.dymic_viewPager);
        pages.setCurrentItem(1);
        login(main, "13800000001");
        pages.setCurrentItem(0);
        waitFor(() -> !rows(square).isEmpty());
        UserPageActivity page = openAuthor("6");
        // The author of dynamic 6 is the signed-in user here, so the follow view shows a different
        // label in place of the follow label.
        assertEquals("编辑资料", text(page, R.id.user_follow_text));
        // The following count is read before the change so the last check can expect one less.
        int following = Integer.parseInt(text(page, R.id.user_following));

        page.findViewById(R.id.user_following_group).performClick();
        MyFollowActivity list = nextForResult(page, MyFollowActivity.class);
        waitFor(() -> sheetRow(list.findViewById(R.id.recyclerView), o -> o instanceof UserBean && "2".equals(((UserBean) o).uid)) != null);
        TextView follow = sheetRow(list.findViewById(R.id.recyclerView), o -> o instanceof UserBean && "2".equals(((UserBean) o).uid))
                .findViewById(R.id.item_follow_text);
        // Unfollowing user 2 from its row in the following list removes the 1>2 link on the
        // server.
        follow.performClick();
        waitFor(() -> "加关注".equals(follow.getText().toString()));
        assertFalse(server().store.link("follow").contains("1>2"));
        leave(list, page);
        // Back on the page the count must have dropped by one, e.g. 5 becomes 4, with no reload of
        // the page.
        assertEquals(String.valueOf(following - 1), text(page, R.id.user_following));
    }
}
