/*
 * Copies every key of the RESOURCE section into a map and wraps it in a PluginResource tagged with
 * the plugin ID given at construction.
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.parser;

import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginResource;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * [RESOURCE] 段：资源名=插件内相对路径，归属于构造时给出的插件 ID
 */
public class PluginResourceParser {

    private final String mPluginId;

    public PluginResourceParser(String pluginId) {
        mPluginId = pluginId;
    }

    public PluginResource parseData(Properties properties) {
        if (properties == null) {
            return null;
        }
        Map<String, String> resources = new LinkedHashMap<String, String>();
        // stringPropertyNames has no defined order, so the map's order follows that set rather
        // than the order of lines in the file.
        for (String name : properties.stringPropertyNames()) {
            resources.put(name, properties.getProperty(name));
        }
        return new PluginResource(mPluginId, resources);
    }
}
