/*
 * Same wiring as HydraSystemWebView, on the Tencent X5 WebView. The engine kept by
 * setEngineAndClient gets bridge urls, deep links, page starts and key releases, and the container
 * gets page loads. The deep-link test reuses HydraSystemWebView.isDeepLink, so both views follow
 * one config.
 */
package com.iflytek.hydra.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Hydra on the Tencent X5 WebView; same clients as HydraSystemWebView.
 */
public class HydraX5WebView extends WebView implements HydraWebView {

    private HydraEngine mEngine;

    public HydraX5WebView(Context context) {
        super(context);
    }

    @Override
    public void setEngineAndClient(HydraEngine engine) {
        mEngine = engine;
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new HydraX5WebViewClient());
    }

    @Override
    public void evaluateJavascript(String script) {
        evaluateJavascript(script, null);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A key the bridge takes is consumed; otherwise X5's normal dispatch runs.
        if (event.getAction() == KeyEvent.ACTION_UP && mEngine.getJsBridge().sendKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private class HydraX5WebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // handleJsMessage returns true for a bridge message, which stops the load.
            if (mEngine.handleJsMessage(url)) {
                return true;
            }
            if (HydraSystemWebView.isDeepLink(mEngine.getConfig(), url)) {
                mEngine.openExternal(url);
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mEngine.onPageStarted(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The container's default onMessage ignores this event and returns null.
            mEngine.getWebViewContainer().onMessage("onPageFinished", url);
        }
    }
}
