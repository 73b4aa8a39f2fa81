/*
 * In-memory registry of loaded plugins keyed by plugin ID, plus a separate map of plugins marked
 * deleted. Every method is synchronized on the pool, so each call reads or changes the maps as one
 * step. LinkedHashMap keeps insertion order, which getPluginCache carries into its snapshot.
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.internal;

import com.iflytek.mobileXCorebusiness.pluginFramework.interfaces.IPlugin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 插件池：按插件 ID 缓存已加载的插件，另记已删除的插件
 */
final class PluginPool {

    private final Map<String, IPlugin> mPlugins = new LinkedHashMap<String, IPlugin>();

    private final Map<String, IPlugin> mDeletedPlugins = new LinkedHashMap<String, IPlugin>();

    /**
     * 池中全部插件(副本)
     */
    synchronized List<IPlugin> getPluginCache() {
        // Returns a new list, so callers can iterate it while other threads change the pool.
        return new ArrayList<IPlugin>(mPlugins.values());
    }

    synchronized IPlugin getPlugin(String id) {
        return mPlugins.get(id);
    }

    /**
     * 池中插件的版本号，插件或其信息缺失时为 -1
     */
    synchronized int getCachePluginVersion(String id) {
        IPlugin plugin = mPlugins.get(id);
        if (plugin == null || plugin.getPluginInfo() == null || plugin.getPluginInfo().getPluginSummary() == null) {
            return -1;
        }
        return plugin.getPluginInfo().getPluginSummary().getVersion();
    }

    synchronized void addPlugin(IPlugin plugin) {
        // addPlugin and updatePlugin behave the same: put replaces any plugin stored under that ID
        // and keeps its original position.
        mPlugins.put(plugin.getPluginId(), plugin);
    }

    synchronized void updatePlugin(IPlugin plugin) {
        mPlugins.put(plugin.getPluginId(), plugin);
    }

    synchronized void removePlugin(IPlugin plugin) {
        mPlugins.remove(plugin.getPluginId());
    }

    synchronized boolean isExist(IPlugin plugin) {
        return mPlugins.containsKey(plugin.getPluginId());
    }

    synchronized void addDeletedPlugin(IPlugin plugin) {
        mDeletedPlugins.put(plugin.getPluginId(), plugin);
    }

    synchronized void removeDeletedPlugin(IPlugin plugin) {
        mDeletedPlugins.remove(plugin.getPluginId());
    }
}
