/*
 * Common base for this app's Hydra plugins. It exposes the application singleton, the host context
 * cast to an Activity, and an unset WebView field. The cast throws ClassCastException at
 * construction if the context is not an Activity.
 */
package com.iflytek.zhdj.plugin;

import android.app.Activity;
import android.webkit.WebView;

import com.iflytek.hydra.framework.HydraEngine;
import com.iflytek.hydra.framework.HydraPlugin;
import com.iflytek.zhdj.application.ZHDJApplication;

public class BasePlugin extends HydraPlugin {

    public BasePlugin(HydraEngine hydraEngine) {
        super(hydraEngine);
    }

    public ZHDJApplication mApplication =  ZHDJApplication.oshApplication;
    public Activity mActivity = (Activity) mContext;
    public WebView webView ; 
    
}
