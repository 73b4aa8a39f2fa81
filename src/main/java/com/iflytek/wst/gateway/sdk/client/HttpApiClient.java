/*
 * Builds a url-encoded form from the request's body parameters in their stored order and POSTs it
 * to the request URL. It reads the reply body for every status and returns it as an ApiResponse.
 * An IOException becomes an unchecked IllegalStateException.
 */
package com.iflytek.wst.gateway.sdk.client;

import com.iflytek.wst.gateway.sdk.model.ApiRequest;
import com.iflytek.wst.gateway.sdk.model.ApiResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends gateway requests over HTTP and waits for the reply on the calling thread.
 */
public class HttpApiClient {

    /**
     * Timeouts in milliseconds: 15 s to connect and 30 s to wait for data.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    public ApiResponse sendSyncRequest(ApiRequest request) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : request.getBodyParams().entrySet()) {
                // An '&' goes only between pairs: {a=1, b=x y} gives "a=1&b=x+y".
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            byte[] body = form.toString().getBytes("UTF-8");
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            int code = connection.getResponseCode();
            // For status 400 and above the body comes from the error stream, which can be null;
            // the response then keeps the code with an empty body.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new ApiResponse(code, in == null ? "" : readAll(in));
        } catch (IOException e) {
            // Wrapping keeps the signature free of checked exceptions; callers must catch
            // RuntimeException or Exception to see failures.
            throw new IllegalStateException("request failed: " + request.getUrl(), e);
        } finally {
            // Runs after the body is fully read, so the connection is released on success and on
            // failure alike.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        // The body is decoded as UTF-8 whatever charset the server declares.
        return buffer.toString("UTF-8");
    }
}
