/*
 * Exposes the app's default SharedPreferences to the JS bridge. Calls can read every entry, read
 * or delete a comma-separated list of keys, wipe everything, or write each entry of the message
 * parameters. Each call opens the default preferences afresh through mContext and writes changes
 * with a synchronous commit. Outcomes go back through sendResult or sendError with numeric codes:
 * 10000 carries data, 20004 names a missing key parameter, and 99999 follows a failed commit.
 * putPreferObject picks the typed editor setter from each JSON value's runtime class.
 */
package com.iflytek.hydra.framework.plugin.additional.prefer;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.iflytek.hydra.framework.HydraEngine;
import com.iflytek.hydra.framework.HydraPlugin;
import com.iflytek.hydra.framework.bridge.JsMessage;
import com.iflytek.hydra.framework.bridge.JsResult;
import com.iflytek.logger.UnicLog;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StoragePlugin extends HydraPlugin {

    public static final String PLUGIN_NAME = "StoragePlugin";
    private static final String SEPERATOR = ",";
    private static final String PARAM_KEY = "key";

    public StoragePlugin(HydraEngine engine) {
        super(engine);
    }

    /**
     * 获取所有持久化数据
     * @param jsMessage
     */
    public void getAll(JsMessage jsMessage) throws JSONException {
        SharedPreferences prefers = PreferenceManager.getDefaultSharedPreferences(mContext);
        Map<String, ?> values = prefers.getAll();
        JSONObject obj = new JSONObject();
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            // The whole map is serialized into one JSON string and delivered with code 10000.
            obj.put(entry.getKey(), entry.getValue());
        }
        sendResult(jsMessage, 10000, obj.toString());
    }

    /**
     * 清除所有持久化数据
     * @param jsMessage
     */
    public void removeAll(JsMessage jsMessage) {
        SharedPreferences prefers = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = prefers.edit();
        // clear() followed by commit empties the app's entire default preferences file, not only
        // the keys written through add.
        editor.clear();
        if (editor.commit()) {
            sendResult(jsMessage, JsResult.success());
        } else {
            sendResult(jsMessage, 99999, "清空数据失败");
        }
    }

    /**
     * 根据字段清除持久化数据：key1,key2
     * @param jsMessage
     */
    public void remove(JsMessage jsMessage) throws JSONException {
        JSONObject params = jsMessage.parameters;
        // isNull is true both when "key" is absent and when it holds JSON null, so either case
        // replies 20004 naming the parameter.
        if (params.isNull(PARAM_KEY)) {
            sendError(jsMessage, 20004, PARAM_KEY);
            return;
        }
        String key = params.getString(PARAM_KEY);
        SharedPreferences prefers = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = prefers.edit();
        // Example: "a,,b" splits into "a", "" and "b"; the empty piece is skipped by the isEmpty
        // check, so only a and b are removed, all in one commit.
        String[] keys = key.split(SEPERATOR);
        for (String k : keys) {
            if (!TextUtils.isEmpty(k)) {
                editor.remove(k);
            }
        }
        // commit writes synchronously and returns false when the write fails, which selects the
        // 99999 reply.
        if (editor.commit()) {
            sendResult(jsMessage, JsResult.success());
        } else {
            sendResult(jsMessage, 99999, "清除" + key + "失败");
        }
    }

    /**
     * 根据字段查询持久化数据：key1,key2
     * @param jsMessage
     */
    public void get(JsMessage jsMessage) throws JSONException {
        JSONObject params = jsMessage.parameters;
        if (params.isNull(PARAM_KEY)) {
            sendError(jsMessage, 20004, PARAM_KEY);
            return;
        }
        String key = params.getString(PARAM_KEY);
        SharedPreferences prefers = PreferenceManager.getDefaultSharedPreferences(mContext);
        Map<String, ?> values = prefers.getAll();
        String[] keys = key.split(SEPERATOR);
        JSONObject obj = new JSONObject();
        for (String k : keys) {
            if (!TextUtils.isEmpty(k)) {
                // A key with no stored value passes null, and org.json's put removes the name in
                // that case. Example: asking for "a,b" when only a is stored yields {"a":...}.
                obj.put(k, values.get(k));
            }
        }
        sendResult(jsMessage, 10000, obj.toString());
    }

    /**
     * 持久化数据
     * @param jsMessage
     */
    public void add(JsMessage jsMessage) throws JSONException {
        JSONObject params = jsMessage.parameters;
        SharedPreferences prefers = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = prefers.edit();
        // The parameters themselves are the key/value pairs to store; there is no wrapper field,
        // so every top-level parameter becomes its own preference.
        Iterator<String> iterator = params.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (key == null) continue;
            // A JSON null arrives here as JSONObject.NULL rather than a Java null, so
            // putPreferObject can call getClass on it and turn it into a removal.
            Object obj = params.get(key);
            putPreferObject(editor, key, obj);
        }
        if (editor.commit()) {
            sendResult(jsMessage, JsResult.success());
        } else {
            sendError(jsMessage, 99999, "持久化失败");
        }
    }

    private void putPreferObject(SharedPreferences.Editor editor, String key, Object value) {
        Class clz = value.getClass();
        // value.getClass() yields a wrapper class such as Integer, so the equals test against the
        // wrapper is what matches here.
        if (clz.isAssignableFrom(int.class) || clz.equals(Integer.class)) {
            editor.putInt(key, (Integer)value);
        }
        else if (clz.isAssignableFrom(String.class)) {
            editor.putString(key, (String)value);
        }
        else if (clz.isAssignableFrom(long.class) || clz.equals(Long.class)) {
            editor.putLong(key, (Long)value);
        }
        else if (clz.isAssignableFrom(boolean.class) || clz.equals(Boolean.class)) {
            editor.putBoolean(key, (Boolean)value);
        }
        else if (clz.isAssignableFrom(float.class) || clz.equals(Float.class)) {
            editor.putFloat(key, (Float)value);
        }
        else if (clz.isAssignableFrom(double.class) || clz.equals(Double.class)) {
            // The editor has no double setter, so the value is narrowed to float through its text
            // form. Example: 3.141592653589793 is stored as about 3.1415927.
            UnicLog.w(PLUGIN_NAME, "Double is too long so we loss accuracy.");
            editor.putFloat(key, Float.parseFloat(value.toString()));
        }
        else if (JSONObject.NULL.equals(value)) {
            editor.remove(key);
        }
        else {
            // Any other value, such as a nested JSONObject or JSONArray, is stored as its JSON
            // text.
            editor.putString(key, value.toString());
        }
    }
}
