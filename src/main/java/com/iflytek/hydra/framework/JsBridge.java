/*
 * Receives messages that page JavaScript sends as "iflytek:"-prefixed strings and parses each into
 * a JsMessage. On the WebView's thread, it runs the public method on the matching plugin whose
 * name is the message action and whose only parameter is a JsMessage. Plugins answer through
 * execJs with a JsResult whose status decides whether the JS callback is invoked, kept or
 * destroyed. Register results are kept in mKeepingCallbacks under "{type}_{value}" keys, so later
 * key and custom events can reach that callback. All script runs through evaluateJs on API 19 and
 * above, or through a javascript: URL below that.
 */
package com.iflytek.hydra.framework;

import android.os.Build;
import android.view.InputEvent;
import android.view.KeyEvent;

import com.iflytek.hydra.framework.bridge.JsMessage;
import com.iflytek.hydra.framework.bridge.JsResult;
import com.iflytek.logger.UnicLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Js的回调管理
 */
public class JsBridge {

    private static final String TAG = JsBridge.class.getSimpleName();

    /**
     * 消息前缀
     */
    private static final String MESSAGE_PREFIX = "iflytek:";


    /**
     * 回调js的格式字符串
     */
    private static final String JS_STATEMENT = "try{%s(%s);}catch(error){}";

    /**
     * js callback destroy method相关常量
     */
    private static final String HYDRA_DESTROY_METHOD = "hydra.callbackDestroy";
    private static final String CROODS_DESTROY_METHOD = "croods.callbackDestroy";

    private HydraEngine mEngine;

    private PluginManager mPluginManager;

    /**
     * 待销毁的callback映射关系, key为{type}_{value}, 主要用于注销具有相同事件的callback，每个事件只有最后注册的那个callback有效
     */
    private ConcurrentHashMap<String, JsMessage> mKeepingCallbacks = new ConcurrentHashMap();

    /**
     * The plugin manager is read from the engine once here, so later lookups always use this same
     * instance.
     */
    JsBridge(HydraEngine engine) {
        mEngine = engine;
        mPluginManager = mEngine.getPluginManager();
    }

    /**
     * 处理js发来的信息
     */
    boolean handleJsMessage(final String url) {
        // Returns false for any other URL so the caller can handle it normally. For "iflytek:xyz",
        // only "xyz" is parsed, together with the engine's JS version.
        if (url.startsWith(MESSAGE_PREFIX)) {
            final JsMessage jsMessage = JsMessage.parseFromMessage(url.substring(MESSAGE_PREFIX.length()),
                    mEngine.getJsVersion());
            // Parsing happens on the calling thread, but the plugin runs later from the WebView's
            // message queue, so this returns true before the plugin has executed.
            mEngine.getWebView().post(new Runnable() {
                @Override
                public void run() {
                    execNative(jsMessage);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * 执行Native
     *
     * @param jsMessage jsMessage
     */
    private void execNative(JsMessage jsMessage) {
        // Parsing may produce null for a malformed message, and then nothing is sent back to JS.
        if (jsMessage == null) {
            HydraLog.e("js Message is null");
            return;
        }

        HydraPlugin plugin = mPluginManager.getPlugin(jsMessage.service);
        if (plugin == null) {
            UnicLog.e(TAG, "Cannot find plugin:" + jsMessage.service);
            // An unknown service answers with error code 50001 and then destroys the callback, so
            // the JS side does not keep a callback that will never fire.
            execJsCallback(jsMessage.callbackId, JsResult.error(mEngine.getWebViewContainer().getActivity(),
                    50001, jsMessage.service));
            destroyCallback(jsMessage);
            return;
        }

        // Saved before invocation, so a plugin that finishes synchronously through execJs removes
        // this entry again. Later messages for the same service then get this running instance
        // back from getPlugin.
        mPluginManager.saveRunningPlugin(plugin, jsMessage);

        try {
            invokePlugin(plugin, jsMessage);
        } catch (NoSuchMethodException e) {
            UnicLog.e(TAG, "Can not find method with plugin: " + jsMessage.service +
                    " action: " + jsMessage.action + ", error: " + e);
            execJsCallback(jsMessage.callbackId, JsResult.error(mEngine.getWebViewContainer().getActivity(),
                    50002, jsMessage.action + e.getMessage()));
            destroyCallback(jsMessage);
        } catch (Exception ex) {
            UnicLog.e(TAG, "Plugin " + jsMessage.service + " execute " + jsMessage.action + " failed.", ex);
            execJsCallback(jsMessage.callbackId, JsResult.error(mEngine.getWebViewContainer().getActivity(),
                    99999, jsMessage.action + ex.getMessage()));
            destroyCallback(jsMessage);
        }
    }

    /**
     * 调用插件接口, 通过JsMessage参数在插件内查找方法，方法照常抛出异常
     */
    private void invokePlugin(HydraPlugin plugin, JsMessage jsMessage)
            throws InvocationTargetException, IllegalAccessException, NoSuchMethodException {
        // getMethod matches only public methods, including inherited ones, that have exactly one
        // JsMessage parameter. Overloads with other signatures are ignored.
        String method = jsMessage.action;
        Method foundMethod = null;

        try {
            foundMethod = plugin.getClass().getMethod(method, JsMessage.class);
        } catch (NoSuchMethodException e) {
            UnicLog.d(TAG, "Try method (JsMessage jsMsg) fail with plugin: " + plugin + ", jsMsg: " + jsMessage);
        }

        if (foundMethod != null) {
            UnicLog.d(TAG, "Match method (JsMessage jsMsg) with plugin: " + plugin + ", jsMsg: " + jsMessage);
            if (!foundMethod.isAccessible()) {
                foundMethod.setAccessible(true);
            }
            try {
                foundMethod.invoke(plugin, jsMessage);
            } catch (Exception e) {
                throw e;
            }
            return;
        }

        throw new NoSuchMethodException("No such method: " + method + " (JsMessage jsMsg), found in plugin: " +
                plugin + ", with jsMsg: " + jsMessage);
    }


    /**
     * 调用js相应callback;
     * 1. 若插件返回finish, 销毁callback并释放插件;
     * 2. 若插件返回register, 注册callback并保留jsbridge对jsMessage的引用;
     * 3. 若插件返回unregister, 销毁当前callback并找到该事件已注册的callback销毁
     */
    void execJs(HydraPlugin plugin, JsMessage jsMsg, JsResult jsRequest) {
        if (jsMsg == null) {
            UnicLog.e(TAG, "please ensure jsMessage is non-null");
            return;
        }

        // Status 0 means finish, 1 running, 2 register and 3 unregister. Register is the only
        // status that does not invoke the callback right away, and unknown values only invoke it.
        String callbackId = jsMsg.callbackId;
        int status = jsRequest.status;

        if (status != 2) {
            execJsCallback(callbackId, jsRequest);
        }

        if (status == 1) {
            UnicLog.d(TAG, "Plugin return running status, do nothing");
            return;
        } else if (status == 0) {
            UnicLog.d(TAG, "Plugin return status finish, remove plugin and destroy callback");
            mPluginManager.removeRunningPlugin(plugin, jsMsg);
            destroyCallback(jsMsg);
            return;
        } else if (status == 2 || status == 3) {
            // For register and unregister the message leaves the running map. A registered message
            // lives on only in mKeepingCallbacks.
            mPluginManager.removeRunningPlugin(plugin, jsMsg);

            try {
                // For example, {"EventType":"KeyEvent","EventValue":["4","24"]} yields the keys
                // KeyEvent_4 and KeyEvent_24. A missing or empty array yields "KeyEvent_", and a
                // missing EventType becomes "" through optString.
                JSONObject msg = new JSONObject(jsRequest.msg);
                String eventType = msg.optString("EventType");
                JSONArray eventValues = msg.optJSONArray("EventValue");
                if (eventValues == null || eventValues.length() < 1) {
                    String eventKey = generateEventKey(eventType, "");
                    handleEventMsg(status, eventKey, jsMsg);
                } else {
                    for (int i = 0; i < eventValues.length(); i++) {
                        String eventValue = eventValues.getString(i);
                        String eventKey = generateEventKey(eventType, eventValue);
                        handleEventMsg(status, eventKey, jsMsg);
                    }
                }
            } catch (JSONException e) {
                // A JSON failure stops the loop, so keys already handled stay handled and the rest
                // are skipped.
                e.printStackTrace();
            }
        }
    }

    /**
     * Register replaces the callback stored under the key and destroys the old one. It does not
     * destroy it when the same message repeats a key, such as a duplicated event value. Unregister
     * destroys both the current callback and the registered one, and destroys the current one
     * again for every key in the array.
     */
    private void handleEventMsg(int status, String eventKey, JsMessage jsMsg) {
        if (status == 2) {
            UnicLog.d(TAG, "Plugin return status register, saving callback, eventTag: " + eventKey);
            JsMessage oldMsg = mKeepingCallbacks.remove(eventKey);
            if (oldMsg != null && oldMsg != jsMsg) {
                destroyCallback(oldMsg);
                UnicLog.w(TAG, "Register event with same type and value, destroy last one, eventTag: "
                        + eventKey + ", oldMsg: " + oldMsg.parameters + ", newMsg: " + jsMsg.parameters);
            }

            mKeepingCallbacks.put(eventKey, jsMsg);
        } else {
            destroyCallback(jsMsg);

            JsMessage oldMsg = mKeepingCallbacks.remove(eventKey);
            if (oldMsg == null) {
                UnicLog.w(TAG, "Plugin return status unregister, but the event not registered, eventTag: " + eventKey);
            } else {
                UnicLog.d(TAG, "Plugin return status unregister, destroy the registered callback and current callback");
                destroyCallback(oldMsg);
            }
        }
    }

    /**
     * 为了兼容键盘事件
     *
     * @param event InputEvent
     */
    boolean sendKeyEvent(InputEvent event) {
        // Returning false when nothing is registered lets the caller process the key normally.
        if (mKeepingCallbacks == null || mKeepingCallbacks.size() < 1) {
            return false;
        }

        boolean handled = false;
        // Map keys are unique, so at most one entry can match. For example, key code 4 builds
        // "KeyEvent_4". Input that is not a KeyEvent never matches, so this returns false.
        for (Map.Entry<String, JsMessage> entry : mKeepingCallbacks.entrySet()) {
            if (event instanceof KeyEvent) {
                String eventKey = generateEventKey("KeyEvent",
                        String.valueOf(((KeyEvent) event).getKeyCode()));
                if (eventKey.equals(entry.getKey())) {
                    handled = true;

                    // The success result's msg becomes {"action": key string}. The callback is not
                    // destroyed, so it keeps receiving later presses.
                    JsResult jsRequest = JsResult.success();
                    JSONObject msg = new JSONObject();
                    try {
                        msg.put("action", HydraConstants.getKeyStr(((KeyEvent) event).getKeyCode()));
                        jsRequest.msg = msg.toString();
                    } catch (JSONException e) {
                        //do nothing
                    }
                    execJsCallback(entry.getValue().callbackId, jsRequest);
                }

            }
        }
        return handled;
    }

    public boolean sendEvent(HydraEvent event) {
        if (mKeepingCallbacks == null || mKeepingCallbacks.size() < 1) {
            return false;
        }

        boolean handled = false;
        for (Map.Entry<String, JsMessage> entry : mKeepingCallbacks.entrySet()) {
            // The key depends only on the event, so the same key is compared against every stored
            // entry.
            String eventKey = generateEventKey(event.getType(), event.getEventCode());
            if (eventKey.equals(entry.getKey())) {
                handled = true;

                JsResult jsRequest = JsResult.success();
                JSONObject msg = new JSONObject();
                try {
                    msg.put("action", event.getEventName());
                    jsRequest.msg = msg.toString();
                } catch (JSONException e) {
                    //do nothing
                }
                execJsCallback(entry.getValue().callbackId, jsRequest);
            }
        }
        return handled;
    }


    private static String generateEventKey(String type, String value) {
        return type + "_" + value;
    }

    /**
     * 回调js
     */
    private void execJsCallback(String callbackID, JsResult jsRequest) {
        // The callback ID is inserted unquoted as the function to call. For example, "cb1" gives
        // try{cb1({...});}catch(error){}, and any JS error is swallowed.
        String js = String.format(JS_STATEMENT, callbackID, jsRequest.toJSONStr());
        UnicLog.d(TAG, "Execute js to invoke the callback with callbackID:"
                + callbackID + ", js: " + js);
        excecuteJs(js);
    }

    /**
     * 销毁JS callback
     */
    private void destroyCallback(JsMessage jsMsg) {
        if (jsMsg == null) {
            return;
        }
        StringBuilder jsStringBuilder = new StringBuilder();
        // A null version counts as hydra. For example, ID cb1 gives
        // try{hydra.callbackDestroy('cb1');}catch(error){}, with the ID quoted as a string.
        if (jsMsg.version == null || HydraVersion.isHydra(jsMsg.version)) {
            jsStringBuilder.append(String.format(JS_STATEMENT, HYDRA_DESTROY_METHOD, "'" + jsMsg.callbackId + "'"));
        } else {
            jsStringBuilder.append(String.format(JS_STATEMENT, CROODS_DESTROY_METHOD, "'" + jsMsg.callbackId + "'"));
        }
        String js = jsStringBuilder.toString();
        UnicLog.d(TAG, "Execute js to destroy the callback with js: " + js);
        excecuteJs(js);
    }

    private void excecuteJs(String js) {
        // API 19 is the first level where WebView can evaluate script directly. Older levels fall
        // back to loading a javascript: URL.
        if (Build.VERSION.SDK_INT >= 19) {
            mEngine.evaluateJs(js);
        } else {
            mEngine.loadUrl("javascript:" + js);
        }
    }

}
