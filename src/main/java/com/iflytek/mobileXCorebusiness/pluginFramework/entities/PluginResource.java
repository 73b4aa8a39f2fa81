/*
 * Pairs a plugin ID with the map from resource name to path inside the plugin, both fixed at
 * construction.
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.entities;

import java.util.Map;

/**
 * 插件资源信息(plugin.ini 的 [RESOURCE] 段)：资源名到插件内路径
 */
public class PluginResource {

    private final String pluginId;
    private final Map<String, String> resources;

    public PluginResource(String pluginId, Map<String, String> resources) {
        this.pluginId = pluginId;
        this.resources = resources;
    }
}
