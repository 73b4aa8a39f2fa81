/*
 * Turns a parsed PluginInfo into a usable Plugin. handleInstallPlugin extracts the package into
 * the summary's install path, createPlugin or createApkPlugin builds the Plugin, and
 * registPluginAbilities then instantiates its ability classes. One class loader per plugin ID is
 * cached in mClassLoaders and shared by creation and ability registration. The install and cleanup
 * paths remove that entry whenever the directory is replaced or deleted. Constructing an installer
 * also fixes the PluginFileHelper root directory.
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.internal;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.mobileXCorebusiness.base.log.Logging;
import com.iflytek.mobileXCorebusiness.base.utils.FileManager;
import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginInfo;
import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginInterface;
import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginSummary;
import com.iflytek.mobileXCorebusiness.pluginFramework.interfaces.IPlugin;
import com.iflytek.mobileXCorebusiness.pluginFramework.plugin.AbsPluginBundle;
import com.iflytek.mobileXCorebusiness.pluginFramework.plugin.IPluginAbility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import dalvik.system.DexClassLoader;

/**
 * 插件安装器：把插件包解压到安装目录，并用插件的类加载器创建插件的生命周期类与能力类。
 * 安装目录中有 plugin.apk 时插件代码从中加载(so 在 lib/ 中)，否则插件类在宿主中
 */
final class PluginInstaller {

    private static final String TAG = "PluginInstaller";

    /**
     * 插件包中的插件代码
     */
    private static final String PLUGIN_APK = "plugin.apk";

    /**
     * 安装目录中 dex 优化结果所在目录
     */
    private static final String ODEX_DIR = "odex";

    private final Context mContext;

    private final PluginPool mPluginPool;

    /**
     * 插件 ID 到其类加载器
     */
    private final Map<String, ClassLoader> mClassLoaders = new ConcurrentHashMap<String, ClassLoader>();

    PluginInstaller(Context context, PluginPool pluginPool) {
        mContext = context;
        mPluginPool = pluginPool;
        // Until some installer has been constructed, PluginFileHelper.getInstallPath returns null.
        PluginFileHelper.init(context);
    }

    /**
     * 把插件包解压到插件的安装目录(先清空)。成功 32768，包或目录读写失败 32771
     */
    int handleInstallPlugin(String pluginPath, PluginInfo pluginInfo) {
        PluginSummary summary = pluginInfo.getPluginSummary();
        if (summary == null || TextUtils.isEmpty(summary.getInstallPath())) {
            return 32771;
        }
        File installDir = new File(summary.getInstallPath());
        // Old contents are wiped first so files from a previous version cannot linger beside the
        // new ones.
        FileManager.deleteFileFromPath(installDir.getPath());
        // Dropping the cached loader makes the next getClassLoader call build one from the freshly
        // extracted plugin.apk rather than reuse the old one.
        mClassLoaders.remove(summary.getId());
        try {
            unzip(pluginPath, installDir);
            return 32768;
        } catch (IOException e) {
            Logging.e(TAG, "handleInstallPlugin", e);
            // A partial extraction, including one stopped by the entry path check in unzip, is
            // removed so no half-filled directory remains.
            FileManager.deleteFileFromPath(installDir.getPath());
            return 32771;
        }
    }

    /**
     * 创建宿主内插件：实例化 [INTERFACE] 段的生命周期类，失败返回 null
     */
    Plugin createPlugin(PluginInfo pluginInfo, PluginContextImpl pluginContext) {
        PluginInterface pluginInterface = pluginInfo.getPluginInterface();
        // Without a bundle class name no lifecycle object can be built, so null is returned
        // instead of a Plugin.
        if (pluginInfo.getPluginSummary() == null || pluginInterface == null
                || TextUtils.isEmpty(pluginInterface.getBundleClassPath())) {
            Logging.i(TAG, "createPlugin no bundle class");
            return null;
        }
        try {
            Class<?> bundleClass = getClassLoader(pluginInfo).loadClass(pluginInterface.getBundleClassPath());
            // Requires an accessible no-argument constructor. A missing class, a wrong type or a
            // throwing constructor all end in the catch and give null.
            AbsPluginBundle bundle = (AbsPluginBundle) bundleClass.newInstance();
            bundle.setPluginContext(pluginContext);
            return new Plugin(pluginInfo, bundle, false);
        } catch (Exception e) {
            Logging.e(TAG, "createPlugin", e);
            return null;
        }
    }

    /**
     * 创建 APK 插件：代码在另一个应用中，这里只保存其信息与状态
     */
    Plugin createApkPlugin(PluginInfo pluginInfo) {
        if (pluginInfo == null || pluginInfo.getPluginSummary() == null) {
            return null;
        }
        // An empty AbsPluginBundle subclass gives the APK plugin a place to keep its state, since
        // getPluginState reads it from the bundle.
        return new Plugin(pluginInfo, new AbsPluginBundle() {
        }, true);
    }

    /**
     * 实例化插件的能力类并注册到插件上；某个能力类无法创建时跳过它
     */
    IPlugin registPluginAbilities(IPlugin plugin) {
        PluginInfo pluginInfo = (PluginInfo) plugin.getPluginInfo();
        PluginInterface pluginInterface = pluginInfo.getPluginInterface();
        List<IPluginAbility> abilities = new ArrayList<IPluginAbility>();
        // No interface section, or no ability list, leaves the plugin with an empty, non-null
        // list.
        if (pluginInterface != null && pluginInterface.getAbilityClassPaths() != null) {
            ClassLoader classLoader = getClassLoader(pluginInfo);
            for (String className : pluginInterface.getAbilityClassPaths()) {
                try {
                    // Example: given three names where the second class is missing, the list ends
                    // up with the first and third abilities in listed order.
                    abilities.add((IPluginAbility) classLoader.loadClass(className).newInstance());
                } catch (Exception e) {
                    Logging.e(TAG, "registPluginAbilities " + className, e);
                }
            }
        }
        plugin.setPluginAbilities(abilities);
        return plugin;
    }

    /**
     * 安装失败：删除下载的插件包及安装目录
     */
    void deleteInstallPlugin(String pluginPath, PluginInfo pluginInfo) {
        FileManager.deleteFileFromPath(pluginPath);
        deleteRomPluginCache(pluginInfo);
    }

    /**
     * 删除插件的安装目录
     */
    void deleteRomPluginCache(PluginInfo pluginInfo) {
        PluginSummary summary = pluginInfo.getPluginSummary();
        if (summary != null) {
            mClassLoaders.remove(summary.getId());
            FileManager.deleteFileFromPath(summary.getInstallPath());
        }
    }

    /**
     * 插件创建失败：丢弃其类加载器及 dex 优化结果
     */
    void deleteRomPluginLoader(PluginInfo pluginInfo) {
        PluginSummary summary = pluginInfo.getPluginSummary();
        if (summary != null && summary.getInstallPath() != null) {
            mClassLoaders.remove(summary.getId());
            // Only the odex directory is removed and extracted files stay, so a later
            // getClassLoader rebuilds optimized dex from the same plugin.apk.
            FileManager.deleteFileFromPath(new File(summary.getInstallPath(), ODEX_DIR).getPath());
        }
    }

    private ClassLoader getClassLoader(PluginInfo pluginInfo) {
        PluginSummary summary = pluginInfo.getPluginSummary();
        // Caching per plugin ID lets creation and ability registration share one loader, so both
        // load classes from the same dex.
        ClassLoader classLoader = mClassLoaders.get(summary.getId());
        if (classLoader != null) {
            return classLoader;
        }
        File apk = summary.getInstallPath() == null ? null : new File(summary.getInstallPath(), PLUGIN_APK);
        // A plugin.apk in the install directory means the code ships with the plugin. A
        // DexClassLoader reads it, writes optimized dex to odex/, looks for native libraries in
        // lib/ and asks the host loader first.
        if (apk != null && apk.isFile()) {
            File odexDir = new File(summary.getInstallPath(), ODEX_DIR);
            odexDir.mkdirs();
            classLoader = new DexClassLoader(apk.getPath(), odexDir.getPath(),
                    new File(summary.getInstallPath(), "lib").getPath(), mContext.getClassLoader());
        } else {
            // Without plugin.apk the classes are looked up in the host app, and the host loader is
            // cached for this ID.
            classLoader = mContext.getClassLoader();
        }
        mClassLoaders.put(summary.getId(), classLoader);
        return classLoader;
    }

    private static void unzip(String zipPath, File destDir) throws IOException {
        ZipFile zipFile = new ZipFile(zipPath);
        try {
            // The trailing separator makes the prefix check exact; without it, destination /a/p1
            // would also accept /a/p10/x.
            String destRoot = destDir.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(destDir, entry.getName());
                // Canonical paths resolve ../ parts and links. An entry such as ../x that would
                // land outside destDir aborts the whole extraction with an IOException.
                if (!out.getCanonicalPath().startsWith(destRoot)) {
                    throw new IOException("entry outside install dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Zip entries may come before their directory entry, or have none at all, so
                // parents are created here.
                out.getParentFile().mkdirs();
                InputStream in = zipFile.getInputStream(entry);
                OutputStream os = new FileOutputStream(out);
                try {
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                } finally {
                    os.close();
                    in.close();
                }
            }
        } finally {
            zipFile.close();
        }
    }
}
