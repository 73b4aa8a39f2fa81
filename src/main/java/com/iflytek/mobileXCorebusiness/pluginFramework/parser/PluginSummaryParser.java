/*
 * Copies the SUMMARY fields into a PluginSummary, converting VERSION and REQUIRE_OS_API to int. It
 * then derives the install path from the ID and package name it has just set.
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.parser;

import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginSummary;
import com.iflytek.mobileXCorebusiness.pluginFramework.internal.PluginFileHelper;

import java.util.Properties;

/**
 * [SUMMARY] 段：ID、VERSION、PACKAGE_NAME、REQUIRE_OS_API、ENTRY_TYPE、KIND。数字缺失或不是整数时为 0。
 * 安装目录不由 ini 给出，按 ID 与包名定在插件目录下
 */
public class PluginSummaryParser {

    public PluginSummary parseData(Properties properties) {
        if (properties == null) {
            return null;
        }
        PluginSummary summary = new PluginSummary();
        summary.setId(properties.getProperty("ID"));
        summary.setVersion(parseInt(properties.getProperty("VERSION")));
        summary.setPackageName(properties.getProperty("PACKAGE_NAME"));
        summary.setRequireOSApi(parseInt(properties.getProperty("REQUIRE_OS_API")));
        summary.setEntryType(properties.getProperty("ENTRY_TYPE"));
        summary.setKind(properties.getProperty("KIND"));
        // Must run after setId and setPackageName, since it reads both back; either one may be
        // null if the key is missing.
        summary.setInstallPath(PluginFileHelper.getInstallPath(summary.getId(), summary.getPackageName()));
        return summary;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null too, so a missing key, "3.0" or "v2"
     * all give 0.
     */
    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
