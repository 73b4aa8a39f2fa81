/*
 * Declares the framework's plugin operations: bulk and single loading, install from a package path
 * or an existing APK, then start, stop and uninstall. It also declares per-ID lookups of plugins,
 * abilities, state, entry type and skin class. Lifecycle operations report through a
 * PluginEventCallback instead of a return value. PluginStateObservers are registered and removed
 * per plugin type string, and each method takes either a plugin ID or a plugin type, as its
 * parameter name shows.
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.interfaces;

import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginInfo;
import com.iflytek.mobileXCorebusiness.pluginFramework.plugin.IPluginAbility;

import java.util.List;

/**
 * 插件管理接口
 */
public interface IPluginManager {

    boolean isLoadFinish();

    boolean registPluginStateObserver(String pluginType, PluginStateObserver pluginStateObserverImpl);

    boolean unRegistPluginStateObserver(String pluginType, PluginStateObserver pluginStateObserverImpl);

    boolean checkApkPluginExist(String packageName);

    void loadAllPlugins(PluginEventCallback callback);

    /**
     * Unlike loadAllPlugins, it takes a single plugin ID and returns an int result directly.
     */
    int syncLoadPlugin(String pluginId);

    List<IPlugin> getPlugins(int pluginStation);

    IPluginAbility getPluginAbility(String pluginId, Class<? extends IPluginAbility> abilityClass);

    IPlugin getPlugin(String pluginId);

    int getPluginState(String pluginId);

    boolean checkPluginGrayControl(String pluginId);

    String getPluginSkinClass(String pluginType);

    int enterPlugin(String pluginId, String accessoryInfo);

    int getPluginEntryType(String pluginId);

    PluginInfo getLocalPluginInfo(String pluginPath);

    void checkNetPluginUpdate(List<String> typeList, PluginNetUpdateListener listener);

    void installPlugin(String pluginPath, String pluginType, PluginEventCallback callback);

    void installExistApkPlugin(String packageName, String pluginType, PluginEventCallback callback);

    void startPlugin(String pluginType, PluginEventCallback callback);

    void stopPlugin(String pluginType, PluginEventCallback callback);

    void uninstallPlugin(String pluginType, PluginEventCallback callback);

    void handleAppChanged(int changeType, String packName);

    String getHtmlLoadPath(String type);
}
