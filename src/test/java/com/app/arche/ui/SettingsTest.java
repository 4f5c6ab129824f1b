/*
 * Tests password reset, the settings screen's cache clearing and logout, the about page and
 * feedback, reaching each screen by the taps a user makes. setUp starts the player service, mounts
 * external storage and takes a fresh stub server, and openSettings reaches settings through the
 * mine tab's toolbar menu. Results are checked in the server's store, the local user record,
 * toasts and started activities.
 */
package com.app.arche.ui;

import static com.app.arche.TestHelper.back;
import static com.app.arche.TestHelper.next;
import static com.app.arche.TestHelper.server;
import static com.app.arche.TestHelper.waitFor;
import static com.app.arche.ui.LoginTest.addUser;
import static com.app.arche.TestHelper.click;
import static com.app.arche.ui.LoginTest.getCode;
import static com.app.arche.ui.LoginTest.mineTab;
import static com.app.arche.ui.LoginTest.noPasswordInUrls;
import static com.app.arche.ui.LoginTest.openLogin;
import static com.app.arche.ui.LoginTest.passwordLogin;
import static com.app.arche.TestHelper.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.arche.MyApplication;
import com.app.arche.PlayerHost;
import com.app.arche.TestHelper;
import com.app.arche.db.UserInfo;
import com.app.arche.util.SharedPreferencesUtil;
import com.brilator.BrilaTorApp.R;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Password reset, settings (cache, logout), about and feedback, reached as the app reaches them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The stub server for the current test; the feedback test reads its store under the store's
     * lock.
     */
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

    /**
     * Starts the main screen and opens settings from the mine tab's toolbar menu; it does not log
     * in, so a test that needs a user logs in first.
     */
    static SettingsActivity openSettings() {
        MainActivity main = TestHelper.start(MainActivity.class, null);
        mineTab(main).findViewById(R.id.toolbarMenu).performClick();
        return next(main, SettingsActivity.class);
    }

    @Test
    public void forgetAndResetThePassword() {
        addUser(server, "9051", "13900000051", "old123");
        LoginActivity login = openLogin();
        click(login, R.id.login_forget_password);
        ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
        getCode(server, forget, R.id.forget_phone, R.id.forget_verfication_btn, R.id.forget_verfication, "13900000051");
        // With the code accepted, the reset flow moves on to the screen for the new password.
        click(forget, R.id.forget_btn);
        ModifyPasswordActivity modify = next(forget, ModifyPasswordActivity.class);
        type(modify, R.id.modify_password, "new456");
        click(modify, R.id.modify_btn);
        // The new password is saved asynchronously; once that screen finishes, going back shows
        // the reset screen finishing too.
        waitFor(modify::isFinishing);
        back(modify, forget);
        assertTrue(forget.isFinishing());

        type(login, R.id.login_phone, "13900000051");
        type(login, R.id.login_password, "old123");
        click(login, R.id.login_btn);
        // The old password is now refused with the login error toast, and the login screen stays
        // open.
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        type(login, R.id.login_password, "new456");
        click(login, R.id.login_btn);
        // The new password succeeds, which finishes the login screen.
        waitFor(login::isFinishing);
        noPasswordInUrls();
    }

    @Test
    public void clearTheCacheThenLogOut() throws Exception {
        passwordLogin(openLogin(), "13800000002");
        // A 3000-byte file in the app's cache folder gives the settings screen a nonzero size to
        // show.
        File cached = new File(MyApplication.gContext.getCacheDir(), "image_manager_disk_cache/a.0");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3000]);
        }
        SettingsActivity settings = openSettings();
        TextView size = settings.findViewById(R.id.settings_cache_size);
        waitFor(() -> size.getText().length() > 0);
        // 3000 bytes is shown in kilobytes, so the label ends with K; the message prints the label
        // on failure.
        assertTrue(size.getText().toString(), size.getText().toString().endsWith("K"));

        click(settings, R.id.settings_cache_group);
        // The confirm dialog's positive button deletes the cache, and the size label becomes
        // empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertFalse(cached.exists());
        assertEquals("", size.getText().toString());

        click(settings, R.id.settings_logout_group);
        // Logout clears the token and the local user record, then opens the login screen and
        // finishes settings.
        assertTrue(TextUtils.isEmpty(SharedPreferencesUtil.getToken()));
        assertNull(UserInfo.getUserInfo());
        next(settings, LoginActivity.class);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionThePageAndAnUpdate() {
        SettingsActivity settings = openSettings();
        click(settings, R.id.settings_about_group);
        AboutActivity about = next(settings, AboutActivity.class);
        assertEquals("V1.0", ((TextView) about.findViewById(R.id.about_version_text)).getText().toString());
        WebView web = about.findViewById(R.id.about_webView);
        // The page body arrives asynchronously through loadDataWithBaseURL, so the test waits for
        // it before reading it.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("原创音乐"));

        click(about, R.id.about_update_group);
        // The update check answers by showing a dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        click(about, R.id.about_protocol_text);
        // The protocol link starts a screen carrying "yhxy" in its info extra.
        assertEquals("yhxy", shadowOf(about).getNextStartedActivity().getStringExtra("info"));
    }

    @Test
    public void feedbackNeedsTextAndIsStored() {
        SettingsActivity settings = openSettings();
        click(settings, R.id.settings_feedback_group);
        FeedbackActivity feedback = next(settings, FeedbackActivity.class);
        click(feedback, R.id.toolbarMenu);
        // An empty suggestion is refused with a toast, and the screen stays open.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.feedback_edit_suggest, "希望加入歌词翻译");
        type(feedback, R.id.feedback_edit_phone, "wx123");
        click(feedback, R.id.toolbarMenu);
        waitFor(feedback::isFinishing);
        // Under the store lock, every feedback row is checked for one holding both the suggestion
        // and the contact text; the contact field accepts any text, here a non-numeric one.
        synchronized (server.store) {
            boolean found = false;
            for (JsonObject f : server.store.table("feedback").values()) {
                found |= "希望加入歌词翻译".equals(f.get("content").getAsString()) && "wx123".equals(f.get("phone").getAsString());
            }
            assertTrue(found);
        }
    }
}
