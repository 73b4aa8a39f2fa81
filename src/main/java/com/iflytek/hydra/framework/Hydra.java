/*
 * Public entry point with two separate uses. An instance builds a HydraEngine for a given
 * container and URL, lets callers register plugins with that engine's PluginManager, and exposes
 * the web view. The static loadUrl methods create no engine here; they start HydraWebActivity with
 * the URL and config as intent extras.
 */
package com.iflytek.hydra.framework;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public class Hydra {

    private HydraEngine mHydraEngine;

    /**
     * 加载传入WebViewContainer对象的新引擎
     */
    public Hydra(HydraContainer webViewContainer, String url) {
        // Each call uses a freshly built default config.
        this(webViewContainer, url, HydraConfig.getDefaultConfig());
    }

    public Hydra(HydraContainer webViewContainer, String url, HydraConfig config) {
        mHydraEngine = new HydraEngine(webViewContainer, url, config);
    }

    public void registerPlugin(String key, String className) {
        PluginManager pluginManager = mHydraEngine.getPluginManager();
        pluginManager.registerPlugin(key, className);
    }

    public void registerPlugin(Class pluginClass) {
        PluginManager pluginManager = mHydraEngine.getPluginManager();
        pluginManager.registerPlugin(pluginClass);
    }


    /**
     * A null plugin is ignored. The engine is attached before the plugin is registered, and the
     * key is the class's simple name, so two instances of the same class share one key.
     */
    public void addPlugin(HydraPlugin hydraPlugin) {
        if (hydraPlugin != null) {
            hydraPlugin.setEngine(mHydraEngine);
            PluginManager pluginManager = mHydraEngine.getPluginManager();
            pluginManager.addPlugin(hydraPlugin.getClass().getSimpleName(), hydraPlugin);
        }

    }

    public View getView() {
        // The cast expects the engine's web view object to be an Android View.
        return (View) mHydraEngine.getWebView();
    }

    /**
     * 加载新的url，该方法直接跳转到web并且传入相应的url
     */
    public static void loadUrl(Context context, String url) {
        loadUrl(context, url, HydraConfig.getDefaultConfig());
    }

    public static void loadUrl(Context context, String url, HydraConfig config) {
        Intent intent = new Intent();
        intent.setClass(context, HydraWebActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed from a non-Activity context such as
        // the application context. The config travels as a Parcelable extra under "config".
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("config", config);
        context.startActivity(intent);
    }
}
