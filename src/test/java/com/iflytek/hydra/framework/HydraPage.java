package com.iflytek.hydra.framework;

import com.iflytek.zhdj.StandIn;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

/**
 * A page open in a HydraWebActivity. call() does what the page's script does, handing
 * "iflytek:{...}" to the croodsBridge object the engine registered, and returns the scripts the
 * engine then evaluates in the page.
 */
class HydraPage {

    final ActivityController<HydraWebActivity> controller;
    final HydraWebActivity activity;
    final HydraSystemWebView webView;
    final CroodsBridge bridge;
    private final RecordingWebView shadow;

    HydraPage() {
        this(new Intent(RuntimeEnvironment.getApplication(), HydraWebActivity.class)
                .putExtra("url", "http://127.0.0.1/index.html"));
    }

    HydraPage(Intent intent) {
        controller = Robolectric.buildActivity(HydraWebActivity.class, intent).setup();
        activity = controller.get();
        webView = (HydraSystemWebView) activity.mHydra.getView();
        shadow = Shadow.extract(webView);
        bridge = (CroodsBridge) shadow.getJavascriptInterface("croodsBridge");
        idle();
    }

    String loadedUrl() {
        return shadow.getLastLoadedUrl();
    }

    List<String> call(String service, String action, String callback, String params) throws Exception {
        JSONObject msg = new JSONObject().put("service", service).put("action", action)
                .put("callback", callback).put("params", new JSONObject(params));
        return scriptsAfter(() -> assertTrue(bridge.postMessage("iflytek:" + msg)));
    }

    /**
     * Runs the action (a system event), lets the main thread run, and returns the scripts that followed.
     */
    List<String> scriptsAfter(Runnable action) {
        int from = shadow.scripts.size();
        action.run();
        idle();
        return new ArrayList<>(shadow.scripts.subList(from, shadow.scripts.size()));
    }

    /**
     * Lets the main thread run until the page's callback has been called (the answer may come from
     * another thread), and returns the {code, msg} it got.
     */
    JSONObject answer(String callback) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        StandIn.idleUntil(() -> {
            try {
                for (String script : new ArrayList<>(shadow.scripts)) {
                    JSONObject result = result(script, callback);
                    if (result != null) {
                        found.add(result);
                        return true;
                    }
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return false;
        });
        return found.get(0);
    }

    void close() {
        controller.pause().stop().destroy();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String callbackScript(String callback, String resultJson) {
        return "try{" + callback + "(" + resultJson + ");}catch(error){}";
    }

    static String destroyScript(String callback) {
        return "try{hydra.callbackDestroy('" + callback + "');}catch(error){}";
    }

    /**
     * The {code, msg} the page's callback got in the script; null when the script is no such call.
     */
    static JSONObject result(String script, String callback) throws Exception {
        String head = "try{" + callback + "(";
        String tail = ");}catch(error){}";
        if (!script.startsWith(head) || !script.endsWith(tail)) {
            return null;
        }
        return new JSONObject(script.substring(head.length(), script.length() - tail.length()));
    }
}
