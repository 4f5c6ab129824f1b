/*
 * Logs in user 1 from the live list, opens coming live 2's detail page, and reserves it from
 * there. The reservation is checked twice: in the store's "reserve" links, and in the list row
 * after returning, whose button label changes and whose count rises by one against the number read
 * before.
 */
package com.app.arche.live;

import android.view.View;
import android.widget.TextView;

import com.app.arche.TestHelper;
import com.app.arche.ui.LiveDetailSubcribeActivity;
import com.app.arche.ui.LoginActivity;
import com.app.arche.ui.MainActivity;
import com.brilator.BrilaTorApp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.app.arche.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Subscribing to a coming live from the live list: its countdown, reserving, and
 * the reservation written back to the list's row.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveSubscribeTest {

    @After
    public void tearDown() {
        TestHelper.closeScreens();
    }

    @Test
    public void comingLiveCountsDownReservesAndTellsTheList() {
        MainActivity main = LiveListTest.startMain();
        View page = LiveListTest.livePage(main);
        LoginActivity.launchNormal(main, 0);
        TestHelper.login(main, "13800000001");
        // the list comes again with one's own lives first
        LiveListTest.ownLivesFirst(page);
        // The count is parsed by stripping the "人已预订" suffix from the row text, so "12人已预订" gives
        // 12.
        int reserved = Integer.parseInt(TestHelper.text(LiveListTest.row(page, "2"), R.id.live_subcribe).replace("人已预订", ""));

        LiveListTest.row(page, "2").performClick();
        LiveDetailSubcribeActivity coming = TestHelper.nextForResult(main, LiveDetailSubcribeActivity.class);
        waitFor(() -> coming.findViewById(R.id.live_subcribe_btn) != null);
        TextView button = coming.findViewById(R.id.live_subcribe_btn);
        assertEquals("预约", button.getText().toString());
        TextView countdown = coming.findViewById(R.id.live_subcribe_tip);
        // Only the prefix is checked, since the remaining time in the text changes with each
        // countdown tick.
        waitFor(() -> countdown.getText().toString().startsWith("距离直播开始还有 "));

        TestHelper.tap(button);
        waitFor(() -> button.getText().toString().equals("已预约"));
        // The link "1>2" pairs the logged-in account with live 2 on the server.
        assertTrue(TestHelper.server().store.link("reserve").contains("1>2"));

        // Returning to the main screen is what updates the row, so the list is checked only after
        // leaving the detail page.
        TestHelper.leave(coming, main);
        waitFor(() -> TestHelper.text(LiveListTest.row(page, "2"), R.id.live_btn).equals("已预约"));
        assertEquals((reserved + 1) + "人已预订", TestHelper.text(LiveListTest.row(page, "2"), R.id.live_subcribe));
    }
}
