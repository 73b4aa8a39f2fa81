/*
 * Puts Hydra on the system WebView. setEngineAndClient turns on JavaScript and installs a client
 * that hands each url to the engine's bridge first, sends deep-link schemes to an outside app, and
 * reports page starts to the engine and page loads to its container. Key releases go to the page's
 * bridge before normal dispatch. setEngineAndClient must run before any key event or page load,
 * since both read the engine field.
 */
package com.iflytek.hydra.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hydra on the system android.webkit.WebView.
 */
public class HydraSystemWebView extends WebView implements HydraWebView {

    private HydraEngine mEngine;

    public HydraSystemWebView(Context context) {
        super(context);
    }

    @Override
    public void setEngineAndClient(HydraEngine engine) {
        mEngine = engine;
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new HydraWebViewClient());
    }

    @Override
    public void evaluateJavascript(String script) {
        evaluateJavascript(script, null);
    }

    /**
     * A key the page bound with BasePlugin.bindButton (e.g. back) goes to the page instead.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_UP is offered to the bridge, so a bound key's down event still takes the
        // normal path.
        if (event.getAction() == KeyEvent.ACTION_UP && mEngine.getJsBridge().sendKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * True when the url's scheme is one of the config's deep link schemes (default "iflyapp").
     */
    static boolean isDeepLink(HydraConfig config, String url) {
        return config.getDeepLinkSchemes().contains(Uri.parse(url).getScheme());
    }

    private class HydraWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Bridge urls are checked first so they are consumed and never load; returning false
            // lets the web view load the url itself.
            if (mEngine.handleJsMessage(url)) {
                return true;
            }
            if (isDeepLink(mEngine.getConfig(), url)) {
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
            mEngine.getWebViewContainer().onMessage("onPageFinished", url);
        }
    }
}
