/*
 * Observer registered per plugin type through IPluginManager.registPluginStateObserver and removed
 * with unRegistPluginStateObserver.
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.interfaces;

/**
 * 插件状态观察者：插件进入运行态(enable)或离开运行态(disable)时通知，event 为引起变化的插件事件
 */
public interface PluginStateObserver {

    void onPluginEnable(String pluginId, IPlugin plugin, int event);

    void onPluginDisable(String pluginId, IPlugin plugin, int event);
}
