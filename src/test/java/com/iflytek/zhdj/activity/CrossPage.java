package com.iflytek.zhdj.activity;

import com.iflytek.hydra.framework.RecordingWebView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.iflytek.hydra.framework.CroodsBridge;
import com.iflytek.zhdj.R;
import com.iflytek.zhdj.hydra.HydraBaseWebActivity;
import com.iflytek.zhdj.hydra.HydraX5BaseWebActivity;
import com.iflytek.zhdj.plugin.SkipUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

/**
 * A page open in one of the app's web containers (CrossActivity, or X5CrossActivity whose X5 view
 * runs on the system WebView here). call() does what the page's script does: it hands
 * "iflytek:{...}" to the croodsBridge object the engine registered, and returns the scripts the
 * engine then evaluates in the page (kept by RecordingWebView).
 */
class CrossPage<A extends Activity> {

    final ActivityController<A> controller;
    final A activity;
    /** The system WebView the page runs in (for X5, the one the X5 view wraps). */
    final WebView webView;
    final CroodsBridge bridge;
    final RecordingWebView shadow;

    CrossPage(Class<A> type, String url) {
        this(new Intent(RuntimeEnvironment.getApplication(), type).putExtra("extra_url", url), type);
    }

    CrossPage(Intent intent, Class<A> type) {
        controller = Robolectric.buildActivity(type, intent).setup();
        activity = controller.get();
        View view = activity instanceof HydraBaseWebActivity
                ? ((HydraBaseWebActivity) activity).mHydra.getView()
                : ((HydraX5BaseWebActivity) activity).mHydraWebView.getView();
        webView = (WebView) view;
        shadow = Shadow.extract(webView);
        bridge = (CroodsBridge) shadow.getJavascriptInterface("croodsBridge");
        idle();
    }

    String loadedUrl() {
        return shadow.getLastLoadedUrl();
    }

    List<String> call(String service, String action, String params) throws Exception {
        JSONObject msg = new JSONObject().put("service", service).put("action", action)
                .put("callback", "cb").put("params", new JSONObject(params));
        return scriptsAfter(() -> assertTrue(bridge.postMessage("iflytek:" + msg)));
    }

    /** The {code, msg} of the page's callback "cb" in the first script the call led to; null when none. */
    JSONObject answer(String service, String action, String params) throws Exception {
        List<String> scripts = call(service, action, params);
        return scripts.isEmpty() ? null : result(scripts.get(0));
    }

    /** Runs the action (a system event), lets the main thread run, and returns the scripts that followed. */
    List<String> scriptsAfter(Runnable action) {
        int from = shadow.scripts.size();
        action.run();
        idle();
        return new ArrayList<>(shadow.scripts.subList(from, shadow.scripts.size()));
    }

    /** Lets the page's URL hook (the app's WebViewClient) see a link the page follows. */
    boolean follow(String url) {
        boolean handled = shadow.getWebViewClient().shouldOverrideUrlLoading(webView, url);
        idle();
        return handled;
    }

    Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    void close() {
        controller.pause().stop().destroy();
    }

    /**
     * Opens a page that asks for the title bar (it shows the page's title), then one that says no
     * to it (the bar, shown first for isAddHeader, hides), in the web screen type.
     */
    static <A extends Activity> void titleBarFollowsThePage(Class<A> type) {
        CrossPage<A> page = new CrossPage<>(type, SkipUrl.myActivity + "?showIflytekComTitle=true");
        assertEquals(View.VISIBLE, page.activity.findViewById(R.id.cross_title).getVisibility());
        assertEquals("活动", ((TextView) page.activity.findViewById(R.id.cross_title_txt)).getText().toString());
        page.close();
        page = new CrossPage<>(new Intent(RuntimeEnvironment.getApplication(), type).putExtra("isAddHeader", "1")
                .putExtra("extra_url", SkipUrl.partMap + "?showIflytekComTitle=false"), type);
        assertEquals(View.GONE, page.activity.findViewById(R.id.cross_title).getVisibility());
        page.close();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The {code, msg} the page's callback "cb" got in the script; null when the script is no such call. */
    static JSONObject result(String script) throws Exception {
        String head = "try{cb(";
        String tail = ");}catch(error){}";
        if (!script.startsWith(head) || !script.endsWith(tail)) {
            return null;
        }
        return new JSONObject(script.substring(head.length(), script.length() - tail.length()));
    }
}
