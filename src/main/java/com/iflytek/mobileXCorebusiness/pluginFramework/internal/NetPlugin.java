/*
 * Immutable pair of plugin ID and network version. The version is kept as a String, unlike the int
 * version in PluginSummary and PluginSqlInfo.
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.internal;

/**
 * 网络上的插件更新信息：插件 ID 及最新版本号
 */
public class NetPlugin {

    private final String pluginId;
    private final String version;

    public NetPlugin(String pluginId, String version) {
        this.pluginId = pluginId;
        this.version = version;
    }

    public String getPluginId() {
        return pluginId;
    }

    public String getVersion() {
        return version;
    }
}
