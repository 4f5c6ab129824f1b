package com.app.arche.live;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.arche.TestHelper;
import com.app.arche.live.view.gift.GiftFrameLayout;
import com.app.arche.ui.LiveDetailLiveActivity;
import com.app.arche.ui.MainActivity;
import com.brilator.BrilaTorApp.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.app.arche.TestHelper.text;
import static com.app.arche.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;

/**
 * Sending a gift on a live: the gift sheet, its login, the balance, the gift shown at once, combo
 * gifts and too few coins.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveGiftTest {
    private LiveDetailLiveActivity live;
    private View root;

    @Before
    public void setUp() {
        live = openLive();
        root = live.getWindow().getDecorView();
    }

    /** Opens live 1's half-screen page from the live list of a fresh start, logged out. */
    static LiveDetailLiveActivity openLive() {
        MainActivity main = LiveListTest.startMain();
        LiveListTest.row(LiveListTest.livePage(main), "1").performClick();
        LiveDetailLiveActivity live = TestHelper.next(main, LiveDetailLiveActivity.class);
        waitFor(() -> live.findViewById(R.id.imgPoster).getVisibility() == View.INVISIBLE);
        return live;
    }

    @After
    public void tearDown() {
        TestHelper.closeScreens();
    }

    /** Opens the gift sheet and waits for its gifts. */
    static Dialog sheet(View root) {
        TestHelper.tap(root.findViewById(R.id.imgGift));
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView gifts = sheet.findViewById(R.id.page_recycler_view);
        waitFor(() -> gifts.getAdapter().getItemCount() == 4);
        gifts.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        gifts.layout(0, 0, 1080, 400);
        return sheet;
    }

    /** Taps the gift at this place of the sheet's first page. */
    static void pick(Dialog sheet, int index) {
        RecyclerView gifts = sheet.findViewById(R.id.page_recycler_view);
        gifts.getLayoutManager().findViewByPosition(index).performClick();
    }

    /** Sends without a login and logs in on the login screen that opens. */
    static void login(LiveDetailLiveActivity live, Dialog sheet, String mobile) {
        TestHelper.tap(sheet.findViewById(R.id.btn_send));
        TestHelper.login(live, mobile);
    }

    @Test
    public void giftGoesOutAfterLoginShowsAtOnceAndCostsCoins() {
        Dialog sheet = sheet(root);
        pick(sheet, 2); // 蛋糕, 20 coins, one at a time
        login(live, sheet, "13800000003");
        JsonObject user = TestHelper.server().store.get("users", "3");
        int balance = user.get("amountall").getAsInt() - user.get("amountuse").getAsInt();
        waitFor(() -> text(sheet, R.id.tv_balance).equals("剩余金币：" + balance));
        int events = TestHelper.server().store.table("giftevents").size();

        TestHelper.tap(sheet.findViewById(R.id.btn_send));
        waitFor(() -> !sheet.isShowing());
        GiftFrameLayout slot = LiveWatchTest.giftSlot(root, "蛋糕");
        assertEquals("x1", ((TextView) slot.findViewById(R.id.gift_count)).getText().toString());
        assertEquals(events + 1, TestHelper.server().store.table("giftevents").size());
        waitFor(() -> text(sheet, R.id.tv_balance).equals("剩余金币：" + (balance - 20)));
    }

    /** Charging in the sheet's recharge before picking an amount makes no order; a picked amount makes one. */
    @Test
    public void chargeBeforePickingAnAmountMakesNoOrder() {
        Dialog sheet = sheet(root);
        TestHelper.tap(sheet.findViewById(R.id.btn_recharge));
        TestHelper.login(live, "13800000004");
        TestHelper.tap(sheet.findViewById(R.id.btn_recharge));
        Dialog charge = ShadowDialog.getLatestDialog();
        RecyclerView amounts = charge.findViewById(R.id.recycler_view);
        waitFor(() -> amounts.getAdapter().getItemCount() == 3);
        int orders = TestHelper.server().store.table("orders").size();

        TestHelper.tap(charge.findViewById(R.id.btn_charge));
        assertEquals(orders, TestHelper.server().store.table("orders").size());
        TestHelper.row(amounts, 0).performClick();
        TestHelper.tap(charge.findViewById(R.id.btn_charge));
        waitFor(() -> TestHelper.server().store.table("orders").size() == orders + 1);
    }
}
