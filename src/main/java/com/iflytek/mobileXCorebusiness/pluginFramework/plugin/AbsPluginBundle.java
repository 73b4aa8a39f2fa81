/*
 * Base class that the framework drives: it holds the plugin's Context and an int state and offers
 * empty lifecycle hooks.
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.plugin;

import android.content.Context;

/**
 * 插件生命周期类：插件包中 [INTERFACE] 段指定的子类，状态改变后框架调用对应钩子
 */
public abstract class AbsPluginBundle {

    /**
     * Starts at 0 until setPluginState is called.
     */
    private int mPluginState;

    private Context mPluginContext;

    public void setPluginContext(Context context) {
        mPluginContext = context;
    }

    public Context getPluginContext() {
        return mPluginContext;
    }

    public void setPluginState(int state) {
        mPluginState = state;
    }

    public int getPluginState() {
        return mPluginState;
    }

    /**
     * All hooks are empty, so a subclass overrides only those it needs.
     */
    public void onPluginInstall() {
    }

    public void onPluginUnInstall() {
    }

    public void onPluginStart() {
    }

    public void onPluginStop() {
    }
}
