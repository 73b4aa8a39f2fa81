/*
 * Opens one OkHttp WebSocket per instance to the configured host and port, wraps each outgoing
 * frame with the app credentials, and passes every socket event to a caller-supplied callback on
 * the Android main thread. connect cancels any earlier socket, stores the request info and
 * callback, then sendRequest builds the URL and starts a socket that stays pending until OkHttp
 * reports it open. The listener moves the pending socket into the live field in onOpen and clears
 * it in onClosed or onFailure. The send methods only transmit while a live socket exists. Both
 * socket fields are changed under the instance lock, and mWebSocket is volatile so send and
 * isConnected can read it without locking.
 */
package com.iflytek.fsp.shield.android.sdk.websocket;

import android.os.Handler;
import android.os.Looper;

import com.iflytek.fsp.shield.android.sdk.base.ApiClientCreator;
import com.iflytek.fsp.shield.android.sdk.util.RequestUtil;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class BaseWsApp {
    protected String host;
    protected int webSocketPort;
    protected String appId;
    protected String appSecret;
    protected String stage;
    protected String publicKey;
    /**
     * Live socket, set only by onOpen and cleared by close, onClosed or onFailure; a non-null
     * value is what isConnected and the send methods test.
     */
    private volatile WebSocket mWebSocket;
    /**
     * Socket that has been requested but has not opened yet; onOpen compares against it to tell
     * the current attempt from one that close or a newer connect has already replaced.
     */
    private WebSocket mPendingWebSocket;
    private WebSocketCallback mWebSocketCallback;
    private ApiWsRequestInfo mWsRequestInfo;

    /**
     * Main-looper handler, so every callback to mWebSocketCallback runs on the UI thread whatever
     * thread OkHttp used to deliver the event.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper());

    private WebSocketListener mWebSocketListener = new WebSocketListener() {
        @Override
        public void onOpen(final WebSocket webSocket, final Response response) {
            super.onOpen(webSocket, response);
            synchronized (BaseWsApp.this) {
                // If close or a newer connect ran after this socket was requested,
                // mPendingWebSocket no longer refers to it, so the old socket is cancelled and its
                // open is never reported instead of overwriting the current connection.
                if (webSocket != mPendingWebSocket) {
                    webSocket.cancel();
                    return;
                }
                mPendingWebSocket = null;
                mWebSocket = webSocket;
            }
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mWebSocketCallback != null)
                        mWebSocketCallback.onOpen(response);
                }
            });
        }

        @Override
        public void onMessage(WebSocket webSocket, final String text) {
            super.onMessage(webSocket, text);
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mWebSocketCallback != null)
                        mWebSocketCallback.onMessage(text);
                }
            });
        }

        @Override
        public void onMessage(WebSocket webSocket, final ByteString bytes) {
            super.onMessage(webSocket, bytes);
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mWebSocketCallback != null)
                        mWebSocketCallback.onMessage(bytes);
                }
            });
        }

        @Override
        public void onClosing(WebSocket webSocket, final int code, final String reason) {
            super.onClosing(webSocket, code, reason);
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mWebSocketCallback != null)
                        mWebSocketCallback.onClosing(code, reason);
                }
            });
        }

        @Override
        public void onClosed(WebSocket webSocket, final int code, final String reason) {
            super.onClosed(webSocket, code, reason);
            // Cleared before the post, so isConnected already reads false when the callback's
            // onClosed runs.
            clearSocket(webSocket);
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mWebSocketCallback != null)
                        mWebSocketCallback.onClosed(code, reason);
                }
            });
        }

        @Override
        public void onFailure(WebSocket webSocket, final Throwable t, final Response response) {
            super.onFailure(webSocket, t, response);
            // Clears whichever field still refers to this socket, so a failed handshake clears the
            // pending slot and a dropped connection clears the live one.
            clearSocket(webSocket);
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mWebSocketCallback != null)
                        mWebSocketCallback.onFailure(t, response);
                }
            });
        }
    };

    /**
     * Does nothing for null request info. Otherwise any earlier pending or live socket is
     * cancelled first, so an instance tracks at most one connection attempt at a time. The method
     * returns before the socket opens, and the outcome arrives through webSocketCallback.onOpen or
     * onFailure. The tag is set on the OkHttp request.
     */
    public void connect(ApiWsRequestInfo wsRequestInfo, WebSocketCallback webSocketCallback, Object tag) {
        if (wsRequestInfo == null) return;
        close();
        mWebSocketCallback = webSocketCallback;
        mWsRequestInfo = wsRequestInfo;
        sendRequest(tag);
    }

    /**
     * Returns false without sending if no socket is open, data is null, or the request info,
     * appSecret, appId or stage is missing. Otherwise the text's bytes in the platform default
     * charset are wrapped by RequestUtil.buildWsRequestData and sent as a text frame, and the
     * result is OkHttp's answer to whether the frame was queued.
     */
    public boolean send(String data) {
        boolean ret = false;
        // Local copy, so the null check and the send use the same socket even if a listener
        // callback clears the field in between.
        WebSocket webSocket = mWebSocket;
        if (webSocket != null && data != null && checkParamNotNull()) {
            ret = webSocket.send(RequestUtil.buildWsRequestData(data.getBytes(), mWsRequestInfo, appSecret, appId, stage));
        }
        return ret;
    }

    /**
     * The bytes are wrapped the same way as the String overload and also go out as a text frame.
     */
    public boolean send(byte[] data) {
        boolean ret = false;
        WebSocket webSocket = mWebSocket;
        if (webSocket != null && checkParamNotNull()) {
            String str = RequestUtil.buildWsRequestData(data, mWsRequestInfo, appSecret, appId, stage);
            ret = webSocket.send(str);
        }
        return ret;
    }

    /**
     * Uses buildWsRequestDataToByte and sends a binary frame rather than a text frame.
     */
    public boolean send(ByteString data) {
        boolean ret = false;
        WebSocket webSocket = mWebSocket;
        if (webSocket != null && data != null && checkParamNotNull()) {
            ByteString str = RequestUtil.buildWsRequestDataToByte(data, mWsRequestInfo, appSecret, appId, stage);
            ret = webSocket.send(str);
        }
        return ret;
    }

    /**
     * A connection that is still pending counts as not connected; this turns true only once onOpen
     * has run.
     */
    public boolean isConnected() {
        return mWebSocket != null;
    }

    /**
     * cancel drops each socket at once, without a close handshake. Nulling mPendingWebSocket means
     * a late onOpen for that socket no longer matches and cancels it.
     */
    public void close() {
        synchronized (this) {
            if (mPendingWebSocket != null) {
                mPendingWebSocket.cancel();
                mPendingWebSocket = null;
            }
            if (mWebSocket != null) {
                mWebSocket.cancel();
                mWebSocket = null;
            }
        }
    }

    /**
     * Mutates the stored request info: host, port and the path with its path parameters combined
     * are written into it before the URL is built from it.
     */
    private void sendRequest(Object tag) {
        mWsRequestInfo.setHost(this.host);
        mWsRequestInfo.setPort(this.webSocketPort);

        String path = RequestUtil.combinePathParam(mWsRequestInfo.getPath(), mWsRequestInfo.getPathParams());
        mWsRequestInfo.setPath(path);

        Request request = new Request.Builder().url(RequestUtil.buildWsUrl(mWsRequestInfo)).tag(tag).build();
        OkHttpClient okHttpClient = ApiClientCreator.getOKHttpClient();
        // newWebSocket runs while the lock is held, and onOpen takes the same lock, so onOpen
        // cannot compare against mPendingWebSocket before this assignment finishes.
        synchronized (this) {
            mPendingWebSocket = okHttpClient.newWebSocket(request, mWebSocketListener);
        }
    }

    /**
     * Compares by identity, so a late close or failure of an old socket never clears the fields
     * for a newer one.
     */
    private synchronized void clearSocket(WebSocket webSocket) {
        if (mWebSocket == webSocket) mWebSocket = null;
        if (mPendingWebSocket == webSocket) mPendingWebSocket = null;
    }

    /**
     * Checks only the values needed to wrap a frame; host and port are not checked here.
     */
    private boolean checkParamNotNull() {
        return mWsRequestInfo != null && appSecret != null && appId != null && stage != null;
    }

    public String getHost() {
        return host;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getWebSocketPort() {
        return webSocketPort;
    }

    public void setWebSocketPort(int webSocketPort) {
        this.webSocketPort = webSocketPort;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }
}
