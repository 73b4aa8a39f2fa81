/*
 * Drives the account library's web pages under Robolectric and runs its JS plugins by handing JSON
 * messages to the bridge object that the page's web view registered. Each test then checks what
 * the page loaded, started, toasted or evaluated in response. A WebView shadow (Scripts) records
 * every evaluated script, so each call can return only the scripts that appeared after its own
 * message. Pages are opened through UaacScreens.open, so tearDown's closeScreens destroys them.
 * Tests where Alipay matters first install a package record for it in the shadow package manager.
 */
package com.iflytek.uaac;

import static com.iflytek.uaac.UaacScreens.idle;
import static com.iflytek.uaac.UaacScreens.idleUntil;
import static com.iflytek.uaac.UaacScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.iflytek.hydra.framework.CroodsBridge;
import com.iflytek.uaac.activity.login.CommonUrlActivity;
import com.iflytek.uaac.activity.login.PersonalActivity;
import com.iflytek.zhdj.hydra.HydraBaseWebActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The account library's web pages (CommonUrlActivity, PersonalActivity on the app's
 * HydraBaseWebActivity) and its JS plugins, each action run as a page runs it: the message handed
 * to the croodsBridge object the engine registered (J19, J20).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = UccpPluginsTest.Scripts.class)
public class UccpPluginsTest {

    /**
     * The url extra handed to most pages; tests compare getLastLoadedUrl with it to see whether a
     * plugin call replaced the loaded page.
     */
    private static final String LOGIN_PAGE = "http://127.0.0.1/uccp/login.html?from=app";
    /**
     * An alipays: link: with Alipay installed, the onAliPay actions open it, while an https link
     * passed to the same action starts nothing.
     */
    private static final String ALIPAY_LINK = "alipays://platformapi/startapp?appId=20000067";

    /** Robolectric's WebView runs no JavaScript; this one keeps every script evaluated, in order. */
    @Implements(WebView.class)
    public static class Scripts extends ShadowWebView {
        /**
         * Appended in call order and never cleared; call records its size before posting a
         * message, so it can slice off only the new scripts.
         */
        final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            // Delegating keeps ShadowWebView's own handling of the call, so recording adds to it
            // rather than replacing it.
            super.evaluateJavascript(script, callback);
        }
    }

    @After
    public void tearDown() {
        // Destroys every page this test opened through UaacScreens.open, so none stays alive into
        // the next test.
        UaacScreens.closeScreens();
    }

    private static <T extends HydraBaseWebActivity> T open(Class<T> type, Intent intent) {
        // setClass fills in the component, so callers pass a bare Intent holding only extras; idle
        // then runs the main-looper work the page posted during setup before the test inspects it.
        T page = UaacScreens.open(type, intent.setClass(RuntimeEnvironment.getApplication(), type));
        idle();
        return page;
    }

    private static Scripts web(HydraBaseWebActivity page) {
        // Shadow.extract yields the Scripts shadow because @Config installs it for WebView;
        // mHydraWebView is the page's web view from HydraBaseWebActivity.
        return Shadow.extract(page.mHydraWebView);
    }

    /** What the page's script does: croodsBridge.postMessage("iflytek:{...}"); the scripts that followed. */
    private static List<String> call(HydraBaseWebActivity page, String service, String action, String params) throws Exception {
        Scripts web = web(page);
        // For example, if the page had already evaluated 2 scripts, subList(2, size) below returns
        // only the ones this message produced.
        int from = web.scripts.size();
        // cb is the callback name the plugin's reply scripts call; onAliPayAuthAnswersThePage
        // checks for a script starting with try{cb(.
        JSONObject msg = new JSONObject().put("service", service).put("action", action).put("callback", "cb")
                .put("params", new JSONObject(params));
        // The iflytek: prefix goes before the JSON, as a page sends it; the test requires
        // postMessage to return true for every message.
        assertTrue(((CroodsBridge) web.getJavascriptInterface("croodsBridge")).postMessage("iflytek:" + msg));
        idle();
        // Copied, so scripts added to the shadow's list later do not appear in the returned list.
        return new ArrayList<>(web.scripts.subList(from, web.scripts.size()));
    }

    private static void installAlipay() {
        PackageInfo alipay = new PackageInfo();
        // Only the package name is set; once a package with this name is installed, the plugins'
        // Alipay check passes.
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
    }

    @Test
    public void commonUrlPageLoadsItsUrlWithBackWhenAsked() {
        // With haveBack "true" the back button is visible and tapping it finishes the page; below,
        // a page without the extra hides it, and a page with no url finishes during setup.
        CommonUrlActivity page = open(CommonUrlActivity.class, new Intent().putExtra("url", LOGIN_PAGE).putExtra("haveBack", "true"));
        assertEquals(LOGIN_PAGE, web(page).getLastLoadedUrl());
        assertTrue(page.findViewById(R.id.back).getVisibility() == View.VISIBLE);
        tap(page.findViewById(R.id.back));
        assertTrue(page.isFinishing());

        CommonUrlActivity noBack = open(CommonUrlActivity.class, new Intent().putExtra("url", LOGIN_PAGE));
        assertEquals(View.GONE, noBack.findViewById(R.id.back).getVisibility());
        assertTrue(open(CommonUrlActivity.class, new Intent()).isFinishing());
    }

    @Test
    public void aFinishedPageLoadsNoHttpPartsIntoHttps() {
        CommonUrlActivity page = open(CommonUrlActivity.class, new Intent().putExtra("url", LOGIN_PAGE));
        WebView view = page.mHydraWebView;
        // Set to the permissive mode first, so the assertion below shows that onPageFinished
        // itself switched it to never-allow.
        view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        web(page).getWebViewClient().onPageFinished(view, LOGIN_PAGE);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());
    }

    @Test
    public void personLoginOpensThePersonalPage() throws Exception {
        CommonUrlActivity page = open(CommonUrlActivity.class, new Intent().putExtra("url", LOGIN_PAGE));
        // An empty list means the plugin sent nothing back to cb, which the test takes as success.
        List<String> scripts = call(page, "UccpWebPlugin", "personLogin", "{\"token\":\"uccp-token-1\"}");
        assertTrue("the page got an error: " + scripts, scripts.isEmpty());

        String home = web(page).getLastLoadedUrl();
        // The message's token ends up in the home page URL, in the cross_prefers store and in the
        // PersonalActivity started next with type "1".
        assertTrue(home, home.endsWith("/uccp-user/resources/appSystem/personal/homeIndex.html?type=app&token=uccp-token-1"));
        assertEquals("uccp-token-1", page.getSharedPreferences("cross_prefers", Context.MODE_PRIVATE).getString("token", null));
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(PersonalActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("type"));

        PersonalActivity personal = open(PersonalActivity.class, started);
        assertFalse(personal.isFinishing());
        // The personal page loads the URL it was given with &type=app appended and stores "app"
        // under uccpPageType.
        assertEquals(home + "&type=app", web(personal).getLastLoadedUrl());
        assertEquals("app", personal.getSharedPreferences("cross_prefers", Context.MODE_PRIVATE).getString("uccpPageType", null));
    }

    @Test
    public void legalLoginOpensThePersonalPageForTheLegalPerson() throws Exception {
        CommonUrlActivity page = open(CommonUrlActivity.class, new Intent().putExtra("url", LOGIN_PAGE));
        assertTrue(call(page, "UccpWebPlugin", "legalLogin", "{\"token\":\"uccp-legal-2\"}").isEmpty());
        // Unlike personLogin, legalLogin leaves the login page's URL in place and only starts
        // PersonalActivity, with type "2".
        assertEquals(LOGIN_PAGE, web(page).getLastLoadedUrl());
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals("2", started.getStringExtra("type"));
        PersonalActivity personal = open(PersonalActivity.class, started);
        assertFalse(personal.isFinishing());
        assertTrue(web(personal).getLastLoadedUrl().contains("token=uccp-legal-2"));
    }

    @Test
    public void failMsgShowsTheMessageAndOnBackClosesThePage() throws Exception {
        CommonUrlActivity page = open(CommonUrlActivity.class, new Intent().putExtra("url", LOGIN_PAGE));
        assertTrue(call(page, "UccpWebPlugin", "failMsg", "{\"msg\":\"账号或密码错误\"}").isEmpty());
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        // Only the finishing of the page is checked here; the returned scripts are ignored.
        call(page, "UccpWebPlugin", "onBack", "{}");
        assertTrue(page.isFinishing());
    }

    @Test
    public void onAliPayOpensAlipayAndThePageAsksForTheStatusAfter() throws Exception {
        PersonalActivity page = open(PersonalActivity.class, new Intent().putExtra("url", LOGIN_PAGE));
        call(page, "UccpWebInsidePlugin", "onAliPay", "{\"alipayUrl\":\"" + ALIPAY_LINK + "\"}");
        // Without the package installed, the plugin only shows a toast and starts nothing.
        assertEquals("请先安装支付宝!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivityForResult());

        installAlipay();
        // Even with Alipay installed, a link that is not alipays: starts nothing.
        call(page, "UccpWebInsidePlugin", "onAliPay", "{\"alipayUrl\":\"https://127.0.0.1/not-alipay\"}");
        assertNull(shadowOf(page).getNextStartedActivityForResult());

        call(page, "UccpWebInsidePlugin", "onAliPay", "{\"alipayUrl\":\"" + ALIPAY_LINK + "\"}");
        ShadowActivity.IntentForResult opened = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, opened.intent.getAction());
        assertEquals(ALIPAY_LINK, opened.intent.getDataString());
        // Request code 200; the result delivered for it below makes the page load the
        // getAuthStatus script URL.
        assertEquals(200, opened.requestCode);

        // RESULT_OK with null data is enough for the page to call back into its script.
        shadowOf(page).receiveResult(opened.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals("javascript:getAuthStatus();", web(page).getLastLoadedUrl());
    }

    @Test
    public void onAliPayRegisterOpensAlipay() throws Exception {
        installAlipay();
        PersonalActivity page = open(PersonalActivity.class, new Intent().putExtra("url", LOGIN_PAGE));
        call(page, "UccpWebInsidePlugin", "onAliPayRegister", "{\"alipayUrl\":\"" + ALIPAY_LINK + "\"}");
        ShadowActivity.IntentForResult opened = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ALIPAY_LINK, opened.intent.getDataString());
        assertEquals(200, opened.requestCode);
    }

    @Test
    public void onAliPayAuthAnswersThePage() throws Exception {
        CommonUrlActivity page = open(CommonUrlActivity.class, new Intent().putExtra("url", LOGIN_PAGE));
        Scripts web = web(page);
        call(page, "UccpWebInsidePlugin", "onAliPayAuth", "{\"alipayAuthUrl\":\"apiname=com.alipay.account.auth&app_id=1\"}");
        // The auth answer arrives after idle() has returned, so the test polls until the first
        // script appears, then checks that it calls cb and contains 10000.
        idleUntil(() -> !web.scripts.isEmpty());
        String script = web.scripts.get(0);
        assertTrue(script, script.startsWith("try{cb(") && script.contains("10000"));
    }

    @Test
    public void anAlipayLinkInThePageGoesToAlipay() throws Exception {
        installAlipay();
        CommonUrlActivity page = open(CommonUrlActivity.class, new Intent().putExtra("url", LOGIN_PAGE));
        // This plugin call starts nothing, since its link is not alipays:; the assertions below
        // only look at what the WebViewClient starts for the alipays link.
        call(page, "UccpWebInsidePlugin", "onAliPayRegister", "{\"alipayUrl\":\"https://127.0.0.1/x\"}");
        WebView view = page.mHydraWebView;
        assertTrue(web(page).getWebViewClient().shouldOverrideUrlLoading(view, ALIPAY_LINK));
        ShadowActivity.IntentForResult opened = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ALIPAY_LINK, opened.intent.getDataString());
        // The link the WebViewClient intercepts is opened with request code 4113, not the 200 used
        // by the plugin actions.
        assertEquals(4113, opened.requestCode);
    }
}
