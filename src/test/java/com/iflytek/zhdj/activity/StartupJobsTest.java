/*
 * Runs the app's start-up from the launcher intent under Robolectric, with the real application, a
 * local test server from StandIn.start and the X5Offline shadow, and checks consent, visitor mode,
 * the home tabs, their access checks and the exit on back. setUp replaces the JVM-wide
 * ProxySelector with one that records each host a connection asks for and sends any host that is
 * not local to a closed local port; tearDown restores the old selector and fails the test if any
 * recorded host was not local. Started activities are not built by the framework: a test reads the
 * next started intent from the application's shadow and builds it itself with follow or open, and
 * hands results back with reply, so each step of the flow is explicit. signIn calls the login API
 * directly and stores the session the way the login screen does.
 */
package com.iflytek.zhdj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.fsp.shield.android.sdk.http.ApiCallback;
import com.iflytek.fsp.shield.android.sdk.http.ApiProgress;
import com.iflytek.fsp.shield.android.sdk.http.ApiResponse;
import com.iflytek.zhdj.R;
import com.iflytek.zhdj.StandIn;
import com.iflytek.zhdj.X5Offline;
import com.iflytek.zhdj.application.ZHDJApplication;
import com.iflytek.zhdj.customview.CommonThreeDialog;
import com.iflytek.zhdj.domain.UserBean;
import com.iflytek.zhdj.fragment.VisitorModeHomeFragment;
import com.iflytek.zhdj.fragment.VisitorModeServiceFragment;
import com.iflytek.zhdj.plugin.SkipUrl;
import com.iflytek.zhdj.utils.ApiResult;
import com.iflytek.zhdj.utils.MyUtils;
import com.iflytek.zhdj.utils.ShieldAsyncApp;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The start-up jobs, from the launcher (WelcomeActivity built from the launcher intent, the real
 * ZHDJApplication) with the stand-in server running: the consent page on a first start, accept
 * (consent stored, JPush and the front/back helper started, HomeActivity and its tabs) or decline
 * (visitor mode from the bundled assets, whose taps ask for consent again), a later start straight
 * to the home screen, the agreement links, the tab bar's access check, back twice to exit. Every
 * test also checks that nothing it started (X5, JPush, the backend, images) asked for a host off
 * this machine; such a request would be sent to a closed local port, not out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = X5Offline.class)
public class StartupJobsTest {

    /**
     * Started anew in setUp for each test and stopped in tearDown.
     */
    private StandInServer server;
    /**
     * The application Robolectric built from the manifest; the tests read and write its stored
     * values through it.
     */
    private ZHDJApplication app;
    /**
     * The JVM-wide selector in place before the test, put back in tearDown so later tests do not
     * inherit this one.
     */
    private ProxySelector systemProxies;
    /** Every host a connection was asked for (HttpURLConnection and OkHttp ask the ProxySelector). */
    private final List<String> hosts = Collections.synchronizedList(new ArrayList<String>());
    /** Where a request for another host is sent instead: a closed port here, so it goes nowhere. */
    private static final Proxy NOWHERE = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1));

    @Before
    public void setUp() throws IOException {
        // ProxySelector's default is global to the JVM, so it must be saved before it is replaced.
        systemProxies = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // The host is recorded before routing is chosen, so tearDown can name even a host
                // whose request failed.
                hosts.add(uri.getHost());
                // Local hosts go direct so the test server can be reached; any other host is sent
                // to the closed port, where the connection is refused.
                return Collections.singletonList(local(uri.getHost()) ? Proxy.NO_PROXY : NOWHERE);
            }

            // A refused connection to the closed port is expected, so nothing is done here.
            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        server = StandIn.start();
        // The cast holds only because the manifest's application class is the real one.
        app = (ZHDJApplication) RuntimeEnvironment.getApplication();
        // Clears the logs from setup, so log checks (the push SDK tag, the X5 message) see only
        // what this test caused.
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        // Stopped before the host check, so the server is stopped even when that check fails.
        server.stop();
        ProxySelector.setDefault(systemProxies);
        for (String host : hosts) {
            // Fails in @After, which marks the test as failed and names the first host that was
            // not local.
            assertTrue("connection asked for " + host, local(host));
        }
    }

    /**
     * Only these two exact names count as local; any other name, even one for this machine, counts
     * as off-machine.
     */
    private static boolean local(String host) {
        return "127.0.0.1".equals(host) || "localhost".equals(host);
    }

    // ---- first start: the consent page, accept, decline ----

    @Test
    public void firstStartAsksForConsentAndAcceptStartsTheSdksAndHome() throws Exception {
        // With no consent stored yet, the welcome screen starts the consent page.
        WelcomeActivity welcome = launch();
        PrivacyAgreementDialog consent = open(PrivacyAgreementDialog.class);
        assertTrue(text(consent, R.id.privacy_agreement_content).contains("《党建APP用户协议》与《党建APP隐私协议》"));

        // Accepting stores the consent marker and the push SDK's auth flag, and the push SDK
        // starts logging.
        consent.findViewById(R.id.sure).performClick();
        assertTrue(consent.isFinishing());
        assertEquals("authorization", app.getString("USER_AUTHORIZATION"));
        assertTrue(app.getSharedPreferences("jcore_collection_auth", Context.MODE_PRIVATE).getBoolean("auth", false));
        assertFalse(ShadowLog.getLogsForTag("JPushInterface").isEmpty());
        // The consent page's result goes back to the welcome screen, which then starts
        // HomeActivity with four tabs and no hall tab.
        reply(welcome, consent);
        ActivityController<HomeActivity> home = follow(HomeActivity.class);
        assertEquals(List.of("首页", "移动党校", "服务", "我的"), tabTitles(home.get()));

        // the front/back helper: coming back to the foreground signed in reports a login
        signIn("13800000001", "zhdj12345");
        // The backend counts this account's logins; the value is read before the app goes to the
        // background.
        long before = loginTimes("13800000001");
        home.pause().stop();
        home.restart().resume();
        // Stopping and restarting the home screen makes the helper report one login, so the wait
        // is for exactly one more than before.
        StandIn.idleUntil(() -> loginTimes("13800000001") == before + 1);
    }

    @Test
    public void hallTabIsShownUnderItsTestSwitch() {
        // The test switch adds 组织生活 at index 2, between 移动党校 and 服务.
        app.setBoolean("test_switch_hallfragment", true);
        app.setString("USER_AUTHORIZATION", "authorization");
        launch();
        assertEquals(List.of("首页", "移动党校", "组织生活", "服务", "我的"), tabTitles(follow(HomeActivity.class).get()));
    }

    @Test
    public void declineOpensVisitorModeFromTheBundledAssets() {
        WelcomeActivity welcome = launch();
        PrivacyAgreementDialog consent = open(PrivacyAgreementDialog.class);
        // Declining stores an empty marker and starts no push SDK.
        consent.findViewById(R.id.exit).performClick();
        assertEquals("", app.getString("USER_AUTHORIZATION"));
        // The default here is true, so a false result shows the flag was actually written as
        // false.
        assertFalse(app.getSharedPreferences("jcore_collection_auth", Context.MODE_PRIVATE).getBoolean("auth", true));
        assertTrue(ShadowLog.getLogsForTag("JPushInterface").isEmpty());
        reply(welcome, consent);

        VisitorModeHomeActivity visitor = open(VisitorModeHomeActivity.class);
        idle();
        // The visitor screen's toast is posted, so it exists only after idle().
        assertEquals("您已进入游客模式", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(fragment(visitor, VisitorModeHomeFragment.class).getView()).contains("党建要闻"));
        // the 服务 tab shows the services of servicefragmentdata.json
        tab(visitor, R.id.tab_layout2, "服务").performClick();
        assertEquals(1, ((ViewPager) visitor.findViewById(R.id.viewpager2)).getCurrentItem());
        View services = fragment(visitor, VisitorModeServiceFragment.class).getView();
        assertTrue(texts(services).contains("微心愿"));
        // Nothing else was started: visitor mode shows its pages without leaving the screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aVisitorsTapAsksForConsentWhoseAcceptStartsTheAppAgain() {
        WelcomeActivity welcome = launch();
        PrivacyAgreementDialog consent = open(PrivacyAgreementDialog.class);
        consent.findViewById(R.id.exit).performClick();
        reply(welcome, consent);
        VisitorModeHomeActivity visitor = open(VisitorModeHomeActivity.class);
        idle();

        // a service in the visitor's home page, then the 我的 tab: each asks for consent instead
        tapRow((RecyclerView) fragment(visitor, VisitorModeHomeFragment.class).getView().findViewById(R.id.middle_rv), 0);
        // nextStarted removes this intent from the queue, so the open below gets the one the 我的
        // tab starts.
        assertEquals(VisitPrivacyDialog.class.getName(), nextStarted());
        tab(visitor, R.id.tab_layout2, "我的").performClick();
        // The tab does not switch: the pager stays on the first page and the consent page is
        // started again.
        assertEquals(0, ((ViewPager) visitor.findViewById(R.id.viewpager2)).getCurrentItem());
        VisitPrivacyDialog ask = open(VisitPrivacyDialog.class);
        // The second link is the privacy policy; the span is handed the content view it sits in.
        links(ask)[1].onClick(ask.findViewById(R.id.privacy_agreement_content));
        MyWebViewActivity page = open(MyWebViewActivity.class);
        assertEquals(SkipUrl.privacyPolicy, shadowOf((WebView) page.findViewById(R.id.wv_web)).getLastLoadedUrl());

        // Accepting here stores consent and closes both this page and the old welcome screen; a
        // new WelcomeActivity is started, which then goes to the home screen and starts the push
        // SDK.
        ask.findViewById(R.id.sure).performClick();
        assertEquals("authorization", app.getString("USER_AUTHORIZATION"));
        assertTrue(ask.isFinishing());
        assertTrue(welcome.isFinishing());
        open(WelcomeActivity.class);
        follow(HomeActivity.class);
        assertFalse(ShadowLog.getLogsForTag("JPushInterface").isEmpty());
    }

    // ---- later starts ----

    @Test
    public void aLaterStartWithConsentGoesStraightHome() {
        // With consent already stored, no consent page is shown and the home screen is next.
        app.setString("USER_AUTHORIZATION", "authorization");
        launch();
        follow(HomeActivity.class);
        // The push SDK's auth flag is set and the SDK starts on this path too, not only on accept.
        assertTrue(app.getSharedPreferences("jcore_collection_auth", Context.MODE_PRIVATE).getBoolean("auth", false));
        assertFalse(ShadowLog.getLogsForTag("JPushInterface").isEmpty());
    }

    @Test
    public void acceptWithStorageRemindedAsksForItAndInitialisesX5OnThisMachine() {
        // A light sensor is added and storage permission granted before launch, with the remind
        // value naming the storage permission after a leading comma.
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(SensorBuilder.newBuilder().setType(Sensor.TYPE_LIGHT).setName("light").build());
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.setString("home_show_permission_remind", "," + android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WelcomeActivity welcome = launch();
        PrivacyAgreementDialog consent = open(PrivacyAgreementDialog.class);
        consent.findViewById(R.id.sure).performClick();
        reply(welcome, consent);

        idleFor(100);
        // The welcome screen logs X5's init-finished callback with false after 100 ms.
        assertTrue(loggedX5(false));
        // The home screen is started only after the count-down has run.
        idleFor(1000); // the count-down
        follow(HomeActivity.class);
        assertTrue(welcome.isFinishing());
    }

    // ---- the agreement links ----

    @Test
    public void agreementAndPrivacyLinksOpenTheWebView() {
        launch();
        PrivacyAgreementDialog consent = open(PrivacyAgreementDialog.class);
        ClickableSpan[] links = links(consent);
        // Exactly two links, user agreement first, then the privacy policy.
        assertEquals(2, links.length);
        links[0].onClick(consent.findViewById(R.id.privacy_agreement_content));
        MyWebViewActivity page = open(MyWebViewActivity.class);
        assertEquals(SkipUrl.userAgreements, shadowOf((WebView) page.findViewById(R.id.wv_web)).getLastLoadedUrl());
        links[1].onClick(consent.findViewById(R.id.privacy_agreement_content));
        page = open(MyWebViewActivity.class);
        assertEquals(SkipUrl.privacyPolicy, shadowOf((WebView) page.findViewById(R.id.wv_web)).getLastLoadedUrl());
        // Following a link leaves the consent page open.
        assertFalse(consent.isFinishing());
    }

    // ---- the home screen: the tab bar's access check, back twice ----

    @Test
    public void partySchoolTabNeedsALoggedInUser() throws Exception {
        // Signed out, the party-school tab is refused with the go-to-login text and the pager
        // stays on the first page.
        HomeActivity home = startHome(false);
        tab(home, R.id.tab_layout, "移动党校").performClick();
        assertEquals(home.getString(R.string.gotologin), refusal());
        assertEquals(0, pager(home).getCurrentItem());

        // Dismissed, so refusal() below returns null unless a new dialog opens.
        ShadowDialog.getLatestDialog().dismiss();
        // Any signed-in user opens the party-school tab at index 1.
        signIn("13800000002", "qunzhong123"); // masses, not verified
        tab(home, R.id.tab_layout, "移动党校").performClick();
        assertNull(refusal());
        assertEquals(1, pager(home).getCurrentItem());
    }

    @Test
    public void hallTabNeedsAPartyMember() throws Exception {
        HomeActivity home = startHome(true);
        // The hall tab needs a party member, so this user is refused with the party-member hint.
        signIn("13800000003", "jiji12345"); // verified masses
        tab(home, R.id.tab_layout, "组织生活").performClick();
        assertEquals(home.getString(R.string.hint_party_member_jurisdiction), refusal());
        assertEquals(0, pager(home).getCurrentItem());

        ShadowDialog.getLatestDialog().dismiss();
        // A party member opens the hall tab at index 2, where the switch puts it.
        signIn("13800000001", "zhdj12345"); // party member
        tab(home, R.id.tab_layout, "组织生活").performClick();
        assertNull(refusal());
        assertEquals(2, pager(home).getCurrentItem());
    }

    @Test
    public void backTwiceOnTheHomeScreenExits() {
        app.setString("USER_AUTHORIZATION", "authorization");
        WelcomeActivity welcome = launch();
        HomeActivity home = follow(HomeActivity.class).get();

        // The first press only shows the toast.
        back(home);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // 2100 ms is past the window, so the next press counts as a first press again.
        idleFor(2100); // too slow: the first press no longer counts
        back(home);
        assertFalse(home.isFinishing());
        // A second press inside the window finishes the home screen; the welcome screen is
        // finished too.
        back(home);
        assertTrue(home.isFinishing());
        assertTrue(welcome.isFinishing());
    }

    // ---- helpers ----

    /** The launcher's start: its intent for this package, built into WelcomeActivity. */
    private WelcomeActivity launch() {
        // The launcher's intent must resolve to WelcomeActivity, so the test starts where a real
        // launch does.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
    }

    /** The class of the next activity the app started. */
    private String nextStarted() {
        // getNextStartedActivity removes the intent it returns, so each started activity is read
        // once.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", next);
        return next.getComponent().getClassName();
    }

    /** Builds the next activity the app started, which must be of the given class. */
    private <T extends Activity> ActivityController<T> follow(Class<T> type) {
        // Fails with a message if nothing was started or the next start is another class, then
        // runs create, start and resume.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    private <T extends Activity> T open(Class<T> type) {
        return follow(type).get();
    }

    /** Hands the finished activity's result to the activity that started it. */
    private static void reply(Activity caller, Activity finished) {
        // The finished activity's own intent is the request, so receiveResult can match it to the
        // caller's start for a result.
        Intent request = finished.getIntent();
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** HomeActivity reached from the launcher with consent stored, signed out. */
    private HomeActivity startHome(boolean hallSwitch) {
        // Both values are set before launch, so the start goes straight to HomeActivity, as in a
        // later start.
        app.setBoolean("test_switch_hallfragment", hallSwitch);
        app.setString("USER_AUTHORIZATION", "authorization");
        launch();
        return follow(HomeActivity.class).get();
    }

    /** Logs in at the stand-in and keeps the session as LoginActivity does. */
    private static void signIn(String phone, String password) throws InterruptedException {
        // One-element arrays let the anonymous callback hand back its result and its done flag.
        final ApiResult[] got = new ApiResult[1];
        final boolean[] done = new boolean[1];
        // The same login call the app uses, against the test server.
        ShieldAsyncApp.getInstance().loginIn(phone, password, "", new ApiCallback<ApiResult>() {
            @Override public void onDownloadProgress(ApiProgress progress) { }
            @Override public void onHttpDone() { done[0] = true; }
            @Override public void onSuccess(ApiResponse response, ApiResult result) { got[0] = result; }
            @Override public void onFailed(ApiResponse response) { }
            @Override public void onException(Exception e) { }
        }, null);
        // onHttpDone marks the end; got[0] is set only by onSuccess, so a failed login leaves it
        // null and the parse below throws.
        StandIn.idleUntil(() -> done[0]);
        // data is a JSON text whose result object carries the token and the user info.
        JsonObject result = new JsonParser().parse(got[0].getData()).getAsJsonObject().getAsJsonObject("result");
        MyUtils.setToken(result.get("token").getAsString());
        MyUtils.setUserInfo(new Gson().fromJson(result.get("userInfo"), UserBean.class));
    }

    /**
     * The backend keeps the count as some Number, so it is read through longValue.
     */
    private long loginTimes(String phone) {
        return ((Number) server.backend().account(phone).get("loginTimes")).longValue();
    }

    private static List<String> tabTitles(Activity activity) {
        // Each child of the tab bar is one tab; its first text is its title.
        ViewGroup bar = activity.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            titles.add(texts(bar.getChildAt(i)).get(0));
        }
        return titles;
    }

    private static View tab(Activity activity, int bar, String title) {
        ViewGroup tabs = activity.findViewById(bar);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Matches any text inside the tab, not only the first.
            if (texts(tabs.getChildAt(i)).contains(title)) {
                return tabs.getChildAt(i);
            }
        }
        // A missing tab fails the test with its title.
        throw new AssertionError("no tab " + title);
    }

    private static ViewPager pager(HomeActivity home) {
        return home.findViewById(R.id.viewpager);
    }

    /** The text of the CommonThreeDialog showing, or null. */
    private static String refusal() {
        // Only a CommonThreeDialog that is still showing counts; a dismissed or other dialog gives
        // null.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof CommonThreeDialog) || !dialog.isShowing()) {
            return null;
        }
        return ((TextView) dialog.findViewById(R.id.content_tv)).getText().toString();
    }

    private static void back(Activity activity) {
        // Only the down event is sent; idle() then runs what the press posted, such as the toast.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private static ClickableSpan[] links(Activity activity) {
        // The text must be Spanned for its links to be read; getSpans returns them in text order.
        Spanned text = (Spanned) ((TextView) activity.findViewById(R.id.privacy_agreement_content)).getText();
        return text.getSpans(0, text.length(), ClickableSpan.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the TextViews under view, in order. */
    private static List<String> texts(View view) {
        // Depth-first in child order; buttons are TextViews and count, and a TextView's own
        // children are not searched.
        List<String> found = new ArrayList<>();
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    private static <T extends Fragment> T fragment(android.support.v4.app.FragmentActivity activity, Class<T> type) {
        // Returns the first fragment of the type that the support manager holds.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** Taps a RecyclerView row by adapter position, laying the list out first. */
    private static void tapRow(RecyclerView list, int position) {
        // 480 px wide, with unbounded height, so every row is laid out and has a view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        // Without the layout above, the holder lookup would find no row to tap.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static boolean loggedX5(boolean x5View) {
        // Searches the welcome screen's logs for X5's init-finished message carrying the given
        // flag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WelcomeActivity")) {
            if (item.msg.contains("onViewInitFinished is -->" + x5View)) {
                return true;
            }
        }
        return false;
    }

    private static void idle() {
        // Runs the main-thread work that is already due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread's clock run on by ms. */
    private static void idleFor(long ms) {
        // Moves the main looper's clock on and runs the work that falls due, such as delayed
        // starts and count-downs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
