/*
 * Static file helpers for plugins: install directory paths under a root fixed by init, a
 * free-space check, zip package validation, and opening plugin.ini from a package, an installed
 * directory, assets or a string. Each ini getter hands back an InputStream for the caller to
 * close. The zip variant buffers the entry in memory so the zip can be closed first.
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.internal;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 插件文件工具：插件目录(应用私有目录 files/plugins，html 插件在其下 html/ 中)、插件包中的 plugin.ini
 */
public final class PluginFileHelper {

    /**
     * 插件包及安装目录中的插件描述文件
     */
    static final String PLUGIN_INI = "plugin.ini";

    /**
     * html 插件的包名
     */
    static final String HTML_PACKAGE = "com.iflytek.html";

    /**
     * 安装插件至少需要的剩余空间
     */
    private static final long MIN_FREE_SPACE = 10L * 1024 * 1024;

    /**
     * Null until init is called. Meanwhile getInstallPath returns null and isRomAvailSpaceEnough
     * returns false.
     */
    private static File sPluginRoot;

    private PluginFileHelper() {
    }

    /**
     * 定下插件目录，插件安装器创建时调用
     */
    static void init(Context context) {
        sPluginRoot = new File(context.getFilesDir(), "plugins");
    }

    /**
     * 插件安装目录：html 插件为 html/ID，其余为 ID
     */
    public static String getInstallPath(String pluginId, String packageName) {
        // An empty ID would resolve to the root directory itself, so it also yields null.
        if (sPluginRoot == null || TextUtils.isEmpty(pluginId)) {
            return null;
        }
        // Example: ID p1 with the html package gives root/html/p1, and any other package gives
        // root/p1.
        if (HTML_PACKAGE.equals(packageName)) {
            return getHtmlInstallPath(pluginId);
        }
        return new File(sPluginRoot, pluginId).getPath();
    }

    static String getHtmlInstallPath(String pluginId) {
        return new File(new File(sPluginRoot, "html"), pluginId).getPath();
    }

    /**
     * 插件目录所在分区的可用空间是否足够安装
     */
    static boolean isRomAvailSpaceEnough() {
        File dir = sPluginRoot;
        // The root may not exist before the first install, so the nearest existing ancestor is
        // measured against 10 × 1024 × 1024 bytes, that is 10 MiB.
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        return dir != null && dir.getUsableSpace() >= MIN_FREE_SPACE;
    }

    /**
     * 文件存在、是 zip 包且包内根目录有 plugin.ini
     */
    static boolean checkZipPluginFile(String zipFilePath) {
        // Missing paths and directories fail before ZipFile opens; an unreadable or corrupt
        // archive throws IOException and also yields false.
        if (TextUtils.isEmpty(zipFilePath) || !new File(zipFilePath).isFile()) {
            return false;
        }
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipFilePath);
            // Only a root-level entry named exactly plugin.ini counts, not one inside a subfolder.
            return zipFile.getEntry(PLUGIN_INI) != null;
        } catch (IOException e) {
            return false;
        } finally {
            close(zipFile);
        }
    }

    /**
     * 读出插件包中的 plugin.ini
     */
    static InputStream getZipPluginIniFile(String zipFilePath) throws IOException {
        ZipFile zipFile = new ZipFile(zipFilePath);
        try {
            ZipEntry entry = zipFile.getEntry(PLUGIN_INI);
            // A package without plugin.ini gives null instead of an exception.
            if (entry == null) {
                return null;
            }
            InputStream in = zipFile.getInputStream(entry);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // Served from memory because the finally block closes the ZipFile, after which a
            // stream read directly from the entry would stop working.
            return new ByteArrayInputStream(out.toByteArray());
        } finally {
            close(zipFile);
        }
    }

    /**
     * APK 插件经远程服务给出的 ini 文本
     */
    static InputStream parsePluginInfo(String pluginIniData) {
        if (pluginIniData == null) {
            return null;
        }
        // UTF-8 is named explicitly so the bytes do not depend on the device's default charset.
        return new ByteArrayInputStream(pluginIniData.getBytes(Charset.forName("UTF-8")));
    }

    /**
     * 已安装插件目录中的 plugin.ini
     */
    static InputStream getCachePluginIniFile(String pluginPath) throws IOException {
        return new FileInputStream(new File(pluginPath, PLUGIN_INI));
    }

    /**
     * 随应用打包在 assets 中的插件 ini
     */
    static InputStream getAssetPluginIniFile(Context context, String iniName) throws IOException {
        return context.getAssets().open(iniName);
    }

    private static void close(ZipFile zipFile) {
        if (zipFile != null) {
            try {
                zipFile.close();
            } catch (IOException ignore) {
            }
        }
    }
}
