package com.iflytek.mobileXCorebusiness.pluginFramework.interfaces;

/**
 * 网络插件更新检测监听(检测尚未实现，见 PluginManagerImpl MSG_PLUGIN_NETCHECK)
 */
public interface PluginNetUpdateListener {
}
