package com.iflytek.hydra.framework.bridge;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A plugin's answer to the page. The page's callback receives {"code": code, "msg": msg}.
 * status: 0 finished (the callback is destroyed), 1 running (more answers follow),
 * 2 register an event callback, 3 unregister it.
 */
public class JsResult {

    public static final int CODE_SUCCESS = 10000;

    public int code;
    public String msg;
    public int status;

    public JsResult(int code, String msg) {
        this(code, msg, 0);
    }

    public JsResult(int code, String msg, int status) {
        this.code = code;
        this.msg = msg;
        this.status = status;
    }

    public static JsResult success() {
        return new JsResult(CODE_SUCCESS, "");
    }

    public static JsResult running() {
        return new JsResult(CODE_SUCCESS, "", 1);
    }

    /**
     * @param arg put into the code's message where it names something, e.g. a parameter
     */
    public static JsResult error(Context context, int code, String arg) {
        return new JsResult(code, ErrorMessage.getMessage(context, code, arg));
    }

    public String toJSONStr() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg);
        } catch (JSONException e) {
            // cannot happen with an int and a string
        }
        return json.toString();
    }
}
