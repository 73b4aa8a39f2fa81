/*
 * Calls each BasePlugin action through a HydraPage and checks two things: the page's side effects
 * (activity result, clipboard, WebView history) and the answer scripts. Most actions answer at
 * once with a result script followed by the callback's destroy script, and answer() relies on that
 * order. bindButton and registerNetworkListener instead keep their callback alive and send it
 * events until unbound. The network is stubbed as connected Wi-Fi before each page is built.
 */
package com.iflytek.hydra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;

import com.iflytek.mobilex.utils.DeviceUtils;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The "BasePlugin" service's actions, each called as a page calls it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = RecordingWebView.class)
public class BasePluginTest {

    private HydraPage page;
    private ConnectivityManager connectivity;

    @Before
    public void setUp() {
        connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected Wi-Fi is set before the page exists, so getNetworkType and getFullInfo report
        // wifi.
        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        page = new HydraPage();
    }

    @After
    public void tearDown() {
        if (!page.activity.isDestroyed()) {
            page.close();
        }
    }

    private void setNetwork(NetworkInfo info) {
        shadowOf(connectivity).setActiveNetworkInfo(info);
    }

    private JSONObject answer(String action, String params) throws Exception {
        List<String> scripts = page.call("BasePlugin", action, "cb", params);
        // Every direct answer ends with the destroy script for cb, and the result itself is the
        // first script.
        assertEquals(HydraPage.destroyScript("cb"), scripts.get(scripts.size() - 1));
        JSONObject result = HydraPage.result(scripts.get(0), "cb");
        return result;
    }

    @Test
    public void closeFinishesThePageAndHandsBackTheCallback() throws Exception {
        page.call("BasePlugin", "close", "cb", "{\"callback\":\"onBack\",\"arguments\":\"done\"}");

        assertTrue(page.activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page.activity).getResultCode());
        Intent data = shadowOf(page.activity).getResultIntent();
        assertEquals("onBack", data.getStringExtra("callback"));
        assertEquals("done", data.getStringExtra("arguments"));
    }

    @Test
    public void goBackGoesBackOnlyWhenThereIsHistory() throws Exception {
        RecordingWebView shadow = Shadow.extract(page.webView);
        // Without history, goBack runs no script and never calls the WebView's goBack.
        assertTrue(page.call("BasePlugin", "goBack", "cb", "{}").isEmpty());
        assertEquals(0, shadow.getGoBackInvocations());

        shadow.setCanGoBack(true);
        // With history it answers 10000 and goes back exactly once.
        JSONObject result = answer("goBack", "{}");
        assertEquals(10000, result.getInt("code"));
        assertEquals(1, shadow.getGoBackInvocations());
    }

    @Test
    public void networkAppAndDeviceInfo() throws Exception {
        // Each msg is a JSON string, parsed again to reach its fields.
        assertEquals("wifi", new JSONObject(answer("getNetworkType", "{}").getString("msg")).getString("network"));

        JSONObject app = new JSONObject(answer("getAppInfo", "{}").getString("msg"));
        assertEquals(page.activity.getPackageName(), app.getString("packageName"));
        assertEquals("1.0.1", app.getString("appVersion"));
        assertEquals("1.3.6.1", app.getString("crossVersion"));

        JSONObject device = new JSONObject(answer("getDeviceInfo", "{}").getString("msg"));
        assertEquals("A", device.getString("os"));
        assertEquals(String.valueOf(page.activity.getResources().getDisplayMetrics().widthPixels),
                device.getString("screenWidth"));
        assertEquals(DeviceUtils.getUUID(page.activity), device.getString("uuid"));

        // getFullInfo carries the app, device and network fields in one object.
        JSONObject full = new JSONObject(answer("getFullInfo", "{}").getString("msg"));
        assertEquals(app.getString("packageName"), full.getString("packageName"));
        assertEquals(device.getString("uuid"), full.getString("uuid"));
        assertEquals("wifi", full.getString("network"));
    }

    @Test
    public void copyPutsTheContentOnTheClipboard() throws Exception {
        assertEquals(10000, answer("copy", "{\"content\":\"党建\"}").getInt("code"));
        ClipboardManager clipboard = (ClipboardManager) page.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("党建", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A missing content field answers 20004, with a message that names the field.
        JSONObject missing = answer("copy", "{}");
        assertEquals(20004, missing.getInt("code"));
        assertTrue(missing.getString("msg").contains("content"));
    }

    @Test
    public void aBoundBackButtonGoesToThePageUntilUnbound() throws Exception {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // bindButton answers nothing yet; the onKey callback stays registered for later key
        // events.
        assertTrue(page.call("BasePlugin", "bindButton", "onKey", "{\"keycode\":[\"backbutton\"]}").isEmpty());

        // With the button bound, the WebView consumes the back key and runs exactly one script,
        // addressed to onKey.
        List<String> scripts = page.scriptsAfter(() -> assertTrue(page.webView.dispatchKeyEvent(back)));
        assertEquals(1, scripts.size());
        JSONObject event = HydraPage.result(scripts.get(0), "onKey");
        assertEquals("backbutton", new JSONObject(event.getString("msg")).getString("action"));

        scripts = page.call("BasePlugin", "unbindButton", "cb", "{\"keycode\":[\"backbutton\"]}");
        // Unbinding destroys the onKey callback, after which the same key runs no script.
        assertTrue(scripts.contains(HydraPage.destroyScript("onKey")));
        assertTrue(page.scriptsAfter(() -> page.webView.dispatchKeyEvent(back)).isEmpty());
    }

    @Test
    public void aRegisteredNetworkListenerHearsTheNetworkGo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(page.call("BasePlugin", "registerNetworkListener", "onNet", "{}").isEmpty());

        // With no active network, the broadcast below makes the listener report NONE.
        setNetwork(null);
        List<String> scripts = page.scriptsAfter(
                () -> app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
        assertEquals(1, scripts.size());
        JSONObject event = HydraPage.result(scripts.get(0), "onNet");
        assertEquals("NONE", new JSONObject(event.getString("msg")).getString("action"));

        // Unregistering destroys onNet, and a later broadcast runs nothing.
        scripts = page.call("BasePlugin", "unRegisterNetworkListener", "cb", "{}");
        assertTrue(scripts.contains(HydraPage.destroyScript("onNet")));
        assertTrue(page.scriptsAfter(
                () -> app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION))).isEmpty());
    }
}
