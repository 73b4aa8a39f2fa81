package com.iflytek.fsp.shield.android.sdk.util;

import com.iflytek.fsp.shield.android.sdk.websocket.ApiWsRequestInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

import okio.ByteString;

/**
 * Builds socket addresses and the signed frames sent over a socket.
 */
public class RequestUtil {

    /**
     * Puts each value, URL-encoded, in place of its "{name}" in the path. Placeholders without a
     * value stay as they are.
     */
    public static String combinePathParam(String path, Map<String, String> pathParams) {
        if (path == null || pathParams == null) return path;
        for (Map.Entry<String, String> entry : pathParams.entrySet()) {
            try {
                path = path.replace("{" + entry.getKey() + "}", URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8").replace("+", "%20"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return path;
    }

    public static String buildWsUrl(ApiWsRequestInfo info) {
        String path = info.getPath() == null ? "" : info.getPath();
        if (!path.startsWith("/")) path = "/" + path;
        return "ws://" + info.getHost() + ":" + info.getPort() + path;
    }

    /**
     * One frame as JSON text: who sends it (appId, stage), for which path, when, the data in
     * Base64, and an HMAC-SHA256 signature, keyed with the app secret, over all of these.
     */
    public static String buildWsRequestData(byte[] data, ApiWsRequestInfo info, String appSecret, String appId, String stage) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String nonce = UUID.randomUUID().toString();
        String body = ByteString.of(data).base64();
        String toSign = appId + "\n" + stage + "\n" + info.getPath() + "\n" + timestamp + "\n" + nonce + "\n" + body;
        String signature = ByteString.encodeUtf8(toSign).hmacSha256(ByteString.encodeUtf8(appSecret)).base64();
        try {
            JSONObject frame = new JSONObject();
            frame.put("appId", appId);
            frame.put("stage", stage);
            frame.put("path", info.getPath());
            frame.put("timestamp", timestamp);
            frame.put("nonce", nonce);
            frame.put("signature", signature);
            frame.put("body", body);
            return frame.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static ByteString buildWsRequestDataToByte(ByteString data, ApiWsRequestInfo info, String appSecret, String appId, String stage) {
        return ByteString.encodeUtf8(buildWsRequestData(data.toByteArray(), info, appSecret, appId, stage));
    }
}
