/*
 * Parses a JSON bridge message into an immutable value holding service, action, callback id,
 * version and a params object. parseFromMessage returns null whenever the text is not valid JSON
 * or lacks a string "service" or "action". createEmptyMessage gives a placeholder with empty
 * strings and an empty params object.
 */
package com.iflytek.hydra.framework.bridge;

import org.json.JSONException;
import org.json.JSONObject;

public class JsMessage {

    public final String service;
    public final String action;
    public final String callbackId;
    public final String version;
    public final JSONObject parameters;

    /**
     * Used only by createEmptyMessage, so the empty message never has null fields.
     */
    private JsMessage() {
        this.service = "";
        this.action = "";
        this.version = "";
        this.callbackId = "";
        this.parameters = new JSONObject();
    }

    public JsMessage(String service, String action, String callbackId, String version, JSONObject params) {
        this.service = service;
        this.action = action;
        this.version = version;
        this.callbackId = callbackId;
        this.parameters = params;
    }

    public static JsMessage parseFromMessage(String message, String transVersion) {
        try {
            JSONObject obj = new JSONObject(message);
            String service = obj.getString("service");
            String action = obj.getString("action");

            // Stays null when "callback" is absent or JSON null.
            String callbackId = null;
            if (!obj.isNull("callback")) {
                callbackId = obj.getString("callback");
            }

            // A non-null transVersion wins over the message's own field: transVersion "2" with
            // "version":"1" gives "2", and only a null transVersion lets the field be read.
            String version = transVersion;
            if (version == null && !obj.isNull("version")) {
                version = obj.getString("version");
            }

            // Defaults to a fresh empty object, so messages from this parser never carry null
            // params.
            JSONObject params = new JSONObject();
            if (!obj.isNull("params")) {
                params = obj.getJSONObject("params");
            }

            return new JsMessage(service, action, callbackId, version, params);

        } catch (JSONException e) {
            // 解析失败
            return null;
        }
    }

    public static JsMessage createEmptyMessage() {
        return new JsMessage();
    }

    @Override
    public String toString() {
        // For example, service "base", action "copy" and params {"content":"x"} give
        // base_copy_{"content":"x"}.
        return service + '_' + action + "_" + parameters.toString();
    }
}
