/*
 * Drives the login screen with Robolectric against a server that startServer opens before each
 * test and tearDown stops after it. Each test types into views, taps them through the shared
 * screen helpers, and waits for the server with answered or idleUntil. It then checks two things:
 * what the app saved through MyUtils and ZHDJApplication.oshApplication, and what the backend now
 * holds for the account. SMS, registration and reset codes are read back from the backend once the
 * code button has been tapped, so no test needs to know a fixed code.
 */
package com.iflytek.zhdj.activity.login;

import static com.iflytek.uaac.UaacScreens.*;
import static com.iflytek.zhdj.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import com.iflytek.zhdj.R;
import com.iflytek.zhdj.activity.test.TestLoginActivity;
import com.iflytek.zhdj.activity.test.TestManagerActivity;
import com.iflytek.zhdj.application.ZHDJApplication;
import com.iflytek.zhdj.plugin.SkipUrl;
import com.iflytek.zhdj.utils.MyUtils;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * LoginActivity's jobs against the stand-in backend: password login (agreement box), SMS-code
 * login, registration, the forgot-password screen, and the debug switch's ten taps to the test
 * switches.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The login tests expect the backend to accept this phone and password pair as an existing
     * account.
     */
    private static final String PHONE = "13800000002", PASSWORD = "qunzhong123";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the backend's login counter for the account; going through Number lets the stored
     * value be any numeric type before it is widened to long.
     */
    private long loginTimes(String phone) {
        return ((Number) server.backend().account(phone).get("loginTimes")).longValue();
    }

    /** Taps the code button and waits for the code the server sent. */
    private String askCode(Activity screen, int button, String phone) throws InterruptedException {
        tap(screen, button);
        // Waiting for the reply means the backend has issued the code before lastCode reads it.
        answered();
        return server.backend().lastCode(phone);
    }

    @Test
    public void passwordLoginNeedsTheAgreementThenStoresTokenAndUserAndCountsTheLogin() throws Exception {
        // The count is taken before logging in so the last check can expect exactly one more,
        // whatever the account's count was when the test began.
        long before = loginTimes(PHONE);
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.user_phone, PHONE);
        // With the password still empty the button is refused first; the agreement check only
        // shows once a password is typed, as the order of the two toasts shows.
        tap(login, R.id.login_btn);
        toast("请输入密码");
        type(login, R.id.user_password, PASSWORD);
        tap(login, R.id.login_btn);
        toast("请勾选下方《用户协议》和《隐私政策》");
        // Nothing may be saved while the agreement box is unticked.
        assertFalse(MyUtils.isLogin());

        tap(login, R.id.img_checked);
        tap(login, R.id.login_btn);
        // The activity finishes once the reply is handled, so isFinishing is the signal that the
        // token and user are in place.
        idleUntil(login::isFinishing);

        assertTrue(MyUtils.isLogin());
        assertEquals(server.backend().account(PHONE).get("token"), MyUtils.getToken());
        assertEquals("李晓梅", ZHDJApplication.oshApplication.getString("name"));
        assertEquals(PHONE, ZHDJApplication.oshApplication.getString("phone"));
        assertEquals("05", ZHDJApplication.oshApplication.getString("role"));
        // The counter is polled with idleUntil rather than read once, so the backend's count may
        // catch up after the screen has finished; for example 4 before must reach 5.
        idleUntil(() -> loginTimes(PHONE) == before + 1);
    }

    @Test
    public void aWrongPasswordIsToldAndNothingIsStored() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        tap(login, R.id.img_checked);
        type(login, R.id.user_phone, PHONE);
        type(login, R.id.user_password, "wrong-password");
        tap(login, R.id.login_btn);
        toast("用户名或密码错误");
        // A rejected password leaves the screen open.
        assertFalse(login.isFinishing());
        assertFalse(MyUtils.isLogin());
    }

    @Test
    public void theAgreementLinksOpenTheirPages() {
        LoginActivity login = open(LoginActivity.class);
        TextView terms = login.findViewById(R.id.txt_worning);
        // The agreement text carries its links as ClickableSpans, and the test relies on the array
        // holding the user agreement first and the privacy policy second.
        ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(terms);
        // getNextStartedActivity takes the intent off Robolectric's queue, so the second check
        // sees only the start caused by the second link.
        assertEquals(SkipUrl.userAgreements, shadowOf(login).getNextStartedActivity().getStringExtra("extra_url"));
        links[1].onClick(terms);
        assertEquals(SkipUrl.privacyPolicy, shadowOf(login).getNextStartedActivity().getStringExtra("extra_url"));
    }

    @Test
    public void smsCodeLoginWithTheCodeTheServerSent() throws Exception {
        long before = loginTimes(PHONE);
        LoginActivity login = open(LoginActivity.class);
        tap(login, R.id.img_checked);
        tap(login, R.id.user_code);
        // Tapping user_code swaps the password form for the code form.
        assertTrue(shown(login, R.id.rl_yzm));
        assertFalse(shown(login, R.id.rl_login));
        type(login, R.id.user_phone_yzm, PHONE);
        String code = askCode(login, R.id.code_switch_icon_regist_yzm, PHONE);
        // Once a code is sent, the button's label turns into a countdown.
        assertTrue(text(login, R.id.code_switch_icon_regist_yzm).startsWith("倒计时"));

        // The wrong code is whichever of two fixed six-digit strings differs from the real one, so
        // the valid code is never typed by accident; a real code of 000000 gives 111111.
        type(login, R.id.user_code_regist_yzm, code.equals("000000") ? "111111" : "000000");
        tap(login, R.id.login_btn_yzm);
        toast("验证码错误或已过期");
        assertFalse(MyUtils.isLogin());

        type(login, R.id.user_code_regist_yzm, code);
        tap(login, R.id.login_btn_yzm);
        idleUntil(login::isFinishing);
        assertEquals(server.backend().account(PHONE).get("token"), MyUtils.getToken());
        assertEquals("李晓梅", ZHDJApplication.oshApplication.getString("name"));
        idleUntil(() -> loginTimes(PHONE) == before + 1);
    }

    @Test
    public void registerWithCodePasswordAndNameThenBackToLogin() throws Exception {
        // A number the backend has no account for, so the registration creates it.
        String phone = "13900000009";
        LoginActivity login = open(LoginActivity.class);
        tap(login, R.id.img_checked);
        tap(login, R.id.img_regist);
        assertTrue(shown(login, R.id.rl_regist));
        type(login, R.id.user_phone_regist, phone);
        String code = askCode(login, R.id.code_switch_icon_regist, phone);
        type(login, R.id.user_code_regist, code);
        type(login, R.id.user_password_regist, "abc1234");
        type(login, R.id.user_name_regist, "孙新");
        tap(login, R.id.login_btn_regist);
        // abc1234 has seven characters, one short of the eight the toast asks for, and the check
        // below shows no account was made.
        toast("请输入8-20位密码（数字、字母和符号）");
        assertNull(server.backend().account(phone));

        // abc12345 has eight characters and passes the length rule.
        type(login, R.id.user_password_regist, "abc12345");
        tap(login, R.id.login_btn_regist);
        toast("注册成功");
        Map<String, Object> account = server.backend().account(phone);
        // The backend keeps the password as typed and the name under yhXm.
        assertEquals("abc12345", account.get("password"));
        assertEquals("孙新", account.get("yhXm"));
        assertTrue(shown(login, R.id.rl_login));
        assertFalse(shown(login, R.id.rl_regist));
        // After success the screen falls back to the login form and clears the registration phone
        // field.
        assertEquals("", text(login, R.id.user_phone_regist));
    }

    @Test
    public void forgotPasswordSetsANewOneWithTheCode() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        tap(login, R.id.user_forget);
        ForgetActivity forget = next(login, ForgetActivity.class, -1);
        type(forget, R.id.user_phone_regist, PHONE);
        String code = askCode(forget, R.id.code_switch_icon_regist, PHONE);
        type(forget, R.id.user_password_regist, "newpass123");
        // Submitting without a code is refused before the new password is sent.
        tap(forget, R.id.login_btn_regist);
        toast("请输入验证码");

        type(forget, R.id.user_code_regist, code);
        tap(forget, R.id.login_btn_regist);
        idleUntil(forget::isFinishing);
        // The success message is read as the latest toast once the screen has finished.
        assertEquals("修改密码成功，请登录", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("newpass123", server.backend().account(PHONE).get("password"));
    }

    @Test
    public void tenTapsOnTheDebugSwitchLeadToTheTestSwitchesTheAppReads() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        // Nine clicks start nothing; only the tenth opens the test entry screen.
        for (int i = 0; i < 9; i++) {
            login.findViewById(R.id.v_demo_debug_switch).performClick();
        }
        assertNull(shadowOf(login).getNextStartedActivity());
        login.findViewById(R.id.v_demo_debug_switch).performClick();
        TestLoginActivity entry = next(login, TestLoginActivity.class, -1);
        tap(entry, R.id.btn_test_manager);
        TestManagerActivity switches = next(entry, TestManagerActivity.class, -1);
        // The manual test environment is off before any box is toggled.
        assertFalse(MyUtils.isTestEnvironmentManualOpen());

        // Each click turns one box on; the toast checked next comes from the last box in the list.
        for (int id : new int[]{R.id.cb_environment, R.id.cb_html_debug, R.id.cb_show_hallfragment, R.id.cb_show_scan,
                R.id.cb_party_archives, R.id.cb_my_organization_metting}) {
            switches.findViewById(id).performClick(); // a CheckBox: toggles, no click listener
        }
        toast("我的组织会议开启,下次启动生效");
        // cb_environment turns the manual test environment on, and the other five boxes are
        // expected to set the five preference keys below.
        assertTrue(MyUtils.isTestEnvironmentManualOpen());
        for (String key : new String[]{"test_switch_html", "test_switch_hallfragment", "test_switch_scan",
                "test_switch_party_archives", "test_switch_my_organization_metting"}) {
            assertTrue(key, ZHDJApplication.oshApplication.getBoolean(key, false));
        }
        // cb_study was never clicked, so its key keeps the default false.
        assertFalse(ZHDJApplication.oshApplication.getBoolean("test_switch_study", false));
        // opened again, the screen shows what is stored
        TestManagerActivity again = open(TestManagerActivity.class);
        assertTrue(((CheckBox) again.findViewById(R.id.cb_show_scan)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.cb_study)).isChecked());
    }
}
