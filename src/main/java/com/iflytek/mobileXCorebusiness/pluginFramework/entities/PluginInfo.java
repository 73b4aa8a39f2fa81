/*
 * Mutable holder for the three parsed sections of a plugin's ini file: summary, interface and
 * resource. The first two are exposed read-only through IPluginInfo, and setters fill all three.
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.entities;

import com.iflytek.mobileXCorebusiness.pluginFramework.interfaces.IPluginInfo;

/**
 * 插件信息：plugin.ini 解析结果
 */
public class PluginInfo implements IPluginInfo {

    /**
     * May be null, so Plugin, PluginPool and PluginDatabase test it before reading the ID or
     * version.
     */
    private PluginSummary pluginSummary;
    private PluginInterface pluginInterface;
    private PluginResource pluginResource;

    @Override
    public PluginSummary getPluginSummary() {
        return pluginSummary;
    }

    public void setPluginSummary(PluginSummary pluginSummary) {
        this.pluginSummary = pluginSummary;
    }

    @Override
    public PluginInterface getPluginInterface() {
        return pluginInterface;
    }

    public void setPluginInterface(PluginInterface pluginInterface) {
        this.pluginInterface = pluginInterface;
    }

    public void setPluginResource(PluginResource pluginResource) {
        this.pluginResource = pluginResource;
    }
}
