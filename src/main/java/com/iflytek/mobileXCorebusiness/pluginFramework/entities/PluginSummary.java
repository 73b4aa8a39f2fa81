/*
 * Mutable bean for a plugin's summary section. Its ID keys the plugin pool, the class loader cache
 * and the database row. Its ID, package, version and install path are the four fields that
 * checkSqlData compares with a stored row.
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.entities;

/**
 * 插件概要信息(plugin.ini 的 [SUMMARY] 段)
 */
public class PluginSummary {

    private String id;
    /**
     * Compared as an int with the stored row, and returned by PluginPool.getCachePluginVersion.
     */
    private int version;
    private String packageName;
    private int requireOSApi;
    private String entryType;
    private String kind;
    /**
     * PluginInstaller deletes and re-extracts this directory on install, and loads plugin.apk from
     * it when that file is present.
     */
    private String installPath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getRequireOSApi() {
        return requireOSApi;
    }

    public void setRequireOSApi(int requireOSApi) {
        this.requireOSApi = requireOSApi;
    }

    public String getEntryType() {
        return entryType;
    }

    public void setEntryType(String entryType) {
        this.entryType = entryType;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    /**
     * 插件安装目录(解压 zip 的位置，其中有 plugin.ini)
     */
    public String getInstallPath() {
        return installPath;
    }

    public void setInstallPath(String installPath) {
        this.installPath = installPath;
    }
}
