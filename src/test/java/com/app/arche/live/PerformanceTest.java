/*
 * Follows the show strip on the live page to the show list. It checks that three shows load and
 * that the third carries the ended label. It then opens the second show's detail and taps buy, and
 * checks the intent sent to WebViewActivity, with its ticket page URL and title.
 */
package com.app.arche.live;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.arche.TestHelper;
import com.app.arche.net.bean.ShowBean;
import com.app.arche.ui.MainActivity;
import com.app.arche.ui.PerformanceActivity;
import com.app.arche.ui.PerformanceDetailActivity;
import com.app.arche.ui.WebViewActivity;
import com.brilator.BrilaTorApp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

import static com.app.arche.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;

/**
 * The shows from the live page's show strip: the show list, a show's page and its ticket link.
 */
@RunWith(RobolectricTestRunner.class)
public class PerformanceTest {

    @After
    public void tearDown() {
        TestHelper.closeScreens();
    }

    @Test
    public void showListOpensAShowWithItsTicketLink() {
        MainActivity main = LiveListTest.startMain();
        View page = LiveListTest.livePage(main);
        // Index 0 is the show strip row; the row helper takes an int as a position instead of a
        // live id.
        LiveListTest.row(page, 0).findViewById(R.id.subtitle_tip_more).performClick();
        PerformanceActivity shows = TestHelper.next(main, PerformanceActivity.class);
        View root = shows.getWindow().getDecorView();
        waitFor(() -> TestHelper.rows(root).size() == 3);
        List<?> rows = TestHelper.rows(root);
        assertEquals("老周乐队专场", ((ShowBean) rows.get(0)).title);
        // The row helper also works on this screen because its list uses the same recyclerView id
        // and XRecyclerView wrapper adapter.
        View ended = LiveListTest.row(root, 2);
        assertEquals("已结束", TestHelper.text(ended, R.id.textTip));

        LiveListTest.row(root, 1).performClick();
        PerformanceDetailActivity show = TestHelper.next(shows, PerformanceDetailActivity.class);
        // The detail loads after the screen opens, so the test waits for the status text before
        // reading the other fields.
        waitFor(() -> "售票中".equals(((TextView) show.findViewById(R.id.textStatus)).getText().toString()));
        assertEquals("林小音巡回演唱会·北京站", ((TextView) show.findViewById(R.id.textTitle)).getText().toString());
        assertEquals("180元", ((TextView) show.findViewById(R.id.textPrice)).getText().toString());
        assertEquals(View.VISIBLE, show.findViewById(R.id.textBuy).getVisibility());
        TestHelper.tap(show.findViewById(R.id.textBuy));
        Intent ticket = Shadows.shadowOf(show).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), ticket.getComponent().getClassName());
        // The ticket URL is the server base with "/app/" replaced by "/files/page/ticket1.html",
        // so a base ending in ".../app/" gives ".../files/page/ticket1.html".
        assertEquals(TestHelper.server().baseUrl().replace("/app/", "/files/page/ticket1.html"), ticket.getStringExtra(WebViewActivity.WEB_URL));
        assertEquals("购票", ticket.getStringExtra(WebViewActivity.WEB_TITLE));
    }
}
