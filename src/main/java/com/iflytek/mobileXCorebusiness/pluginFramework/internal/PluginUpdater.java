package com.iflytek.mobileXCorebusiness.pluginFramework.internal;

/**
 * 网络插件更新器。PluginManagerImpl 只声明了它的字段，网络检测尚未实现(MSG_PLUGIN_NETCHECK 为 TODO)
 */
final class PluginUpdater {
}
