package com.iflytek.plugin.download.listener;

import com.iflytek.hydra.framework.bridge.JsMessage;

/**
 * Answers the page's call: status is the result code (10000 success), msg the reply's text and
 * keepStatus the JsResult status (1 keeps the callback, 0 ends it).
 */
public interface DownloadCallback {

    void callback(JsMessage jsMessage, int status, String msg, int keepStatus);
}
