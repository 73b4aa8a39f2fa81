/*
 * WebView subclass whose loadFrameJavaScript calls a named page function through a javascript:
 * URL.
 */
package com.iflytek.mobileXCorebusiness.browserFramework.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * 承载页面的 WebView：把组件结果回调给页面的 JS 函数
 */
public class BaseWebView extends WebView {

    public BaseWebView(Context context) {
        super(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 调用页面函数 callback(code, data)：code 作字符串传入，data 为 JS 对象文本。没有回调函数名时不调用
     */
    public void loadFrameJavaScript(String code, String data, String callback) {
        if (TextUtils.isEmpty(callback)) {
            return;
        }
        // code is JSON-quoted but data is inserted as is, so data must be a valid JS expression:
        // code "0", data "{}" and callback "cb" run cb("0",{}).
        loadUrl("javascript:" + callback + "(" + JSONObject.quote(code) + "," + data + ")");
    }
}
