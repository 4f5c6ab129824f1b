/*
 * Robolectric tests and helpers for the login paths: password login, SMS code login that registers
 * a new mobile, third-party login that binds a mobile, a login prompted by an action, and a
 * rejected token. AccountRulesTest reuses openLogin, which goes through the main screen's mine
 * tab. getCode types a mobile, waits for the sent toast and types the code read back from the stub
 * server's codes table. Every access to server.store in this file holds its lock.
 */
package com.app.arche.ui;

import static com.app.arche.TestHelper.click;
import static com.app.arche.TestHelper.type;
import static com.app.arche.TestHelper.back;
import static com.app.arche.TestHelper.next;
import static com.app.arche.TestHelper.server;
import static com.app.arche.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.text.TextUtils;
import android.widget.TextView;

import com.app.arche.PlayerHost;
import com.app.arche.TestHelper;
import com.app.arche.db.UserInfo;
import com.app.arche.fragment.MainMineFragment;
import com.app.arche.util.SharedPreferencesUtil;
import com.brilator.BrilaTorApp.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Logging in as the app opens it: from the mine tab's avatar, and from an action that needs a login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    StubServer server;

    @Before
    public void setUp() {
        PlayerHost.startService();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = server();
    }

    @After
    public void tearDown() {
        TestHelper.closeScreens();
    }

    /** The mine tab of the main screen, shown. */
    static View mineTab(MainActivity main) {
        main.findViewById(R.id.main_tab_mine).performClick();
        // After the tab tap, the fragments are scanned for the mine fragment; when there is none,
        // the test fails at once with an AssertionError rather than touching a null view.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainMineFragment) return f.getView();
        }
        throw new AssertionError("no mine tab");
    }

    /** MainActivity, mine tab, avatar: the login screen. */
    static LoginActivity openLogin() {
        MainActivity main = TestHelper.start(MainActivity.class, null);
        mineTab(main).findViewById(R.id.mine_avatar_group).performClick();
        return next(main, LoginActivity.class);
    }

    /** A user with this mobile and password on the server. */
    static void addUser(StubServer server, String id, String mobile, String passwd) {
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.addProperty("mobile", mobile);
        u.addProperty("passwd", passwd);
        u.addProperty("nickname", "用户" + id);
        synchronized (server.store) {
            server.store.table("users").put(id, u);
        }
    }

    /** The code the server issued last for this mobile (its log shows it to the user). */
    static String smsCode(StubServer server, String mobile) {
        String code = null;
        synchronized (server.store) {
            // Every code row for the mobile is read and the last one met is kept, so after several
            // requests the result is the one the table yields last. It is null when no code was
            // issued.
            for (JsonObject c : server.store.table("codes").values()) {
                if (mobile.equals(c.get("mobile").getAsString())) code = c.get("code").getAsString();
            }
        }
        return code;
    }

    /** Taps the code button of a screen, waits for the server's codeid and types the code. */
    static void getCode(StubServer server, Activity a, int phone, int button, int codeEdit, String mobile) {
        type(a, phone, mobile);
        click(a, button);
        // Waiting for the sent toast before reading the code keeps the read after the server has
        // answered the request.
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(a, codeEdit, smsCode(server, mobile));
    }

    @Test
    public void passwordLoginSavesTheUserAndReportsTheDevice() {
        LoginActivity login = openLogin();
        type(login, R.id.login_phone, "13800000002");
        type(login, R.id.login_password, "123456");
        click(login, R.id.login_btn);
        waitFor(login::isFinishing);
        // RESULT_OK, a saved token and the user's nickname show that the login took. The device id
        // reaches user 2 on the server later, so the test waits for it under the store lock.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(!TextUtils.isEmpty(SharedPreferencesUtil.getToken()));
        assertEquals("老周", UserInfo.getUserInfo().nickname);
        waitFor(() -> {
            synchronized (server.store) {
                return server.store.get("users", "2").has("did");
            }
        });
    }

    @Test
    public void smsCodeLoginRegistersANewMobile() {
        LoginActivity login = openLogin();
        click(login, R.id.login_phonenumber);
        LoginMobileActivity mobile = next(login, LoginMobileActivity.class);
        assertEquals("登录", ((TextView) mobile.findViewById(R.id.toolbarTitle)).getText().toString());
        // This mobile was never added to the server, so the code login registers it. Closing the
        // mobile screen then also finishes the login screen.
        getCode(server, mobile, R.id.register_phone, R.id.register_verfication_btn, R.id.register_verfication, "13900000031");
        click(mobile, R.id.register_btn);
        waitFor(mobile::isFinishing);
        back(mobile, login);
        assertTrue(login.isFinishing());
        assertEquals("13900000031", UserInfo.getUserInfo().mobile);
    }

    @Test
    public void thirdPartyLoginBindsAPhoneThenLogsStraightIn() {
        LoginActivity login = openLogin();
        click(login, R.id.login_weibo);
        LoginMobileActivity bind = waitForBind(login);
        assertEquals("绑定手机号码", ((TextView) bind.findViewById(R.id.toolbarTitle)).getText().toString());
        getCode(server, bind, R.id.register_phone, R.id.register_verfication_btn, R.id.register_verfication, "13900000032");
        click(bind, R.id.register_btn);
        waitFor(bind::isFinishing);
        back(bind, login);
        assertTrue(login.isFinishing());
        // The first token is kept so the second platform login can be shown to issue a different
        // one.
        String token = SharedPreferencesUtil.getToken();
        waitFor(() -> UserInfo.getUserInfo().identification != null); // the mine tab's user index came (and saved the user)

        // the stand-in keeps the platform's account: the next attempt drops it (LoginApi), signs in
        // again and logs the bound account in at once
        SharedPreferencesUtil.cleatToken();
        // Clearing the token and the saved user makes the next login start from nothing. This time
        // the platform login finishes without a bind screen and saves the bound mobile.
        UserInfo.clear();
        LoginActivity again = openLogin();
        click(again, R.id.login_weibo);
        waitFor(again::isFinishing);
        assertEquals("13900000032", UserInfo.getUserInfo().mobile);
        assertTrue(!token.equals(SharedPreferencesUtil.getToken()));
    }

    static LoginMobileActivity waitForBind(Activity login) {
        waitFor(() -> {
            // Peeking leaves the started activity in place while waiting; next then takes it once
            // it is the bind screen.
            android.content.Intent i = shadowOf(login).peekNextStartedActivity();
            return i != null && i.getComponent().getClassName().equals(LoginMobileActivity.class.getName());
        });
        return next(login, LoginMobileActivity.class);
    }

    /** The user requests went out (OkHttp's network log has their URLs), and no URL carries a password. */
    static void noPasswordInUrls() {
        assertTrue(ShadowLog.getLogsForTag("netlog").stream().anyMatch(l -> l.msg.contains("c=user")));
        assertFalse(ShadowLog.getLogsForTag("netlog").stream().anyMatch(l -> l.msg.contains("passwd=")));
    }

    static void passwordLogin(LoginActivity login, String mobile) {
        type(login, R.id.login_phone, mobile);
        type(login, R.id.login_password, "123456");
        click(login, R.id.login_btn);
        waitFor(login::isFinishing);
    }

    @Test
    public void anActionThatNeededLoginResumesAfterIt() {
        MainActivity main = TestHelper.start(MainActivity.class, null);
        main.findViewById(R.id.main_tab_dymic).performClick();
        ViewPager pager = main.findViewById(R.id.dymic_viewPager);
        pager.setCurrentItem(1); // the follow page needs a login
        LoginActivity login = next(main, LoginActivity.class);
        // The pager stays on page 0 while the login screen is up. After the login and the return
        // to the main screen, it is on the page asked for.
        assertEquals(0, pager.getCurrentItem());
        passwordLogin(login, "13800000002");
        back(login, main);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void aBadTokenLogsOutFromAnyScreen() {
        // An expired token and a saved user 2 make the app look logged in. Once the token is
        // refused, the token and the user are cleared, and the next screen started from the about
        // screen carries login_disable true.
        SharedPreferencesUtil.setToken("expired");
        UserInfo user = new UserInfo();
        user.uid = "2";
        user.save();
        MainActivity main = TestHelper.start(MainActivity.class, null);
        mineTab(main).findViewById(R.id.toolbarMenu).performClick();
        SettingsActivity settings = next(main, SettingsActivity.class);
        click(settings, R.id.settings_about_group);
        AboutActivity about = next(settings, AboutActivity.class);
        waitFor(() -> TextUtils.isEmpty(SharedPreferencesUtil.getToken()));
        assertNull(UserInfo.getUserInfo());
        assertTrue(shadowOf(about).getNextStartedActivity().getBooleanExtra("login_disable", false));
    }
}
