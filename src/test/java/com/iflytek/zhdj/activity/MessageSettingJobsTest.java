/*
 * Drives the message list screen and the settings screen's jobs through the real activities,
 * against a local server that setUp starts for each test and tearDown stops. Each test signs in
 * (or not), opens a screen with the helpers imported from the account screen classes, then taps
 * views and types text. After each step that reaches the backend it calls answered(), then checks
 * the views, toasts and dialogs. It also reads the server's backend directly, so a test checks
 * both what the screen shows and what the server now holds, such as a cleared token, a changed
 * password or a removed account.
 */
package com.iflytek.zhdj.activity;

import static com.iflytek.uaac.UaacScreens.*;
import static com.iflytek.zhdj.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.zhdj.R;
import com.iflytek.zhdj.activity.login.ChangePwdActivity;
import com.iflytek.zhdj.activity.login.LoginActivity;
import com.iflytek.zhdj.application.ZHDJApplication;
import com.iflytek.zhdj.customview.CommonThreeDialog;
import com.iflytek.zhdj.plugin.SkipUrl;
import com.iflytek.zhdj.utils.MyUtils;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import standin.StandInServer;

/**
 * MessageActivity (four types, paged, detail popup, clearing) and SettingActivity's jobs (token
 * check, change password, log out, clear cache, version check, agreement pages, permission list,
 * cancel account) against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageSettingJobsTest {

    /**
     * The account most settings tests sign in with; the password-change and cancel tests alter it,
     * and each test gets its own server from setUp.
     */
    private static final String PHONE = "13800000002", PASSWORD = "qunzhong123";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // A new server for every test, so one test's changes to an account are not seen by the
        // next.
        server = startServer();
    }

    @After
    public void tearDown() {
        // JUnit runs this after a failing test too, so the server does not outlive its test.
        server.stop();
    }

    /**
     * Counts the adapter's items, not the laid-out children, so rows scrolled off screen count
     * too: 10 after the first page, 12 after loading more.
     */
    private static int rows(MessageActivity screen) {
        return ((RecyclerView) screen.findViewById(R.id.rv_message)).getAdapter().getItemCount();
    }

    /** A finger pulling the list up past its end (SmartRefreshLayout's load more). */
    private static void pullUp(Activity screen) {
        // The refresh layout, not the list, gets the touches, because it decides whether a drag is
        // a load-more gesture.
        View refresh = screen.findViewById(R.id.refreshLayout);
        RecyclerView list = screen.findViewById(R.id.rv_message);
        // Scrolls to the last row first, so the list cannot scroll any further and the upward drag
        // goes to the layout as a pull past the end.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        long t = SystemClock.uptimeMillis();
        // Starts 10 px above the bottom edge, at mid-width; for an 800 px tall layout, y is 790,
        // then 740, then 190.
        float x = refresh.getWidth() / 2f, y = refresh.getHeight() - 10;
        // One down, two moves (50 px, then 600 px up) and an up, 10 ms apart, all sharing the same
        // down time as a single gesture needs.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y - 50, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y - 600, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y - 600, 0));
        // Runs the work the gesture posted to the main thread, which starts the next-page request.
        idle();
    }

    /**
     * Opening the settings screen sends a request at once (the token check of the next test), so
     * each caller gets the screen after answered().
     */
    private SettingActivity settings() throws InterruptedException {
        SettingActivity settings = open(SettingActivity.class);
        answered();
        return settings;
    }

    @Test
    public void messagesByTypePagedWithDetailAndClearing() throws Exception {
        // A member whose first message type has 12 messages: a first page of 10, then 2 more.
        signIn("13800000003", "jiji12345");
        MessageActivity messages = open(MessageActivity.class);
        answered();
        assertEquals(10, rows(messages));
        assertFalse(shown(messages, R.id.nodatalist));

        pullUp(messages);
        answered();
        assertEquals(12, rows(messages));

        RecyclerView list = messages.findViewById(R.id.rv_message);
        list.scrollToPosition(0);
        idle();
        tap(list.getChildAt(0));
        PopupWindow detail = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(detail.isShowing());
        assertEquals("会议通知", ((TextView) detail.getContentView().findViewById(R.id.tv_title)).getText().toString());
        assertEquals("请按时学习《党章》第一章。", ((TextView) detail.getContentView().findViewById(R.id.tv_content)).getText().toString());
        // Built from today's date, so the expected time holds on any day the test runs.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 09:59:00",
                ((TextView) detail.getContentView().findViewById(R.id.tv_time)).getText().toString());
        // Tapping the popup's own content closes it.
        tap(detail.getContentView());
        assertFalse(detail.isShowing());

        TabLayout tabs = messages.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select(); // 预警信息: none for this member
        answered();
        // An empty type shows the no-data view in place of the list.
        assertTrue(shown(messages, R.id.nodatalist));
        assertFalse(shown(messages, R.id.rv_message));

        tabs.getTabAt(0).select();
        answered();
        assertTrue(shown(messages, R.id.rv_message));
        tap(messages, R.id.tv_clear);
        answered();
        assertTrue(shown(messages, R.id.nodatalist));
        // A fresh screen also has 0 rows, so the clear reached the server and did not only empty
        // the adapter.
        MessageActivity again = open(MessageActivity.class);
        answered();
        assertEquals(0, rows(again));
        assertTrue(shown(again, R.id.nodatalist));
    }

    @Test
    public void tokenCheckOnOpenClearsASessionReplacedElsewhere() throws Exception {
        signIn(PHONE, PASSWORD);
        SettingActivity settings = settings();
        assertFalse(settings.isFinishing());
        assertTrue(MyUtils.isLogin());

        // Signing in again gives the server a new token; putting the old one back locally makes
        // this device hold a session replaced elsewhere.
        String old = MyUtils.getToken();
        signIn(PHONE, PASSWORD); // a login elsewhere replaces the session
        MyUtils.setToken(old);
        SettingActivity stale = settings();
        assertFalse(MyUtils.isLogin());
        // The stored name is emptied along with the login.
        assertEquals("", ZHDJApplication.oshApplication.getString("name"));
        Dialog elsewhere = dialog();
        assertTrue(elsewhere instanceof CommonThreeDialog);
        // The dialog's button1 leads to the login screen.
        tap(elsewhere.findViewById(R.id.button1));
        assertStarted(stale, LoginActivity.class);
    }

    @Test
    public void changePasswordWithTheCodeLogsTheUserOut() throws Exception {
        signIn(PHONE, PASSWORD);
        SettingActivity settings = settings();
        tap(settings, R.id.change_pwd);
        ChangePwdActivity change = next(settings, ChangePwdActivity.class, 2);
        assertEquals(PHONE, text(change, R.id.user_phone_regist));
        tap(change, R.id.code_switch_icon_regist);
        answered();
        // The button's text doubles as the failure message; it starts counting down once the code
        // request is answered.
        assertTrue(text(change, R.id.code_switch_icon_regist), text(change, R.id.code_switch_icon_regist).startsWith("倒计时11"));
        // The code is read from the server's backend, as the user would read it from a text
        // message.
        type(change, R.id.user_code_regist, server.backend().lastCode(PHONE));
        type(change, R.id.user_password_regist, "short1");
        tap(change, R.id.login_btn_regist);
        // Six characters is below the 8–20 range, so only a toast appears and the screen stays
        // open.
        toast("请输入8-20位密码（数字、字母和符号）");

        type(change, R.id.user_password_regist, "changed123");
        tap(change, R.id.login_btn_regist);
        answered();
        assertTrue(change.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertFalse(MyUtils.isLogin());
        // The server now holds the new password and no token, so the old session is over both here
        // and there.
        assertEquals("changed123", server.backend().account(PHONE).get("password"));
        assertNull(server.backend().account(PHONE).get("token"));
        // Hands the password screen's RESULT_OK back to settings, which finishes in turn.
        returnResult(settings, change);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void logOutAfterConfirming() throws Exception {
        signIn(PHONE, PASSWORD);
        SettingActivity settings = settings();
        tap(settings, R.id.btn_exit);
        // Cancel in the confirm dialog leaves the session untouched.
        tap(dialog().findViewById(R.id.tv_cancel));
        assertTrue(MyUtils.isLogin());

        tap(settings, R.id.btn_exit);
        tap(dialog().findViewById(R.id.tv_ok));
        answered();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertFalse(MyUtils.isLogin());
        // Confirming ends the session on the server too: its token is gone.
        assertNull(server.backend().account(PHONE).get("token"));
    }

    @Test
    public void clearCacheOnlyWhenConfirmed() throws Exception {
        signIn(PHONE, PASSWORD);
        SettingActivity settings = settings();
        // A file in the app's cache directory whose presence shows whether the clear ran.
        File cached = new File(settings.getCacheDir(), "img/page.png");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[]{1, 2, 3});

        tap(settings, R.id.clear_cache);
        tap(dialog().findViewById(R.id.tv_cancel));
        assertTrue(cached.exists());
        tap(settings, R.id.clear_cache);
        tap(dialog().findViewById(R.id.tv_ok));
        toast("已清除缓存");
        assertFalse(cached.exists());
    }

    @Test
    public void versionCheckSaysLatestOrOffersTheUpdate() throws Exception {
        // No sign-in needed: the version check works signed out.
        SettingActivity settings = settings();
        tap(settings, R.id.user_version);
        answered();
        toast("当前已是最新版本");

        // Changes the installed version in place through the package manager's shadow; at 0 it is
        // below the server's, so an update is offered.
        shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName()).versionCode = 0;
        tap(settings, R.id.user_version);
        answered();
        assertEquals("当前版本较低，请更新到最新版本", ((TextView) dialog().findViewById(R.id.tv_message)).getText().toString());
    }

    @Test
    @Config(shadows = ServedWebView.class)
    public void agreementPagesOpenInTheWebScreen() throws Exception {
        SettingActivity settings = settings();
        tap(settings, R.id.user_law);
        Intent law = shadowOf(settings).getNextStartedActivity();
        assertEquals(MyWebViewActivity.class.getName(), law.getComponent().getClassName());
        assertEquals(SkipUrl.userAgreements, law.getStringExtra("extra_url"));
        WebView page = Robolectric.buildActivity(MyWebViewActivity.class, law).setup().get().findViewById(R.id.wv_web);
        assertEquals(200, ((ServedWebView) Shadow.extract(page)).status);
        assertEquals("用户协议", page.getTitle());
        tap(settings, R.id.secret_law);
        // The privacy link only needs its intent checked; loading that page works the same way as
        // the agreement above.
        assertEquals(SkipUrl.privacyPolicy, shadowOf(settings).getNextStartedActivity().getStringExtra("extra_url"));
    }

    @Test
    public void permissionListShowsWhatIsGrantedAndOpensTheSystemSettings() throws Exception {
        // Only the camera is granted, so the camera row reads allowed and location does not.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SettingActivity settings = settings();
        tap(settings, R.id.permission_list);
        PermissionManageActivity permissions = next(settings, PermissionManageActivity.class, -1);
        assertEquals("已允许访问", text(permissions, R.id.camera));
        assertEquals("未允许访问", text(permissions, R.id.location));

        tap(permissions, R.id.camera_permission_settings);
        Intent system = shadowOf(permissions).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, system.getAction());
        // The system settings page is opened for this app's own package.
        assertEquals("package:com.iflytek.zhdj", system.getData().toString());
    }

    @Test
    public void cancelAccountWithCodeAndPasswordClosesTheScreens() throws Exception {
        signIn(PHONE, PASSWORD);
        SettingActivity settings = settings();
        tap(settings, R.id.cancel_id);
        CancelIDActivity notice = next(settings, CancelIDActivity.class, -1);
        tap(notice, R.id.cancel_next);
        CancelSureActivity sure = next(notice, CancelSureActivity.class, -1);
        // The number is masked in the middle, leaving the first three and last four digits.
        assertEquals("138****0002", text(sure, R.id.user_phone_regist));
        tap(sure, R.id.code_switch_icon_regist);
        answered();
        type(sure, R.id.user_code_regist, server.backend().lastCode(PHONE));
        // With a code but no password, the screen stops at a toast and sends nothing.
        tap(sure, R.id.login_btn_regist);
        toast("请输入登录密码");
        type(sure, R.id.user_password_regist, "not-my-password");
        tap(sure, R.id.login_btn_regist);
        toast("登录密码错误");
        // A wrong password is refused, and the user stays signed in.
        assertTrue(MyUtils.isLogin());

        type(sure, R.id.user_password_regist, PASSWORD);
        tap(sure, R.id.login_btn_regist);
        answered();
        assertTrue(sure.isFinishing());
        assertTrue(notice.isFinishing());
        // All three screens of the flow finish together once the account is cancelled.
        assertTrue(settings.isFinishing());
        assertFalse(MyUtils.isLogin());
        // The server no longer has any account for the number.
        assertNull(server.backend().account(PHONE));
    }
}
