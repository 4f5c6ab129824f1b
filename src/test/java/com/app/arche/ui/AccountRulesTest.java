/*
 * Robolectric tests that drive the register, mobile-login, profile-edit and date-pick screens
 * through their views and check the toasts, button states and results they produce. setUp starts
 * the player service, marks external storage as mounted and calls server() before each test, and
 * tearDown closes the screens afterwards. Screens are reached by tapping the one before and taking
 * the started activity with next, so each test follows the path a user would. toast reads only the
 * latest toast, so each assertion must come right after the action that should raise it.
 */
package com.app.arche.ui;

import static com.app.arche.TestHelper.advance;
import static com.app.arche.TestHelper.next;
import static com.app.arche.TestHelper.server;
import static com.app.arche.TestHelper.waitFor;
import static com.app.arche.TestHelper.click;
import static com.app.arche.ui.LoginTest.openLogin;
import static com.app.arche.TestHelper.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.app.arche.PlayerHost;
import com.app.arche.TestHelper;
import com.app.arche.net.bean.UserBean;
import com.brilator.BrilaTorApp.R;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the account screens rest on: input checks, the code countdown, the profile checks. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Before
    public void setUp() {
        PlayerHost.startService();
        // Storage is marked mounted before any screen starts, so code that checks the external
        // storage state sees it as usable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server();
    }

    @After
    public void tearDown() {
        TestHelper.closeScreens();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void codeButtonChecksTheMobileThenCountsDownSixtySeconds() {
        LoginActivity login = openLogin();
        click(login, R.id.toolbarMenu);
        RegisterActivity register = next(login, RegisterActivity.class);
        TextView button = register.findViewById(R.id.register_verfication_btn);
        // With the mobile field empty the first tap is refused with a toast, and a seven-digit
        // number then gets the format toast, so both checks run before any code is requested.
        button.performClick();
        assertEquals("请输入手机号", toast());
        type(register, R.id.register_phone, "1380000");
        button.performClick();
        assertEquals("手机号格式不正确", toast());

        // An eleven-digit number starting with 13 passes the check, so the button turns into a
        // 60-second countdown and stops taking taps.
        type(register, R.id.register_phone, "13900000061");
        button.performClick();
        assertEquals("重新获取 60S", button.getText().toString());
        assertFalse(button.isClickable());
        advance(1000);
        // The pattern accepts any remaining count from 0 to 59, so this check does not depend on
        // exactly where the first tick falls.
        assertTrue(button.getText().toString(), button.getText().toString().matches("重新获取 [1-5]?[0-9]S"));
        // Sixty more seconds runs the countdown well past zero, so the label is back to its first
        // text and the button takes taps again.
        advance(60000);
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isClickable());
    }

    @Test
    public void submitNeedsEveryFieldAndAnIssuedCode() {
        LoginActivity login = openLogin();
        click(login, R.id.login_phonenumber);
        LoginMobileActivity mobile = next(login, LoginMobileActivity.class);
        TextView submit = mobile.findViewById(R.id.register_btn);
        type(mobile, R.id.register_phone, "13900000062");
        // With only the mobile typed, the submit keeps its first color and cannot be tapped. A
        // six-digit code switches it to the second color, yet the tap is still refused because no
        // code was requested on this screen.
        assertEquals(0xffb3b3b3, submit.getCurrentTextColor());
        assertFalse(submit.isClickable());
        type(mobile, R.id.register_verfication, "123456");
        assertEquals(0xffea3a35, submit.getCurrentTextColor());
        submit.performClick();
        assertEquals("请先获取验证码", toast());

        // a mobile that is no mainland number is refused here (the register screen only counts digits)
        type(mobile, R.id.register_phone, "23900000062");
        click(mobile, R.id.register_verfication_btn);
        assertEquals("手机号格式不正确", toast());
    }

    @Test
    public void aRegisteredMobileIsSentToTheMobileLogin() {
        LoginActivity login = openLogin();
        click(login, R.id.toolbarMenu);
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.register_phone, "13800000001");
        click(register, R.id.register_verfication_btn);
        // The code request for this mobile answers with the already-registered toast, and the
        // register screen then starts the mobile login screen, which next must find.
        waitFor(() -> "此手机号已注册，请直接登录".equals(toast()));
        next(register, LoginMobileActivity.class);
    }

    @Test
    public void theRegisterProfileNeedsEverythingAndKeepsTheNicknameShort() {
        Activity host = TestHelper.start(Activity.class, null);
        UserBean bean = new UserBean();
        bean.uid = "9";
        // The bean carries only a uid, so there is no avatar, nickname or birthday. Both the
        // toolbar save and the back key are refused, and the screen stays open.
        UserEditActivity.launchRegister(host, bean);
        UserEditActivity edit = next(host, UserEditActivity.class);
        click(edit, R.id.toolbarMenu);
        assertEquals("请完整填写头像、昵称及生日。", toast());
        edit.onBackPressed();
        assertEquals("必须完善个人资料", toast());
        assertFalse(edit.isFinishing());

        EditText nickname = edit.findViewById(R.id.useredit_nickname);
        // Eleven characters are cut to the first ten. The assertion message gives the cap as 20
        // bytes of gb2312, two bytes for each such character: 10 × 2 = 20. Appending two letters
        // to a full field then adds nothing.
        nickname.setText("一二三四五六七八九十十一");
        assertEquals("20 bytes of gb2312", "一二三四五六七八九十", nickname.getText().toString());
        nickname.getText().append("ab");
        assertEquals("一二三四五六七八九十", nickname.getText().toString());
    }

    @Test
    public void aCreatorsNicknameIsLocked() {
        Activity host = TestHelper.start(Activity.class, null);
        UserBean bean = new UserBean();
        bean.nickname = "林小音";
        bean.identification = "1";
        // With identification set to "1", the edit screen opens with the nickname field disabled.
        UserEditActivity.launchEdit(host, bean);
        assertFalse(next(host, UserEditActivity.class).findViewById(R.id.useredit_nickname).isEnabled());
    }

    @Test
    public void aBirthdayCannotBeInTheFuture() {
        Activity host = TestHelper.start(Activity.class, null);
        DatePickActivity.launchBirthday(host, "未选择");
        DatePickActivity pick = next(host, DatePickActivity.class);
        ((DatePicker) pick.findViewById(R.id.date_picker)).updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
        click(pick, R.id.repair_date_sel_ok);
        assertEquals("生日不能大于当前日期", toast());
        assertFalse(pick.isFinishing());
        // Cancel closes the picker with RESULT_CANCELED, so the caller gets no date back.
        click(pick, R.id.repair_date_sel_cancel);
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pick).getResultCode());
    }
}
