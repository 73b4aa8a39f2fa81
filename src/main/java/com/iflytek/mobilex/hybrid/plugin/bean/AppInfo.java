/*
 * Holds the package name, app version and a cross version string for the running app, builds one
 * default instance from a Context and caches it for the whole process, and renders an instance as
 * a JSON object or a readable string.
 */
package com.iflytek.mobilex.hybrid.plugin.bean;

import android.content.Context;

import com.iflytek.mobilex.utils.PackageUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AppInfo
 */

public class AppInfo {

    private String packageName;
    private String appVersion;
    private String crossVersion;

    /**
     * Filled by the first getDefaultAppInfo call and returned from then on, so calling a setter on
     * that shared object changes what every later caller receives.
     */
    private static AppInfo sDefaultAppInfo = null;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getCrossVersion() {
        return crossVersion;
    }

    public void setCrossVersion(String crossVersion) {
        this.crossVersion = crossVersion;
    }

    /**
     * After the first call the context is ignored, and the cached instance comes back unchanged.
     */
    public static AppInfo getDefaultAppInfo(Context context) {
        if (sDefaultAppInfo != null) {
            return sDefaultAppInfo;
        }

        AppInfo appInfo = new AppInfo();
        appInfo.setAppVersion(PackageUtils.getFullVersion(context));
        appInfo.setPackageName(context.getPackageName());
        // The cross version is a fixed literal, not read from the installed package.
        appInfo.setCrossVersion("1.3.6.1");

        sDefaultAppInfo = appInfo;
        return appInfo;
    }

    /**
     * {packageName, appVersion, crossVersion}; with org.json a null field leaves its key out.
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        // A JSONException from put is swallowed, so the object comes back with only the keys added
        // before the failure.
        try {
            json.put("packageName", packageName);
            json.put("appVersion", appVersion);
            json.put("crossVersion", crossVersion);
        } catch (JSONException e) {
        }
        return json;
    }

    @Override
    public String toString() {
        return "AppInfo{" +
                "packageName='" + packageName + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", crossVersion='" + crossVersion + '\'' +
                '}';
    }
}
