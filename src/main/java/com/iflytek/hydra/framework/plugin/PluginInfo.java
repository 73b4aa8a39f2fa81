package com.iflytek.hydra.framework.plugin;

/**
 * An external plugin: its service name, its class in the downloaded dex, and where to get it.
 */
public class PluginInfo {

    public String pluginName;
    public String className;
    public String url;
}
