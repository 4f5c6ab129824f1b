/*
 * Checks four live rules against the fake server. Each test first changes the server's store: a
 * live's status, a start time, or which account is logged in. It then advances or waits on the
 * clock so the app's polls, countdowns and reloads pick up the change. Live pages, rows, gift
 * sheets and dialogs are reached through the static helpers of LiveListTest and LiveGiftTest, so
 * those helpers must keep their shape. Results are read from the UI (rows, toasts, dialogs, the
 * next started activity) and from the store's tables, for example to prove that no gift event was
 * written.
 */
package com.app.arche.live;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.arche.TestHelper;
import com.app.arche.ui.LiveDetailLiveActivity;
import com.app.arche.ui.LiveDetailSubcribeActivity;
import com.app.arche.ui.LoginActivity;
import com.app.arche.ui.MainActivity;
import com.brilator.BrilaTorApp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.app.arche.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the live jobs rest on: the list drops lives that end, the anchor may start only in the
 * last 30 minutes, combo gifts keep the sheet open for 20 s, and too few coins lead to recharging.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRulesTest {
    @After
    public void tearDown() {
        // Each test opens its own screens, so they are closed here to keep leftover activities and
        // dialogs from answering the next test's lookups.
        TestHelper.closeScreens();
    }

    @Test
    public void statusPollingDropsLivesThatEnded() {
        View page = LiveListTest.livePage(LiveListTest.startMain());
        // The row must be present first; otherwise the later null check would pass without the
        // poll doing anything.
        assertNotNull(LiveListTest.row(page, "3"));
        // Only the store changes here, so the page learns of the end through its own status poll,
        // which advanceUntil drives by moving the clock until the row is gone.
        TestHelper.server().store.get("lives", "3").addProperty("status", "end");
        TestHelper.advanceUntil(() -> LiveListTest.row(page, "3") == null);
        // Live 1 is still listed, so the poll removed only the ended live and not the whole list.
        assertNotNull(LiveListTest.row(page, "1"));
    }

    @Test
    public void anchorStartsOnlyInTheLast30Minutes() {
        MainActivity main = LiveListTest.startMain();
        View page = LiveListTest.livePage(main);
        // Logs in as the account whose reloaded list shows "进入" on live 2, which is the owner's
        // view of that coming live.
        LoginActivity.launchNormal(main, 0);
        TestHelper.login(main, "13800000002");
        // Both checks are needed: the row must exist in the reloaded list, and its button must
        // already carry the owner's label.
        waitFor(() -> LiveListTest.row(page, "2") != null && ((TextView) LiveListTest.row(page, "2").findViewById(R.id.live_btn)).getText().toString().equals("进入"));

        LiveListTest.row(page, "2").performClick();
        LiveDetailSubcribeActivity own = TestHelper.nextForResult(main, LiveDetailSubcribeActivity.class);
        waitFor(() -> own.findViewById(R.id.live_subcribe_btn) != null);
        TextView start = own.findViewById(R.id.live_subcribe_btn);
        assertEquals("开启直播", start.getText().toString());
        // With the stored start time outside the 30-minute window, the tap only shows the toast
        // and no screen is started for a result.
        TestHelper.tap(start);
        assertEquals("直播时间前30分钟内才能开启", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(own).getNextStartedActivityForResult());

        // 20 minutes before the start the stream opens
        own.exit();
        // Twenty minutes ahead falls inside the 30-minute window; the "yyyy-MM-dd HH:mm:ss"
        // pattern matches the other time strings in the store.
        TestHelper.server().store.get("lives", "2").addProperty("start_time",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 20 * 60000)));
        LiveListTest.row(page, "2").performClick();
        LiveDetailSubcribeActivity soon = TestHelper.nextForResult(main, LiveDetailSubcribeActivity.class);
        waitFor(() -> soon.findViewById(R.id.live_subcribe_btn) != null);
        TestHelper.tap(soon.findViewById(R.id.live_subcribe_btn));
        // Inside the window the same button starts the full-screen stream screen for a result.
        assertEquals(LiveFullScreenStreamActivity.class.getName(),
                Shadows.shadowOf(soon).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void comboGiftKeepsTheSheetOpenFor20Seconds() {
        LiveDetailLiveActivity live = LiveGiftTest.openLive();
        View root = live.getWindow().getDecorView();
        Dialog sheet = LiveGiftTest.sheet(root);
        // The gift must be picked before logging in from the sheet, so the later send uses it.
        LiveGiftTest.pick(sheet, 0); // 鲜花 can continue
        LiveGiftTest.login(live, sheet, "13800000003");
        TestHelper.tap(sheet.findViewById(R.id.btn_send));
        waitFor(() -> LiveWatchTest.giftSlot(root, "鲜花") != null);
        // After the first send the button switches to its combo label, which starts with "连击(".
        assertTrue(TestHelper.text(sheet, R.id.btn_send).startsWith("连击("));
        TestHelper.tap(sheet.findViewById(R.id.btn_send));
        TextView count = LiveWatchTest.giftSlot(root, "鲜花").findViewById(R.id.gift_count);
        // The second tap adds to the same slot instead of opening a new one, so its count reads
        // "x2".
        waitFor(() -> count.getText().toString().equals("x2"));
        assertTrue(sheet.isShowing());
        // 20000 ms on the main looper's clock runs out the combo countdown, which closes the sheet
        // and restores the "发送" label.
        TestHelper.advance(20000); // the countdown runs on the main thread's clock
        assertTrue(!sheet.isShowing());
        assertEquals("发送", TestHelper.text(sheet, R.id.btn_send));
    }

    @Test
    public void tooFewCoinsOpenTheRechargeSheet() {
        LiveDetailLiveActivity live = LiveGiftTest.openLive();
        Dialog sheet = LiveGiftTest.sheet(live.getWindow().getDecorView());
        LiveGiftTest.pick(sheet, 2); // 蛋糕, 20 coins
        // Logs in as an account holding no coins, so it cannot pay for the 20-coin gift.
        LiveGiftTest.login(live, sheet, "13800000004"); // no coins
        // The event count taken before the tap shows afterwards that the refused send wrote
        // nothing.
        int events = TestHelper.server().store.table("giftevents").size();
        TestHelper.tap(sheet.findViewById(R.id.btn_send));
        waitFor(() -> !sheet.isShowing());
        assertEquals(events, TestHelper.server().store.table("giftevents").size());
        // The latest dialog is taken to be the recharge sheet; its button and its list of amounts
        // confirm it.
        Dialog charge = ShadowDialog.getLatestDialog();
        assertNotNull(charge.findViewById(R.id.btn_charge));
        RecyclerView amounts = charge.findViewById(R.id.recycler_view);
        // The amounts load after the sheet opens, so the test waits for at least one item.
        waitFor(() -> amounts.getAdapter().getItemCount() > 0);
    }
}
