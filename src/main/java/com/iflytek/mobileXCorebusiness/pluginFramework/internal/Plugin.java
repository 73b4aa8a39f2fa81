/*
 * Pooled plugin object combining parsed PluginInfo, a lifecycle bundle and an ability list.
 * Identity getters read the summary and return null when it is absent, while state is delegated to
 * the bundle. PluginInstaller creates it: createApkPlugin passes true for isApkPlugin and
 * createPlugin passes false. Abilities are filled in afterwards. finalizePlugin drops bundle and
 * abilities once the plugin is deleted, after which the state reads 0 and the ability list is
 * null.
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.internal;

import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginInfo;
import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginSummary;
import com.iflytek.mobileXCorebusiness.pluginFramework.interfaces.IPlugin;
import com.iflytek.mobileXCorebusiness.pluginFramework.interfaces.IPluginInfo;
import com.iflytek.mobileXCorebusiness.pluginFramework.plugin.AbsPluginBundle;
import com.iflytek.mobileXCorebusiness.pluginFramework.plugin.IPluginAbility;

import java.util.List;

/**
 * 插件池中的插件：插件信息、生命周期类(保存状态)及已注册的能力
 */
final class Plugin implements IPlugin {

    private final PluginInfo mPluginInfo;

    /**
     * Not final because finalizePlugin clears it, and getPluginState then falls back to 0.
     */
    private AbsPluginBundle mPluginBundle;

    private List<IPluginAbility> mAbilities;

    private final boolean mIsApkPlugin;

    Plugin(PluginInfo pluginInfo, AbsPluginBundle pluginBundle, boolean isApkPlugin) {
        mPluginInfo = pluginInfo;
        mPluginBundle = pluginBundle;
        mIsApkPlugin = isApkPlugin;
    }

    /**
     * Dereferences mPluginInfo directly. Both creation paths in PluginInstaller reach the
     * constructor only with a non-null info whose summary they have already read.
     */
    private PluginSummary summary() {
        return mPluginInfo.getPluginSummary();
    }

    @Override
    public String getPluginId() {
        return summary() == null ? null : summary().getId();
    }

    @Override
    public String getPluginPackageName() {
        return summary() == null ? null : summary().getPackageName();
    }

    @Override
    public String getPluginKind() {
        return summary() == null ? null : summary().getKind();
    }

    /**
     * 状态保存在生命周期类中，没有时为 0
     */
    @Override
    public int getPluginState() {
        return mPluginBundle == null ? 0 : mPluginBundle.getPluginState();
    }

    @Override
    public IPluginInfo getPluginInfo() {
        return mPluginInfo;
    }

    @Override
    public AbsPluginBundle getPluginBundle() {
        return mPluginBundle;
    }

    @Override
    public List<IPluginAbility> getPluginAbilities() {
        return mAbilities;
    }

    @Override
    public void setPluginAbilities(List<IPluginAbility> abilities) {
        mAbilities = abilities;
    }

    @Override
    public boolean getIsAPkPlugin() {
        return mIsApkPlugin;
    }

    @Override
    public void finalizePlugin() {
        mAbilities = null;
        mPluginBundle = null;
    }
}
