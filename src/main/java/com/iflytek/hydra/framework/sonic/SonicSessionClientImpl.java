package com.iflytek.hydra.framework.sonic;

import android.os.Bundle;

import com.iflytek.hydra.framework.HydraWebView;
import com.tencent.sonic.sdk.SonicSessionClient;

/**
 * Lets a Sonic session load its page into the engine's web view.
 */
public class SonicSessionClientImpl extends SonicSessionClient {

    private HydraWebView mWebView;

    public void bindWebView(HydraWebView webView) {
        mWebView = webView;
    }

    /**
     * The web view is ready: the session may load its page now.
     */
    public void clientReady() {
        getSession().onClientReady();
    }

    @Override
    public void loadUrl(String url, Bundle extraData) {
        mWebView.loadUrl(url);
    }
}
