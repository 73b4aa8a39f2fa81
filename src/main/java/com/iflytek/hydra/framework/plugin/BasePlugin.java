/*
 * Answers page-level JavaScript calls: closing or going back, app, device and network information,
 * clipboard copy, and key and network event registration. Each handler reads the message's params
 * and replies through sendResult or sendError, using 10000 as the success code. Bind and register
 * replies carry status 2, while unbind and unregister replies carry status 3. They echo the params
 * with an added EventType, and key bindings also get EventValue. Connectivity changes reported to
 * the plugin are pushed to the page as "NetworkEvent" events.
 */
package com.iflytek.hydra.framework.plugin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.iflytek.hydra.framework.HydraConstants;
import com.iflytek.hydra.framework.HydraEngine;
import com.iflytek.hydra.framework.HydraEvent;
import com.iflytek.hydra.framework.HydraLog;
import com.iflytek.hydra.framework.HydraPlugin;
import com.iflytek.hydra.framework.HydraWebView;
import com.iflytek.hydra.framework.bridge.JsMessage;
import com.iflytek.hydra.framework.bridge.JsResult;
import com.iflytek.mobilex.hybrid.plugin.bean.AppInfo;
import com.iflytek.hydra.framework.plugin.bean.DeviceInfo;
import com.iflytek.mobilex.utils.ClipboardUtils;
import com.iflytek.mobilex.utils.NetworkUtils;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base Plugin implementation for hydra app
 */
public final class BasePlugin extends HydraPlugin {

    public final static String PARAM_CALLBACK = "callback";
    public final static String PARAM_ARGUMENT = "arguments";
    private final static String PARAM_NETWORK = "network";
    private final static String PARAM_CONTENT = "content";

    public BasePlugin(HydraEngine engine) {
        super(engine);
    }

    // 关闭当前页面
    public void close(JsMessage jsMessage) {
        // A missing key leaves its variable at "": if "callback" exists but "arguments" does not,
        // callbackId is set before the exception and arguments stays "".
        JSONObject params = jsMessage.parameters;

        String callbackId = "";
        String arguments = "";
        try {
            callbackId = params.getString(PARAM_CALLBACK);
            arguments = params.getString(PARAM_ARGUMENT);
        } catch (JSONException e) {
            // ignore
        }

        // Without a callback the activity just finishes. With one, the callback id and arguments
        // go back to the launching activity as a RESULT_OK intent before finishing.
        if (TextUtils.isEmpty(callbackId)) {
            mEngine.getWebViewContainer().getActivity().finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra(PARAM_CALLBACK, callbackId);
            intent.putExtra(PARAM_ARGUMENT, arguments);
            mEngine.getWebViewContainer().getActivity().setResult(Activity.RESULT_OK, intent);
            mEngine.getWebViewContainer().getActivity().finish();
        }
    }

    public void goBack(final JsMessage jsMessage) {
        final HydraWebView webView = mEngine.getWebView();
        // Posted to the web view's queue with zero delay, so the history check runs later on the
        // view's own thread. When there is no history, nothing is sent back to the page.
        webView.postDelayed (new Runnable() {
            @Override
            public void run() {
                if (webView.canGoBack()) {
                    webView.goBack();
                    sendResult(jsMessage, JsResult.success());
                }
            }
        }, 0);
    }

    public void getNetworkType(JsMessage jsMessage) {
        String networkType = NetworkUtils.getNetworkType(mEngine.getWebViewContainer().getActivity());
        // Locale.US makes the lowercase result independent of the device locale.
        networkType = networkType.toLowerCase(Locale.US);

        JSONObject json = new JSONObject();
        try {
            json.put(PARAM_NETWORK, networkType);
        } catch (JSONException e) {
            // ignore
        }

        sendResult(jsMessage, 10000, json.toString());
    }

    public void getAppInfo(JsMessage jsMessage) {
        AppInfo appInfo = AppInfo.getDefaultAppInfo(mEngine.getWebViewContainer().getActivity());
        sendResult(jsMessage, 10000, appInfo.toJSON().toString());
    }

    public void getDeviceInfo(JsMessage jsMessage) {
        DeviceInfo deviceInfo = DeviceInfo.getDefaultDeviceInfo(mEngine.getWebViewContainer().getActivity());
        sendResult(jsMessage, 10000, deviceInfo.toJSON().toString());
    }

    /**
     * Builds one flat object from app info keys, then device info keys, then "network". Later puts
     * overwrite earlier ones, so a device key with the same name as an app key wins, and "network"
     * overrides both.
     */
    public void getFullInfo(JsMessage jsMessage) throws JSONException {
        JSONObject fullInfoJson = new JSONObject();

        // Reads through mContext rather than the container activity that the single-info handlers
        // use.
        JSONObject appInfoJson = AppInfo.getDefaultAppInfo(mContext).toJSON();
        JSONObject deveceInfoJson = DeviceInfo.getDefaultDeviceInfo(mContext).toJSON();

        Iterator<String> appInfoIterator = appInfoJson.keys();
        while (appInfoIterator.hasNext()) {
            String key = appInfoIterator.next();
            String value = appInfoJson.getString(key);
            fullInfoJson.put(key, value);
        }

        Iterator<String> deveceInfoIterator = deveceInfoJson.keys();
        while (deveceInfoIterator.hasNext()) {
            String key = deveceInfoIterator.next();
            String value = deveceInfoJson.getString(key);
            fullInfoJson.put(key, value);
        }

        String networkType = NetworkUtils.getNetworkType(mContext);
        networkType = networkType.toLowerCase(Locale.US);
        fullInfoJson.put("network", networkType);

        sendResult(jsMessage, 10000, fullInfoJson.toString());
    }

    public void copy(JsMessage jsMessage) {
        JSONObject params = jsMessage.parameters;
        // A missing or JSON-null "content" and an empty string both produce error 20004 naming the
        // parameter.
        if (params.isNull(PARAM_CONTENT)) {
            // error
            sendResult(jsMessage, JsResult.error(mEngine.getWebViewContainer().getActivity(), 20004, PARAM_CONTENT));
            return;
        }

        String content = null;
        try {
            content = params.getString(PARAM_CONTENT);
        } catch (JSONException e) {
            // ignore
        }

        if (TextUtils.isEmpty(content)) {
            // error
            sendResult(jsMessage, JsResult.error(mEngine.getWebViewContainer().getActivity(), 20004, PARAM_CONTENT));
            return;
        }

        ClipboardUtils.copyToClipboard(mEngine.getWebViewContainer().getActivity(), content);
        sendResult(jsMessage, JsResult.success());
    }

    public void bindButton(JsMessage jsMessage) {
        JSONObject params = jsMessage.parameters;
        try {
            // An absent or non-array "keycode" throws here; the exception is only logged, so the
            // page gets no reply.
            JSONArray array = params.getJSONArray("keycode");
            if (array == null || array.length() < 1) {
                // An empty array is rejected with error 20003 naming "keycode".
                sendError(jsMessage, 20003, "keycode");
                return;
            }
            JSONArray array2 = new JSONArray();
            for (int i = 0; i < array.length(); i++) {
                // Each key name is translated by HydraConstants.getKeyCode, keeping the order of
                // the request.
                array2.put(HydraConstants.getKeyCode(array.getString(i)));
            }
            // These puts modify the message's own params object, and the whole object, including
            // any other fields the page sent, is returned.
            params.put("EventType", "KeyEvent");
            params.put("EventValue", array2);
            JsResult jsResult = new JsResult(10000, params.toString(), 2);
            sendResult(jsMessage, jsResult);
        } catch (JSONException e) {
            HydraLog.e(e);
        }
    }

    public void unbindButton(JsMessage jsMessage) {
        JSONObject params = jsMessage.parameters;
        try {
            JSONArray array = params.getJSONArray("keycode");
            if (array == null || array.length() < 1) {
                sendError(jsMessage, 20003, "keycode");
                return;
            }
            JSONArray array2 = new JSONArray();
            for (int i = 0; i < array.length(); i++) {
                array2.put(HydraConstants.getKeyCode(array.getString(i)));
            }
            params.put("EventType", "KeyEvent");
            params.put("EventValue", array2);
            JsResult jsResult = new JsResult(10000, params.toString(), 3);
            sendResult(jsMessage, jsResult);
        } catch (JSONException e) {
            HydraLog.e(e);
        }

    }

    public void registerNetworkListener(JsMessage jsMessage) throws JSONException{
        JSONObject params = jsMessage.parameters;
        // No validation is done; the request's params are echoed back with EventType
        // "NetworkEvent".
        params.put("EventType", "NetworkEvent");
        JsResult jsResult = new JsResult(10000, params.toString(), 2);
        sendResult(jsMessage, jsResult);
    }

    public void unRegisterNetworkListener(JsMessage jsMessage) throws JSONException{
        JSONObject params = jsMessage.parameters;
        params.put("EventType", "NetworkEvent");
        JsResult jsResult = new JsResult(10000, params.toString(), 3);
        sendResult(jsMessage, jsResult);
    }

    @Override
    public void onNetConnected(String networkType) {
        super.onNetConnected(networkType);
        // The event value is the network type as given, while a disconnect sends "NONE".
        HydraEvent event = new HydraEvent.DefaultEvent("NetworkEvent", networkType);
        mEngine.getJsBridge().sendEvent(event);
    }

    @Override
    public void onNetDisconnected() {
        super.onNetDisconnected();
        HydraEvent event = new HydraEvent.DefaultEvent("NetworkEvent", "NONE");
        mEngine.getJsBridge().sendEvent(event);
    }

}
