/*
 * Exposes a small key-value store to web pages through the Hydra bridge, backed by the private
 * SharedPreferences file "cross_prefers". Each public handler takes a JsMessage, turns its
 * parameters into text with String.valueOf and hands it to a private worker. The workers parse
 * that text as a JSON object, read or write the preference file, and reply through sendResult with
 * code 10000. Writes are grouped in one Editor and applied with a single synchronous commit.
 * UccpWebPlugin writes "token" into the same file, so pages can read it back with get.
 */
package com.iflytek.uaac.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.iflytek.hydra.framework.HydraEngine;
import com.iflytek.hydra.framework.HydraPlugin;
import com.iflytek.hydra.framework.bridge.JsMessage;
import com.iflytek.hydra.framework.bridge.JsResult;
import com.iflytek.logger.UnicLog;
import com.iflytek.mobilex.utils.JsonUtil;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 本地持久化存储插件，共享与getSharedPreferences()内容
 **/

public class PluginPrefer extends HydraPlugin{
    /** 插件名称 */
    public static final String PLUGIN_NAME = "StoragePlugin";

    /** 共享持久化名称 */
    private static final String PREFER_KEY_NAME = "cc_pref_name";

    /** 共享持久化默认名称 */
    private static final String PREFER_DEFAULT_NAME = "cross_prefers";

    /** 多持久化key分割符 */
    private static final String SEPERATOR = ",";

    /** 插件函数 **/
    private static final String METHOD_ADD = "add";
    private static final String METHOD_GET = "get";
    private static final String METHOD_REMOVE = "remove";
    private static final String METHOD_GET_ALL = "getAll";
    private static final String METHOD_REMOVE_ALL = "removeAll";

    /** 关键字参数 */
    private static final String PARAM_KEY = "key";

    public PluginPrefer(HydraEngine engine)
    {
        super(engine);

    }

    /**
     * A null parameters value becomes the text "null", which new JSONObject rejects with
     * JSONException; get and remove parse their input the same way.
     */
    public void add(JsMessage jsMessage) throws JSONException {
        addPreferrence(String.valueOf(jsMessage.parameters), jsMessage);

    }

    public void get(JsMessage jsMessage) throws JSONException {
        getPreferrence(String.valueOf(jsMessage.parameters), jsMessage);
    }

    public void remove(JsMessage jsMessage) throws JSONException {
        removePreferrence(String.valueOf(jsMessage.parameters), jsMessage);
    }

    public void removeAll(JsMessage jsMessage) throws JSONException {
        removeAllPreferrence(jsMessage);
    }

    public void getAll(JsMessage jsMessage) throws JSONException {
        getAllPreferrence(jsMessage);
    }

    /**
     * Copies every stored entry into one JSON object and replies with its text, so an empty file
     * gives "{}".
     */
    private void getAllPreferrence (JsMessage jsMessage) throws JSONException {
        final SharedPreferences prefers = mContext.getSharedPreferences(PREFER_DEFAULT_NAME, Context.MODE_PRIVATE);
        Map<String, ?> values = prefers.getAll();
        JSONObject obj = new JSONObject();
        for (Map.Entry<String, ?> entry : values.entrySet())
        {
            obj.put(entry.getKey(), entry.getValue());
        }
        sendResult(jsMessage, new JsResult(10000, obj.toString()));
    }

    private void removeAllPreferrence (JsMessage jsMessage)
    {
        // clear followed by commit empties the whole file in one synchronous write, including any
        // token stored by the login handlers.
        SharedPreferences.Editor editor = mContext.getSharedPreferences(PREFER_DEFAULT_NAME, Context.MODE_PRIVATE).edit();
        editor.clear();
        // Both outcomes reply with code 10000, so the page tells them apart only by the text:
        // empty on success, a message on failure.
        if (editor.commit())
        {
            sendResult(jsMessage, 10000, "");
        }
        else
        {
            sendResult(jsMessage, new JsResult(10000, "清空数据失败"));
        }

    }

    /**
     * The "key" value may list several names separated by commas, and all of them are removed in
     * one commit; for example "a,,b" removes a and b and skips the empty piece.
     */
    private void removePreferrence (String args, JsMessage jsMessage) throws JSONException
    {
        final JSONObject params = new JSONObject(args);
        // isNull is true both when "key" is absent and when it is JSON null; either way the reply
        // text is "key" and nothing is changed.
        if (params.isNull(PARAM_KEY))
        {
            sendResult(jsMessage, new JsResult(10000, PARAM_KEY));
            return;
        }
        String key = params.getString(PARAM_KEY);
        final SharedPreferences.Editor editor = mContext.getSharedPreferences(PREFER_DEFAULT_NAME, Context.MODE_PRIVATE).edit();
        String keys[] = key.split(SEPERATOR);
        for (String k : keys)
        {
            if (!TextUtils.isEmpty(k))
            {
                editor.remove(k);
            }
        }
        boolean result = editor.commit();
        if (result)
        {
            sendResult(jsMessage, 10000, "");
        }
        else
        {
            sendResult(jsMessage, new JsResult(10000, "清除" + key + "失败"));
        }
    }

    /**
     * 获取单个持久化设置
     * @param args
     * @throws JSONException
     */
    private void getPreferrence (String args, JsMessage jsMessage) throws JSONException
    {
        final JSONObject params = new JSONObject(args);
        if (params.isNull(PARAM_KEY))
        {
            sendResult(jsMessage, new JsResult(10000, PARAM_KEY));
            return;
        }

        String key = params.getString(PARAM_KEY);
        final SharedPreferences prefers = mContext.getSharedPreferences(PREFER_DEFAULT_NAME, Context.MODE_PRIVATE);
        // The whole map is read once and the requested names are picked from it, so a reply never
        // mixes values from two different writes.
        Map<String, ?> values = prefers.getAll();
        String keys[] = key.split(SEPERATOR);
        JSONObject obj = new JSONObject();
        for (String k : keys)
        {
            if (!TextUtils.isEmpty(k))
            {
                // With org.json, putting a null value drops the name, so names that are not stored
                // are left out of the reply; with only "a" stored, the key "a,b" gives {"a":...}.
                obj.put(k, values.get(k));
            }
        }
        sendResult(jsMessage, new JsResult(10000, obj.toString()));
    }

    /**
     * 添加单个持久化设置数据
     * @param args
     * @throws JSONException
     */
    private void addPreferrence (String args, JsMessage jsMessage) throws JSONException
    {
        // Every top-level name in the parameters becomes a preference key; for example
        // {"n":1,"s":"x"} stores the int n and the string s.
        final JSONObject params = new JSONObject(args);
        final SharedPreferences.Editor editor = mContext.getSharedPreferences(PREFER_DEFAULT_NAME, Context.MODE_PRIVATE).edit();
        for (Iterator<String> iterator = params.keys(); iterator.hasNext();)
        {
            String key = iterator.next();
            if (key == null)
            {
                continue;
            }
            Object obj = params.get(key);
            putPreferObject(editor, key, obj);
        }

        // Nothing is written until this commit, so one call stores either all of its names or
        // none.
        boolean result = editor.commit();
        if (result)
        {
            sendResult(jsMessage, 10000, "");
        }
        else
        {
            sendResult(jsMessage, new JsResult(10000, "持久化失败"));
        }
    }

    /**
     * 存储数据
     * @param editor
     * @param key
     * @param value
     */
    private void putPreferObject (SharedPreferences.Editor editor, String key, Object value)
    {
        // Values come from JSONObject.get, so their class decides which put is used; names that
        // are already stored are overwritten, even when the new value has another type.
        Class<?> clazz = value.getClass();
        if (clazz.isAssignableFrom(int.class) || clazz.equals(Integer.class))
        {
            editor.putInt(key, (Integer)value);
        }
        else if (clazz.isAssignableFrom(String.class))
        {
            editor.putString(key, (String)value);
        }
        else if (clazz.isAssignableFrom(long.class) || clazz.equals(Long.class))
        {
            editor.putLong(key, (Long)value);
        }
        else if (clazz.isAssignableFrom(boolean.class) || clazz.equals(Boolean.class))
        {
            editor.putBoolean(key, (Boolean)value);
        }
        else if (clazz.isAssignableFrom(float.class) || clazz.equals(Float.class))
        {
            editor.putFloat(key, (Float)value);
        }
        else if (clazz.isAssignableFrom(double.class) || clazz.equals(Double.class))
        {
            UnicLog.w(PLUGIN_NAME, "Double is too long so we loss accuracy.");
            // The double goes through its text into a float, so 3.141592653589793 is stored as
            // 3.1415927f and reads back as a float, not a double.
            editor.putFloat(key, Float.parseFloat(value.toString()));
        }
        // Any other type (JSONArray, JSONObject, ...) is stored as a JSON string
        else {
            UnicLog.w("ceshi",JsonUtil.toJson(value));
            editor.putString(key, JsonUtil.toJson(value));
        }
    }
}
