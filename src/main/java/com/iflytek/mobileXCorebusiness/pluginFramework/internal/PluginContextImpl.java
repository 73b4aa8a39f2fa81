/*
 * Host context handed to a plugin bundle through setPluginContext. It also keeps the plugin ID, so
 * the bundle can ask the PluginLoader for its own live state in the pool.
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.internal;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * 交给插件的上下文：宿主上下文，插件可由它查询自己的状态
 */
final class PluginContextImpl extends ContextWrapper {

    private final PluginLoader mPluginLoader;

    private final String mPluginId;

    PluginContextImpl(Context base, PluginLoader pluginLoader, String pluginId) {
        super(base);
        mPluginLoader = pluginLoader;
        mPluginId = pluginId;
    }

    /**
     * 本插件当前状态，不在插件池中时为 -1
     */
    int getPluginState() {
        return mPluginLoader.getPluginState(mPluginId);
    }
}
