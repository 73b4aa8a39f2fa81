/*
 * Exercises the WebViewClient the engine installs on its web view, which setUp takes from the
 * RecordingWebView shadow after opening a fresh HydraPage. The tests call shouldOverrideUrlLoading
 * and onPageStarted directly, as the web view would, then read the started activities and
 * evaluated scripts to see the outcome. Each test gets its own page, closed in tearDown.
 */
package com.iflytek.hydra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebViewClient;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

/** What the web view's client does with the urls a page opens and with a new page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = RecordingWebView.class)
public class HydraWebViewClientTest {

    private HydraPage page;
    private WebViewClient client;

    @Before
    public void setUp() {
        page = new HydraPage();
        // Read from the shadow because the tests invoke the client directly instead of loading
        // urls through a real engine.
        client = ((RecordingWebView) Shadow.extract(page.webView)).getWebViewClient();
    }

    @After
    public void tearDown() {
        page.close();
    }

    @Test
    public void aDeepLinkOpensTheAppThatHandlesIt() {
        // A custom-scheme url is taken over by the client (true) and turned into an ACTION_VIEW
        // intent for that exact uri, while the plain http url checked below is left to the web
        // view (false).
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "iflyapp://meeting?id=3"));

        Intent opened = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("iflyapp://meeting?id=3"), opened.getData());
        assertFalse(client.shouldOverrideUrlLoading(page.webView, "http://127.0.0.1/next.html"));
    }

    @Test
    public void aBridgeUrlRunsLikeABridgeMessage() throws Exception {
        // The whole bridge message rides in the url after the "iflytek:" prefix; the StoragePlugin
        // add it carries must answer 10000 in the first evaluated script, just as when posted
        // through the bridge object.
        String url = "iflytek:{\"service\":\"StoragePlugin\",\"action\":\"add\",\"callback\":\"cbUrl\",\"params\":{\"k\":\"v\"}}";
        List<String> scripts = page.scriptsAfter(() -> assertTrue(client.shouldOverrideUrlLoading(page.webView, url)));

        JSONObject result = HydraPage.result(scripts.get(0), "cbUrl");
        assertEquals(10000, result.getInt("code"));
    }

    @Test
    public void aNewPageDropsTheRunningPlugins() throws Exception {
        // Granted up front so the contacts call starts the proxy activity, which the next lines
        // build by hand along with the picker it opens.
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        page.call("ContactsPlugin", "get", "cb", "{}");
        Intent proxyIntent = shadowOf(page.activity).getNextStartedActivity();
        ActivityController<HydraProxyActivity> proxy = Robolectric.buildActivity(HydraProxyActivity.class, proxyIntent).create();
        ShadowActivity.IntentForResult picker = shadowOf(proxy.get()).getNextStartedActivityForResult();

        // A new page starts while the picker is still open and the plugin has not yet answered.
        client.onPageStarted(page.webView, "http://127.0.0.1/other.html", null);

        // Cancelling the picker after the page change evaluates no script, so the plugin that was
        // waiting no longer answers into the page.
        List<String> scripts = page.scriptsAfter(
                () -> shadowOf(proxy.get()).receiveResult(picker.intent, Activity.RESULT_CANCELED, null));
        assertTrue(scripts.isEmpty());
    }
}
