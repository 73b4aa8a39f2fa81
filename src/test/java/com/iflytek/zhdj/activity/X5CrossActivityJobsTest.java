/*
 * Opens X5CrossActivity on local server pages through CrossPage and checks the URL it loads and
 * the token and app mode it appends. It also covers plugin answers over the bridge and the links
 * it intercepts: authorize returns, the login-elsewhere page, external schemes and app jump links.
 * The QR long-press menu, back through history and downloads are tested too. Each test opens at
 * most one page, held in the page field so tearDown can close it before the server stops.
 */
package com.iflytek.zhdj.activity;

import com.iflytek.hydra.framework.RecordingWebView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.iflytek.uaac.util.BaseSaveInstanceUtil;
import com.iflytek.zhdj.R;

import com.iflytek.zhdj.StandIn;
import com.iflytek.zhdj.X5Offline;
import com.iflytek.zhdj.utils.MyUtils;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * X5CrossActivity's page jobs in the X5 container: the real tbssdk, kept on this machine by
 * X5Offline, so the X5 view runs on the system WebView it wraps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RecordingWebView.class, X5Offline.class})
public class X5CrossActivityJobsTest {

    private StandInServer server;
    private String web;
    // The page the current test opened, or null; tearDown closes it only while it is still alive.
    private CrossPage<X5CrossActivity> page;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        // The base URL, to which page paths such as server.html are appended directly.
        web = server.url();
    }

    @After
    public void tearDown() {
        if (page != null && !page.activity.isDestroyed()) {
            page.close();
        }
        server.stop();
    }

    // Keeping the page in the field is what lets tearDown close it even when an assertion fails
    // midway.
    private CrossPage<X5CrossActivity> open(String url) {
        page = new CrossPage<>(X5CrossActivity.class, url);
        return page;
    }

    @Test
    @Config(shadows = {ServedWebView.class, X5Offline.class})
    public void thePageTitleFillsTheBarWhenThePageAsksAndTheBarHidesWhenItSaysNo() {
        // This test installs ServedWebView in place of RecordingWebView, and the shared check in
        // CrossPage opens its own page.
        CrossPage.titleBarFollowsThePage(X5CrossActivity.class);
    }

    @Test
    public void opensThePageWithTheBridgePluginsAndTheUserAgentMark() throws Exception {
        // The token set here is what UserPlugin.login returns inside its msg JSON.
        MyUtils.setToken("x5-1");
        open(web + "server.html#/partyArea");

        assertEquals(web + "server.html#/partyArea", page.loadedUrl());
        // Pages can recognise the app by this fixed suffix on the user agent.
        assertTrue(page.activity.mHydraWebView.getSettings().getUserAgentString().endsWith("iflytek_mmp.linkmessenger"));
        // answer posts a bridge message and parses the callback; its msg field is itself JSON
        // text, hence the second parse.
        JSONObject answer = page.answer("UserPlugin", "login", "{}");
        assertEquals("x5-1", new JSONObject(answer.getString("msg")).getString("token"));
    }

    @Test
    public void theServiceDetailPageGetsAppModeAndTheToken() {
        MyUtils.setToken("x5-2");
        open(web + "bsdt-h5/bsdt-details?id=7");
        // For service detail pages the container appends mode=app and the current token. Since the
        // URL already has id=7, they are joined with & instead of ?.
        assertEquals(web + "bsdt-h5/bsdt-details?id=7&mode=app&token=x5-2", page.loadedUrl());
    }

    @Test
    public void theAuthorizeLinkLoadsTheReturnUrlWithTheLoginTicket() throws Exception {
        MyUtils.setToken("x5-3");
        open(web + "server.html");
        // a return address on another host gets no ticket: nothing is loaded
        String opened = page.loadedUrl();
        // The authorize link is intercepted, so follow returns true, but a foreign host gets no
        // ticket and nothing new is loaded.
        assertTrue(page.follow("link://cgi-bin/authorize?returnUrl=" + URLEncoder.encode("http://elsewhere.test/auth.html", "UTF-8")));
        assertEquals(opened, page.loadedUrl());

        String returnUrl = web + "auth.html";
        assertTrue(page.follow("link://cgi-bin/authorize?returnUrl=" + URLEncoder.encode(returnUrl, "UTF-8")));
        // On the server's own host, the token becomes login_ticket and ua=ahzwfw is added. The
        // query starts with ? because the return URL has none.
        assertEquals(returnUrl + "?login_ticket=x5-3&ua=ahzwfw", page.loadedUrl());
    }

    @Test
    public void theLoggedInElsewherePageLogsOutAndClosesThePage() {
        MyUtils.setToken("x5-4");
        open(web + "server.html");

        // Reaching user/500.html clears the session, finishes the page and tells the user by
        // toast.
        assertTrue(page.follow(web + "user/500.html"));
        assertFalse(MyUtils.isLogin());
        assertTrue(page.activity.isFinishing());
        assertEquals("您的账号在另一台设备登录，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void externalSchemesAreHandedToTheSystem() {
        open(web + "server.html");
        // Each scheme is intercepted and started as an intent whose data string is the URL
        // unchanged.
        for (String url : new String[] {"weixin://wap/pay?prepayid=1", "baidumap://map/geocoder?address=x"}) {
            assertTrue(page.follow(url));
            assertEquals(url, page.nextStarted().getDataString());
        }
        // An ordinary page on the server is not intercepted; follow returns false and the web view
        // loads it itself.
        assertFalse(page.follow(web + "study.html"));
    }

    @Test
    public void theAppJumpLinkIsKeptForTheApp() throws Exception {
        open(web + "server.html");
        String param = "{\"serviceId\":\"svc-1\"}";
        // The decoded param JSON is stored in the shared holder for the app to act on.
        assertTrue(page.follow("iflytekwst://wst.ahzwfw/jump?param=" + URLEncoder.encode(param, "UTF-8")));
        assertEquals(param, BaseSaveInstanceUtil.getInstance().getWebAwakenApp());
        BaseSaveInstanceUtil.getInstance().setWebAwakenApp(""); // a process-wide holder
    }

    @Test
    public void theAppJumpLinkOpensItsInAppPage() throws Exception {
        open(web + "server.html");
        // A nativePage naming an activity class makes the jump open that activity directly, with
        // fwmc passed as serviceName.
        String param = "{\"nativePage\":\"com.iflytek.zhdj.activity.MessageActivity\",\"fwmc\":\"消息\"}";
        assertTrue(page.follow("iflytekwst://wst.ahzwfw/jump?param=" + URLEncoder.encode(param, "UTF-8")));
        // Cleared right after the jump so the shared holder carries nothing into later tests.
        BaseSaveInstanceUtil.getInstance().setWebAwakenApp("");
        Intent started = page.nextStarted();
        assertEquals(MessageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("消息", started.getStringExtra("serviceName"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void longPressOnAQrCodeDecodesItAndOpensItsLink() throws Exception {
        // The served PNG encodes this target URL as a QR code.
        String target = "http://127.0.0.1/x5-qr-target.html";
        String image = StandIn.serve(server, "qr.png", StandInPages.qrPng(target));
        open(web + "server.html");

        // The hit test reports the served image as the long-pressed element, which tells the
        // listener which image to fetch and decode.
        page.shadow.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        // What the web view's long-press hands the view's listener (Robolectric's provider does nothing).
        assertTrue(page.shadow.getOnLongClickListener().onLongClick(page.webView));
        PopupWindow menu = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView rows = menu.getContentView().findViewById(R.id.rv_list);
        // Measuring and laying out the list by hand at 600 by 600 makes the RecyclerView bind its
        // rows. The wait ends once the menu has both entries.
        StandIn.idleUntil(() -> {
            rows.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 600, 600);
            return rows.getAdapter().getItemCount() == 2;
        });
        rows.findViewHolderForAdapterPosition(1).itemView.performClick(); // 识别二维码

        // Decoding the QR image and finding a URL leads to a view intent for that URL.
        Intent started = page.nextStarted();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(target, started.getDataString());
    }

    @Test
    public void backWalksThePageHistoryBeforeLeaving() {
        open(web + "server.html");
        // The page loaded, and the user followed a link in it.
        page.shadow.pushEntryToHistory(web + "server.html");
        // Two entries let the first back press go back inside the page instead of leaving.
        page.shadow.pushEntryToHistory(web + "study.html");

        page.activity.onBackPressed();
        assertFalse(page.activity.isFinishing());
        assertEquals(1, page.shadow.getGoBackInvocations());

        page.activity.onBackPressed();
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void aDownloadLinkIsHandedToTheBrowser() {
        open(web + "server.html");
        String file = web + "files/img/cover.png";

        // A download reported by the web view is not fetched in the app; it is started as a view
        // intent for the file URL.
        page.shadow.getDownloadListener().onDownloadStart(file, "ua", "attachment", "image/png", 10);
        Intent started = page.nextStarted();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(file, started.getDataString());
    }
}
