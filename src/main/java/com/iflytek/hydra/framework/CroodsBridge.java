package com.iflytek.hydra.framework;

import android.webkit.JavascriptInterface;

/**
 * The object a page sees as window.croodsBridge. The page calls
 * croodsBridge.postMessage("iflytek:" + JSON.stringify({service, action, callback, version, params})).
 */
public class CroodsBridge {

    private JsBridge mJsBridge;

    CroodsBridge(JsBridge jsBridge) {
        mJsBridge = jsBridge;
    }

    /**
     * Called on the web view's bridge thread; the plugin runs later on the UI thread.
     *
     * @return false when the text is not a bridge message (no "iflytek:" prefix)
     */
    @JavascriptInterface
    public boolean postMessage(String message) {
        return mJsBridge.handleJsMessage(message);
    }
}
