/*
 * Robolectric tests cover the account screens reached from the mine tab: balance and income,
 * binding WeChat, recharging, and awarding coins to the song playing. They reuse MineTest's
 * helpers to seed and log in users. Recharging goes through pay, which taps a price and a payment
 * channel and waits until PayManager holds the order the server made. weChatAnswers then delivers
 * a PayResp the way WeChat's SDK does, and pollUntilToast moves the looper's clock so PayManager's
 * polling can report the outcome. The coin balance changes only once the order's notify is set to
 * "y" in the store.
 */
package com.app.arche.ui;

import static com.app.arche.TestHelper.login;
import static com.app.arche.TestHelper.next;
import static com.app.arche.TestHelper.server;
import static com.app.arche.TestHelper.waitFor;
import static com.app.arche.ui.MineTest.loggedIn;
import static com.app.arche.ui.MineTest.mine;
import static com.app.arche.ui.MineTest.newUser;
import static com.app.arche.ui.MineTest.tap;
import static com.app.arche.TestHelper.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.arche.PlayerHost;
import com.app.arche.TestHelper;
import com.app.arche.adapter.MainPagerAdapter;
import com.app.arche.control.MusicClickManager;
import com.app.arche.db.MusicInfo;
import com.app.arche.db.UserInfo;
import com.app.arche.net.bean.PayOrderBean;
import com.app.arche.pay.PayManager;
import com.brilator.BrilaTorApp.R;
import com.brilator.BrilaTorApp.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;

import stubserver.StubServer;

/** Balance, recharge (unpaid unless a test pays the order), income and awarding coins, as the app reaches them. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {
    /**
     * Replaced in setUp before each test.
     */
    StubServer server;

    @Before
    public void setUp() {
        server = server();
        // The server must exist before PlayerHost.start, which is handed it.
        PlayerHost.start(server); // a device on Wi-Fi with storage, the player service bound
    }

    @After
    public void tearDown() {
        // Closes every screen a test opened before the next test starts.
        TestHelper.closeScreens();
    }

    /** The mine tab's account row, once the user index has told whether the user is a musician. */
    static <T extends Activity> T account(MainActivity main, Class<T> cls) {
        View tab = mine(main);
        // The account row leads to MyAccountActivity for a musician and to RechargeActivity for a
        // user who is not, so the tap must wait until the index has set identification.
        waitFor(() -> !text(tab, R.id.mine_avatar_fans).isEmpty() && UserInfo.getUserInfo().identification != null);
        return tap(main, tab.findViewById(R.id.mine_account_group), cls);
    }

    /** WeChat's part: it answers the payment to the app's WXPayEntryActivity through its SDK's channel. */
    static void weChatAnswers(int errCode) {
        // toBundle writes the response into the bundle that is delivered to WXPayEntryActivity.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        args.content = "";
        // send starts an activity; Robolectric records the intent instead of launching it, so the
        // test reads it back, checks its target and starts WXPayEntryActivity with it.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), intent.getComponent().getClassName());
        TestHelper.start(WXPayEntryActivity.class, intent);
    }

    /**
     * Taps the first price and chooses Alipay (sheet row 0) or WeChat (row 1); returns the order the
     * server made, once the app has it and has handed it to the channel.
     */
    static JsonObject pay(StubServer server, RechargeActivity recharge, int channel) {
        // Counts orders before the tap so the wait below sees when the server has added one.
        int before = server.store.table("orders").size();
        ((LinearLayout) recharge.findViewById(R.id.recharge_client)).getChildAt(0).findViewById(R.id.recharge_btn).performClick();
        // The channel sheet is the latest dialog; idling the looper lets its list lay out rows
        // before one is clicked by index.
        RecyclerView sheet = ShadowDialog.getLatestDialog().findViewById(R.id.menu_recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        sheet.getChildAt(channel).performClick();
        waitFor(() -> server.store.table("orders").size() > before);
        JsonObject order = null;
        // Takes the last entry that values() yields as the order just made.
        for (JsonObject o : server.store.table("orders").values()) order = o;
        String rid = order.get("id").getAsString();
        // Waits until PayManager holds the order with this id, so a later payment answer matches
        // it.
        waitFor(() -> rid.equals(appsOrder()));
        return order;
    }

    /** The rid of the order PayManager pays now. */
    static String appsOrder() {
        try {
            // PayManager keeps its current order in a private field, read here by reflection; if
            // none is set, null is returned.
            Field order = PayManager.class.getDeclaredField("mPayOrderBean");
            order.setAccessible(true);
            PayOrderBean bean = (PayOrderBean) order.get(PayManager.getInstance());
            return bean == null ? null : bean.rid;
        } catch (ReflectiveOperationException e) {
            // A missing field or failed access fails the test instead of returning null.
            throw new AssertionError(e);
        }
    }

    /** Lets PayManager poll the server (every 500 ms of the looper's clock) until it says what came of the order. */
    static void pollUntilToast(String toast) {
        // Ends as soon as the latest toast has exactly this text.
        TestHelper.advanceUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void balanceRechargeEntryAndWeChatBinding() {
        // A musician user, copied from seed user 1 with 500 coins.
        MainActivity main = loggedIn(newUser(server, "8201", true));
        MyAccountActivity account = account(main, MyAccountActivity.class);
        // The expected income is whatever the copied seed user has in the store.
        String income = server.store.get("users", "8201").get("incomenum").getAsString();
        waitFor(() -> text(account.getWindow().getDecorView(), R.id.account_income).equals(income));
        assertEquals("500", text(account.getWindow().getDecorView(), R.id.account_coin));
        account.findViewById(R.id.account_recharge).performClick();
        // The recharge button starts RechargeActivity for a result with its own request code.
        assertEquals(RechargeActivity.REQUEST_CODE_RECHARGE, shadowOf(account).getNextStartedActivityForResult().requestCode);

        // A package named com.tencent.mm is installed so the app finds WeChat on the device before
        // receive is tapped.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        account.findViewById(R.id.account_receive).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.store.get("users", "8201").has("wx"));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && "绑定微信成功".equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString()));
    }

    @Test
    public void rechargeStaysUnpaidUntilTheServerSaysPaid() {
        // A user who is not a musician, with 60 coins, so the account row opens RechargeActivity.
        MainActivity main = loggedIn(newUser(server, "8202", false));
        RechargeActivity recharge = account(main, RechargeActivity.class);
        TextView coins = recharge.findViewById(R.id.recharge_coin);
        // The three price buttons come from the server; the balance reads 60 before any payment.
        waitFor(() -> ((LinearLayout) recharge.findViewById(R.id.recharge_client)).getChildCount() == 3);
        assertEquals("60", coins.getText().toString());

        // Channel 1 is WeChat in the sheet.
        JsonObject order = pay(server, recharge, 1);
        weChatAnswers(0); // WeChat says paid: only the server's word counts
        // The order's notify is still "n", so polling reports that the order query failed, and the
        // balance stays 60.
        pollUntilToast("订单查询失败");
        assertEquals("n", order.get("notify").getAsString());
        assertEquals("60", coins.getText().toString());

        JsonObject paid = pay(server, recharge, 1);
        synchronized (server.store) {
            // Marked paid under the store's lock, as a payment notice to the server would do.
            paid.addProperty("notify", "y"); // the payment notice, set by the test
        }
        weChatAnswers(0);
        pollUntilToast("订单支付成功");
        // The paid order raises the balance from 60 to 120, on screen and in the user's amountall.
        assertEquals("120", coins.getText().toString());
        assertEquals(120, server.store.get("users", "8202").get("amountall").getAsInt());
    }

    @Test
    public void incomeListsGiftsAwardsAndCash() {
        String mobile = newUser(server, "8203", true);
        synchronized (server.store) {
            // Copies seed incomes 1 to 3 for the user; seed "1" becomes "820301".
            for (String id : new String[]{"1", "2", "3"}) {
                JsonObject x = server.store.get("incomes", id).deepCopy();
                x.addProperty("id", "82030" + id);
                x.addProperty("uid", "8203");
                server.store.table("incomes").put("82030" + id, x);
            }
        }
        MyAccountActivity account = account(loggedIn(mobile), MyAccountActivity.class);
        // On the account screen the toolbar menu opens the income screen.
        MyIncomeActivity income = tap(account, account.findViewById(R.id.toolbarMenu), MyIncomeActivity.class);
        ViewPager pager = income.findViewById(R.id.viewPager);
        assertEquals("收到打赏", pager.getAdapter().getPageTitle(1));
        // Pages 0, 1 and 2 show gifts, awards and cash; firstRow reads the first row's text on
        // each.
        assertEquals("小雨 送了一个掌声", firstRow(pager, 0, R.id.gift_desc));
        assertEquals("+5元", firstRow(pager, 0, R.id.gift_add_text));
        assertEquals("《晨光》收到了阿杰的打赏", firstRow(pager, 1, R.id.gift_desc));
        assertEquals("领取红包20元", firstRow(pager, 2, R.id.gift_desc));
    }

    @Test
    @Config(shadows = {PlayerHost.Sessions.class, PlayerHost.RealController.class})
    public void awardCoinsToTheSongPlayingAfterALogin() {
        String mobile = newUser(server, "8204", false);
        // The main screen opens logged out; login happens only when the award needs it.
        MainActivity main = MineTest.main();
        MusicInfo song = new MusicInfo();
        song.musicid = "1";
        // Queueing the song opens RadioActivity for it.
        MusicClickManager.addOrderList(main, Collections.singletonList(song), song);
        RadioActivity radio = next(main, RadioActivity.class);
        // The award button is enabled only after the radio screen is ready for the song.
        waitFor(() -> radio.findViewById(R.id.radio_areward_btn).isEnabled());
        RadioGivenActivity given = tap(radio, radio.findViewById(R.id.radio_areward_btn), RadioGivenActivity.class);
        View screen = given.getWindow().getDecorView();
        RecyclerView coins = given.findViewById(R.id.given_coin_recycle);
        // The four coin choices come from the server; the first is 6 coins and is selected when
        // the screen opens.
        waitFor(() -> coins.getChildCount() == 4);
        assertEquals("1人赞赏了《晨光》", text(screen, R.id.given_music_text));
        assertEquals("6金币", text(coins.getChildAt(0), R.id.given_coin_text));

        given.findViewById(R.id.given_enter_btn).performClick(); // 6 coins, chosen first; needs a login
        login(given, mobile);
        // 60 coins less the 6 awarded leaves 54, and the award count rises from 1 to 2.
        waitFor(() -> text(screen, R.id.given_balance_text).equals("金币余额：54"));
        assertEquals("2人赞赏了《晨光》", text(screen, R.id.given_music_text));

        // 188 coins is more than the 54 left, so confirming shows a dialog instead of awarding.
        coins.getChildAt(3).performClick(); // 188 coins: too few
        given.findViewById(R.id.given_enter_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the dialog starts RechargeActivity in jump mode with the current balance of
        // 54 in the "amoun" extra.
        Intent recharge = shadowOf(given).getNextStartedActivity(); // the last screen asked for
        assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals(RechargeActivity.TYPE_RECHARGE_JUMP, recharge.getIntExtra("type", -1));
        assertEquals(54, recharge.getIntExtra("amoun", -1));
    }

    static String firstRow(ViewPager pager, int page, int id) {
        // Switching pages first lets that page's fragment load; the wait lasts until a row with
        // the id has appeared.
        pager.setCurrentItem(page);
        RecyclerView list = ((MainPagerAdapter) pager.getAdapter()).getFragment(page).getView().findViewById(R.id.recyclerView);
        waitFor(() -> find(list, id) != null);
        return find(list, id).getText().toString();
    }

    static TextView find(RecyclerView list, int id) {
        // Returns the view with the id from the first child that has one, or null if no child has
        // it.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView v = list.getChildAt(i).findViewById(id);
            if (v != null) return v;
        }
        return null;
    }
}
