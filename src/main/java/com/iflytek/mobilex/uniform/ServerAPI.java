/*
 * A single shared client sends uniform API calls with OkHttp. httpPost and httpUpload each build a
 * body from the request's method and arguments, and the upload adds one part per file. send then
 * resolves the URL, applies the timeout and enqueues the call. Every outcome, including failures
 * found before any network work, is posted to the main looper through mHandler, so listeners run
 * only there and never inside the calling method. Upload progress is measured against the summed
 * size of all files.
 */
package com.iflytek.mobilex.uniform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.iflytek.hydra.framework.http.ProgressRequestBody;
import com.iflytek.mobilex.uniform.domain.RequestData;
import com.iflytek.mobilex.uniform.domain.ResponseData;
import com.iflytek.mobilex.volley.NetworkError;
import com.iflytek.mobilex.volley.NoConnectionError;
import com.iflytek.mobilex.volley.ServerError;
import com.iflytek.mobilex.volley.TimeoutError;
import com.iflytek.mobilex.volley.VolleyError;
import com.iflytek.zhdj.utils.HostSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The uniform server API: a call (method and args) is posted as a form to the server URL plus the
 * call's path; file uploads go as multipart with the same fields. Replies reach the listener on
 * the main thread.
 */
public class ServerAPI {

    /**
     * Uploads always use this 60-second limit; httpUpload takes no timeout parameter.
     */
    private static final int UPLOAD_TIMEOUT = 60 * 1000;
    private static final ServerAPI INSTANCE = new ServerAPI();

    /**
     * Every listener callback and progress report goes through this main-thread handler.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Base client; send derives a per-call copy from it with its own timeout, and that copy shares
     * the base client's connection pool.
     */
    private final OkHttpClient mClient = new OkHttpClient();
    private final Gson mGson = new Gson();
    /**
     * Stays the empty string until init is called.
     */
    private String mServerUrl = "";

    public static ServerAPI getInstance() {
        return INSTANCE;
    }

    /**
     * Only the server URL is kept; context and debug are not used.
     */
    public void init(Context context, String serverUrl, boolean debug) {
        mServerUrl = serverUrl;
    }

    /**
     * The form carries a "method" field plus one field per argument; timeout is in milliseconds.
     */
    public void httpPost(RequestData request, int timeout, VolleyWrapper.IResponseListener listener) {
        FormBody.Builder form = new FormBody.Builder().add("method", request.getMethod());
        for (String key : request.getArgs().keySet()) {
            // Each value is turned to text with getAsString, so it should be a JSON primitive; a
            // JSON null or an object can throw here, on the caller's thread.
            form.add(key, request.getArgs().get(key).getAsString());
        }
        send(request, form.build(), timeout, listener);
    }

    public void httpUpload(RequestData request, Map<String, List<File>> files,
                           VolleyWrapper.IResponseListener listener, final IProgressListener progressListener) {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("method", request.getMethod());
        for (String key : request.getArgs().keySet()) {
            multipart.addFormDataPart(key, request.getArgs().get(key).getAsString());
        }
        // Sums the sizes of all files first, so progress covers the whole upload rather than each
        // file on its own.
        long total = 0;
        for (List<File> list : files.values()) {
            for (File file : list) {
                total += file.length();
            }
        }
        // At least 1 so that the progress division never divides by zero when all files are empty.
        final long totalBytes = Math.max(1, total);
        long done = 0;
        List<FileInputStream> opened = new ArrayList<>();
        for (Map.Entry<String, List<File>> entry : files.entrySet()) {
            for (File file : entry.getValue()) {
                // before is the size of all files added earlier; with files of 100 and 300 bytes,
                // total is 400 and the second file's body gets 100.
                final long before = done;
                RequestBody body;
                try {
                    FileInputStream in = new FileInputStream(file);
                    opened.add(in);
                    body = new ProgressRequestBody(in, MediaType.parse("application/octet-stream"),
                            before, new ProgressRequestBody.ProgressListener() {
                        @Override
                        public void transferred(final long bytesWritten) {
                            if (progressListener != null) {
                                // Progress is posted to the main thread; the callback divides the
                                // bytesWritten value it receives by totalBytes.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressListener.onProgress((double) bytesWritten / totalBytes);
                                    }
                                });
                            }
                        }
                    });
                } catch (IOException e) {
                    // If a later file fails to open, the streams already opened for earlier parts
                    // are closed and no request is sent.
                    for (FileInputStream stream : opened) {
                        try {
                            stream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    deliverError(listener, new VolleyError(e.getMessage()));
                    return;
                }
                // All files under one map key share that key as their part name, each with its own
                // file name.
                multipart.addFormDataPart(entry.getKey(), file.getName(), body);
                // done grows by each file's length after its body is built, which gives the next
                // file its before value.
                done += file.length();
            }
        }
        send(request, multipart.build(), UPLOAD_TIMEOUT, listener);
    }

    /** The server's text as ResponseData, or null when it is not such an answer. */
    public ResponseData parseResponse(String response) {
        // Text that Gson cannot parse into ResponseData gives null instead of an exception.
        try {
            return mGson.fromJson(response, ResponseData.class);
        } catch (Exception e) {
            return null;
        }
    }

    private void send(RequestData request, RequestBody body, int timeout, final VolleyWrapper.IResponseListener listener) {
        // The request's path is appended directly to the base URL, so any slash between them must
        // come from one of the two parts.
        String url = HostSettings.get("upload", mServerUrl) + request.getRequestPath();
        // callTimeout bounds the whole call, from connecting until the response body has been
        // read.
        OkHttpClient client = mClient.newBuilder().callTimeout(timeout, TimeUnit.MILLISECONDS).build();
        Request httpRequest;
        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed URL, such as one
            // with no http or https scheme; that case is reported as NoConnectionError.
            httpRequest = new Request.Builder().url(url).post(body).build();
        } catch (IllegalArgumentException e) {
            deliverError(listener, new NoConnectionError(e.getMessage()));
            return;
        }
        client.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                VolleyError error;
                // An expired callTimeout shows up as an IOException with the message "timeout" or
                // as a canceled call, so these cases are mapped to TimeoutError alongside socket
                // timeouts; a refused connection becomes NoConnectionError and anything else
                // NetworkError.
                if (e instanceof SocketTimeoutException || call.isCanceled() || "timeout".equals(e.getMessage())) {
                    error = new TimeoutError(e.getMessage());
                } else if (e instanceof ConnectException) {
                    error = new NoConnectionError(e.getMessage());
                } else {
                    error = new NetworkError(e.getMessage());
                }
                deliverError(listener, error);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String text;
                try {
                    // The body is read on OkHttp's worker thread before the status is checked, so
                    // an error reply's body is read and discarded too.
                    text = response.body().string();
                } catch (IOException e) {
                    deliverError(listener, new NetworkError(e.getMessage()));
                    return;
                }
                if (!response.isSuccessful()) {
                    // A non-2xx reply gives a ServerError such as "HTTP 500", and the body text is
                    // not passed on.
                    deliverError(listener, new ServerError("HTTP " + response.code()));
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(text);
                    }
                });
            }
        });
    }

    /**
     * Because it always posts, an error found synchronously, such as a bad URL or an unreadable
     * file, reaches the listener only after the calling method has returned.
     */
    private void deliverError(final VolleyWrapper.IResponseListener listener, final VolleyError error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }
}
