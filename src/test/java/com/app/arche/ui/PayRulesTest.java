package com.app.arche.ui;

import static com.app.arche.TestHelper.server;
import static com.app.arche.TestHelper.waitFor;
import static com.app.arche.ui.MineTest.loggedIn;
import static com.app.arche.ui.MineTest.newUser;
import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.arche.pay.AliPayManager;
import com.app.arche.pay.PayCallback;
import com.app.arche.pay.PayManager;
import com.app.arche.PlayerHost;
import com.app.arche.TestHelper;
import com.brilator.BrilaTorApp.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

/**
 * What a payment rests on: only the server's notify "y" counts as paid, the server is asked at most
 * 31 times, and each channel's cancel code reads as a cancel, any other as a failure. The Alipay SDK
 * runs here but has no Alipay app to pay in (it answers at once: 5000, a repeated request, as
 * Robolectric's clock starts near zero), so what the user did in Alipay is handed to
 * AliPayManager's handler as PayTask would ({@link #alipayAnswers}).
 */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {
    StubServer server;
    final AtomicInteger checks = new AtomicInteger();

    @Before
    public void setUp() {
        server = server();
        PlayerHost.start(server); // a device on Wi-Fi with storage, the player service bound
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
        TestHelper.closeScreens();
    }

    RechargeActivity recharge(String id) {
        RechargeActivity recharge = MoneyTest.account(loggedIn(newUser(server, id, false)), RechargeActivity.class);
        waitFor(() -> ((LinearLayout) recharge.findViewById(R.id.recharge_client)).getChildCount() == 3);
        return recharge;
    }

    /** The Alipay app's part: the result PayTask.payV2 hands back, for the order being paid. */
    static void alipayAnswers(RechargeActivity recharge, String status) {
        try {
            Field callback = PayManager.class.getDeclaredField("mCallback");
            callback.setAccessible(true);
            AliPayManager manager = new AliPayManager(recharge, "", (PayCallback) callback.get(PayManager.getInstance()));
            Field handler = AliPayManager.class.getDeclaredField("mHandler");
            handler.setAccessible(true);
            Message.obtain((Handler) handler.get(manager), 1, Collections.singletonMap("resultStatus", status)).sendToTarget();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onlyNotifyYCountsAndTheServerIsAskedAtMost31Times() {
        RechargeActivity recharge = recharge("8301");
        checks.set(0);
        JsonObject order = MoneyTest.pay(server, recharge, 0);
        waitFor(() -> "订单支付失败".equals(ShadowToast.getTextOfLatestToast())); // the SDK's own answer
        assertEquals(0, checks.get());
        synchronized (server.store) {
            order.addProperty("notify", "1"); // anything but "y" is unpaid
        }
        alipayAnswers(recharge, "9000"); // paid, says Alipay
        MoneyTest.pollUntilToast("订单查询失败");
        assertEquals(31, checks.get());
        assertEquals("60", ((TextView) recharge.findViewById(R.id.recharge_coin)).getText().toString());
    }

    @Test
    public void cancelCodesReadAsCancelOthersAsFailure() {
        RechargeActivity recharge = recharge("8302");
        MoneyTest.pay(server, recharge, 1);
        checks.set(0);
        MoneyTest.weChatAnswers(-2);
        waitFor(() -> "支付操作被取消".equals(ShadowToast.getTextOfLatestToast()));
        MoneyTest.weChatAnswers(-1);
        waitFor(() -> "订单支付失败".equals(ShadowToast.getTextOfLatestToast()));
        alipayAnswers(recharge, "6001");
        assertEquals("支付操作被取消", ShadowToast.getTextOfLatestToast());
        assertEquals("no order was checked", 0, checks.get());
    }
}
