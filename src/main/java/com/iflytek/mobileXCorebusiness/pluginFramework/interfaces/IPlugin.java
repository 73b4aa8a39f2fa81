/*
 * Contract for a pooled plugin. Identity comes from its parsed info and state from its lifecycle
 * bundle, and abilities are attached after creation.
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.interfaces;

import com.iflytek.mobileXCorebusiness.pluginFramework.plugin.AbsPluginBundle;
import com.iflytek.mobileXCorebusiness.pluginFramework.plugin.IPluginAbility;

import java.util.List;

/**
 * 插件：状态码 1 安装，2 卸载，3 运行，4 停用
 */
public interface IPlugin {

    String getPluginId();

    String getPluginPackageName();

    String getPluginKind();

    int getPluginState();

    IPluginInfo getPluginInfo();

    AbsPluginBundle getPluginBundle();

    List<IPluginAbility> getPluginAbilities();

    /**
     * PluginInstaller.registPluginAbilities fills this with the instantiated ability classes.
     */
    void setPluginAbilities(List<IPluginAbility> abilities);

    /**
     * 是否为独立安装的 APK 插件
     */
    boolean getIsAPkPlugin();

    /**
     * 插件被删除后释放其对象
     */
    void finalizePlugin();
}
