package com.iflytek.fsp.shield.android.sdk.websocket;

import okhttp3.Response;
import okio.ByteString;

/**
 * The socket events BaseWsApp passes on, on the main thread.
 */
public interface WebSocketCallback {

    void onOpen(Response response);

    void onMessage(String text);

    void onMessage(ByteString bytes);

    void onClosing(int code, String reason);

    void onClosed(int code, String reason);

    void onFailure(Throwable t, Response response);
}
