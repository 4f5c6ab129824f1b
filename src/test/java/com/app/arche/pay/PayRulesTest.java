package com.app.arche.pay;

import static com.app.arche.TestHelper.server;
import static com.app.arche.TestHelper.waitFor;
import static com.app.arche.ui.MineTest.loggedIn;
import static com.app.arche.ui.MineTest.newUser;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.alipay.sdk.app.PayTask;
import com.app.arche.db.UserInfo;
import com.app.arche.ui.MineTest;
import com.app.arche.ui.MoneyTest;
import com.app.arche.ui.RechargeActivity;
import com.brilator.BrilaTorApp.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

/**
 * What a payment rests on: only the server's notify "y" counts as paid, the server is asked at most
 * 31 times, and each channel's cancel code reads as a cancel, any other as a failure. There is no
 * Alipay app here, so the user's answer in it comes from {@link AlipayApp}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PayRulesTest.AlipayApp.class, instrumentedPackages = "com.alipay.sdk.app")
public class PayRulesTest {
    StubServer server;
    final AtomicInteger checks = new AtomicInteger();

    /** The Alipay app's part: what the user did there, as PayTask reports it. */
    @Implements(PayTask.class)
    public static class AlipayApp {
        static String status;

        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showLoading) {
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", status);
            result.put("result", "");
            result.put("memo", "");
            return result;
        }
    }

    @Before
    public void setUp() {
        server = server();
        UserInfo.gUserInfo = null;
        synchronized (server.store) {
            // counts the server's order lookups, one for each ordercheck
            server.store.tables.put("orders", new LinkedHashMap<String, JsonObject>(server.store.table("orders")) {
                @Override
                public JsonObject get(Object key) {
                    checks.incrementAndGet();
                    return super.get(key);
                }
            });
        }
    }

    @After
    public void tearDown() {
        new MineTest().tearDown();
    }

    RechargeActivity recharge(String id) {
        RechargeActivity recharge = MoneyTest.account(loggedIn(newUser(server, id, false)), RechargeActivity.class);
        waitFor(() -> ((LinearLayout) recharge.findViewById(R.id.recharge_client)).getChildCount() == 3);
        return recharge;
    }

    /** Pays the first price by Alipay (sheet row 0) or WeChat (row 1); returns the order. */
    JsonObject pay(RechargeActivity recharge, int channel) {
        int before = server.store.table("orders").size();
        ((LinearLayout) recharge.findViewById(R.id.recharge_client)).getChildAt(0).findViewById(R.id.recharge_btn).performClick();
        RecyclerView sheet = ShadowDialog.getLatestDialog().findViewById(R.id.menu_recyclerView);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        sheet.getChildAt(channel).performClick();
        waitFor(() -> server.store.table("orders").size() > before);
        JsonObject order = null;
        for (JsonObject o : server.store.table("orders").values()) order = o;
        return order;
    }

    @Test
    public void onlyNotifyYCountsAndTheServerIsAskedAtMost31Times() {
        RechargeActivity recharge = recharge("8301");
        AlipayApp.status = "9000"; // Alipay says paid
        JsonObject order = pay(recharge, 0);
        synchronized (server.store) {
            order.addProperty("notify", "1"); // anything but "y" is unpaid
        }
        checks.set(0);
        MoneyTest.pollUntilToast("订单查询失败");
        assertEquals(31, checks.get());
        assertEquals("60", ((android.widget.TextView) recharge.findViewById(R.id.recharge_coin)).getText().toString());
    }

    @Test
    public void cancelCodesReadAsCancelOthersAsFailure() {
        RechargeActivity recharge = recharge("8302");
        checks.set(0);
        AlipayApp.status = "6001";
        pay(recharge, 0);
        waitFor(() -> "支付操作被取消".equals(ShadowToast.getTextOfLatestToast()));
        AlipayApp.status = "4000";
        pay(recharge, 0);
        waitFor(() -> "订单支付失败".equals(ShadowToast.getTextOfLatestToast()));
        pay(recharge, 1);
        MoneyTest.weChatAnswers(-2);
        waitFor(() -> "支付操作被取消".equals(ShadowToast.getTextOfLatestToast()));
        pay(recharge, 1);
        MoneyTest.weChatAnswers(-1);
        waitFor(() -> "订单支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("no order was checked", 0, checks.get());
    }
}
