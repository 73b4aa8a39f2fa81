package com.iflytek.mobileXCorebusiness.pluginFramework.entities;

/**
 * 插件框架常量
 */
public class CustomConstant {

    /**
     * 宿主应用包名，PluginManagerImpl.initManager 时写入。包名与之相同的插件为宿主内的自定义插件
     */
    public static String PACKAGE_NAME = "";
}
