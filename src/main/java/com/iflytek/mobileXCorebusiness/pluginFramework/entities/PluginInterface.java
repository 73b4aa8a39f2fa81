/*
 * Holds the class names listed in a plugin's interface section. PluginInstaller loads the bundle
 * class and each ability class by these names through the plugin's own class loader.
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.entities;

import java.util.List;

/**
 * 插件接口信息(plugin.ini 的 [INTERFACE] 段)：插件类、能力类及皮肤类
 */
public class PluginInterface {

    private String bundleClassPath;
    /**
     * A null list means no abilities, and registPluginAbilities then sets an empty list on the
     * plugin.
     */
    private List<String> abilityClassPaths;
    private String skinClassPath;

    /**
     * 插件生命周期类(AbsPluginBundle 子类)
     */
    public String getBundleClassPath() {
        return bundleClassPath;
    }

    public void setBundleClassPath(String bundleClassPath) {
        this.bundleClassPath = bundleClassPath;
    }

    /**
     * 插件能力类(IPluginAbility 实现类)
     */
    public List<String> getAbilityClassPaths() {
        return abilityClassPaths;
    }

    public void setAbilityClassPaths(List<String> abilityClassPaths) {
        this.abilityClassPaths = abilityClassPaths;
    }

    public String getSkinClassPath() {
        return skinClassPath;
    }

    public void setSkinClassPath(String skinClassPath) {
        this.skinClassPath = skinClassPath;
    }
}
