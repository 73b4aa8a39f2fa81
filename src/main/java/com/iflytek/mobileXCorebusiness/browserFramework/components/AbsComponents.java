/*
 * Base class for components: init stores the context and the BrowserCore, then hands them to
 * onInit; exec passes each page action straight to onExec. init must run before getContext and
 * getBrowserCore return anything but null.
 */
package com.iflytek.mobileXCorebusiness.browserFramework.components;

import android.content.Context;

import com.iflytek.mobileXCorebusiness.webcoreFramework.BrowserCore;

import org.json.JSONArray;

/**
 * 浏览器组件基类：页面的 action 经 exec 交给 onExec，结果经 BrowserCore 回调页面
 */
public abstract class AbsComponents {

    /**
     * 回调状态：成功
     */
    public static final String OK = "0";

    /**
     * 回调状态：失败
     */
    public static final String ERROR = "1";

    /**
     * 回调数据：空对象
     */
    public static final String EMPTY = "{}";

    private Context mContext;

    private BrowserCore mBrowserCore;

    /**
     * 组件注册到浏览器内核时调用
     */
    public final void init(Context ctx, BrowserCore browserCore) {
        mContext = ctx;
        mBrowserCore = browserCore;
        // The fields are set before onInit, so subclasses can already use the getters inside it.
        onInit(ctx, browserCore);
    }

    /**
     * 执行页面调用的 action，callBackMethod 为页面回调函数名
     */
    public final ComponentsResult exec(String action, String callBackMethod, JSONArray params) throws Exception {
        // Exceptions from onExec reach the caller unchanged.
        return onExec(action, callBackMethod, params);
    }

    protected abstract ComponentsResult onExec(String action, String callBackMethod, JSONArray params) throws Exception;

    protected abstract void onInit(Context ctx, BrowserCore browserCore);

    public Context getContext() {
        return mContext;
    }

    public BrowserCore getBrowserCore() {
        return mBrowserCore;
    }
}
