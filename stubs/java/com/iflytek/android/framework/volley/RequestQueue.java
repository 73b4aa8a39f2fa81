// Stand-in for com.iflytek.android.framework.volley.RequestQueue (iFlytek's copy of Google
// Volley): sends each added request over HttpURLConnection on one of four worker threads and
// answers its listeners on the main thread. A timed-out attempt is retried as the request's
// RetryPolicy allows; a status outside 200-299 or any other I/O failure is an error at once.
package com.iflytek.android.framework.volley;

import android.os.Handler;
import android.os.Looper;

import com.iflytek.android.framework.volley.toolbox.StringRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {

    private final ExecutorService network = Executors.newFixedThreadPool(4);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Work starts as soon as a request is added here; Google Volley's RequestQueue processes
     * nothing until start() has been called, and tries its cache before the network for cacheable
     * requests.
     */
    public StringRequest add(final StringRequest request) {
        network.execute(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
        return request;
    }

    private void perform(final StringRequest request) {
        RetryPolicy policy = request.getRetryPolicy();
        while (true) {
            try {
                final String response = execute(request, policy.getCurrentTimeout());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        request.deliverResponse(response);
                    }
                });
                return;
            } catch (SocketTimeoutException e) {
                try {
                    policy.retry(new VolleyError(e));
                } catch (final VolleyError error) {
                    deliverError(request, error);
                    return;
                }
            } catch (IOException e) {
                deliverError(request, new VolleyError(e));
                return;
            } catch (VolleyError e) {
                deliverError(request, e);
                return;
            }
        }
    }

    private void deliverError(final StringRequest request, final VolleyError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                request.deliverError(error);
            }
        });
    }

    private String execute(StringRequest request, int timeoutMs) throws IOException, VolleyError {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            conn.setUseCaches(false);
            conn.setRequestMethod(request.getMethodName());
            Map<String, String> headers = request.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            byte[] body = request.getBody();
            if (body != null) {
                // The body is form-encoded params, so its type is said as such.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", request.getBodyContentType());
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = conn.getResponseCode();
            // Every status outside 200-299 fails at once here, while Google Volley's BasicNetwork
            // sends 401 and 403 answers through the retry policy as auth failures.
            if (status < 200 || status > 299) {
                throw new VolleyError("HTTP " + status + " from " + request.getUrl());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            in.close();
            return new String(bytes.toByteArray(), charset(conn.getContentType()));
        } finally {
            conn.disconnect();
        }
    }

    /** The charset named in Content-Type, UTF-8 when none is named. */
    private static String charset(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.toLowerCase().startsWith("charset=")) {
                    return p.substring("charset=".length()).trim();
                }
            }
        }
        // Google Volley's StringRequest falls back to ISO-8859-1 when Content-Type names no
        // charset, unlike the UTF-8 here.
        return "UTF-8";
    }
}
