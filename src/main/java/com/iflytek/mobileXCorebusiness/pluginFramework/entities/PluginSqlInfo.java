/*
 * Immutable value for one row of the plugin table. PluginDatabase.query builds it from a cursor,
 * and checkSqlData compares it with freshly parsed ini data to decide whether the stored row still
 * matches.
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.entities;

/**
 * 插件数据库中的一行：插件 ID、包名、安装路径、状态及版本
 */
public class PluginSqlInfo {

    private final String pluginId;
    private final String packageName;
    private final String pluginPath;
    /**
     * State code as written by insert or update, taken either from IPlugin.getPluginState or from
     * an explicit status.
     */
    private final int pluignState;
    private final int version;

    public PluginSqlInfo(String pluginId, String packageName, String pluginPath, int pluignState, int version) {
        this.pluginId = pluginId;
        this.packageName = packageName;
        this.pluginPath = pluginPath;
        this.pluignState = pluignState;
        this.version = version;
    }

    public String getPluginId() {
        return pluginId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPluginPath() {
        return pluginPath;
    }

    public int getPluignState() {
        return pluignState;
    }

    public int getVersion() {
        return version;
    }
}
