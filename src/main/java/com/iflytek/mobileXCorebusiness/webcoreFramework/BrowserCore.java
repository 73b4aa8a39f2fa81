/*
 * Wraps one page WebView so that components can send results to the page without holding the view
 * themselves.
 */
package com.iflytek.mobileXCorebusiness.webcoreFramework;

import com.iflytek.mobileXCorebusiness.browserFramework.base.BaseWebView;

/**
 * 浏览器内核：持有页面 WebView，组件(AbsComponents.init 时传入)经它把结果回调给页面
 */
public class BrowserCore {

    private final BaseWebView mWebView;

    public BrowserCore(BaseWebView webView) {
        mWebView = webView;
    }

    /**
     * Passes the arguments straight to the WebView with no checks.
     */
    public void loadFrameJavaScript(String code, String data, String callback) {
        mWebView.loadFrameJavaScript(code, data, callback);
    }
}
