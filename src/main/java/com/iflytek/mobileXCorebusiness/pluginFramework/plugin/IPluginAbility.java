package com.iflytek.mobileXCorebusiness.pluginFramework.plugin;

import android.content.Context;

/**
 * 插件能力：插件对外提供的功能，宿主经 IPluginManager.getPluginAbility 按接口取得
 */
public interface IPluginAbility {

    /**
     * 进入插件(打开插件的界面)
     */
    void enterPlugin(Context context);
}
