/*
 * Resolves service names from JS messages to plugin instances and tracks which instances are in
 * use. Plugins can be registered as class-name strings, as Class objects or as ready instances. A
 * process-wide static name map also exists, and its plugins are created at construction and put in
 * the running map under empty messages. getPlugin looks in the running map, then the instances,
 * then the names, then the classes, and creates new instances through a constructor taking
 * HydraEngine. JsBridge adds running entries on dispatch and removes them on finish, register or
 * unregister, and each save also registers the plugin as a network-state observer.
 */
package com.iflytek.hydra.framework;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.hydra.framework.bridge.JsMessage;
import com.iflytek.hydra.framework.plugin.BasePlugin;
import com.iflytek.hydra.framework.plugin.PluginDownloadService;
import com.iflytek.hydra.framework.plugin.PluginInfo;
import com.iflytek.hydra.framework.plugin.additional.audio.AudioPlugin;
import com.iflytek.hydra.framework.plugin.additional.contacts.ContactsPlugin;
import com.iflytek.hydra.framework.plugin.additional.deeplink.PluginDeepLink;
import com.iflytek.hydra.framework.plugin.additional.file.FilePlugin;
import com.iflytek.hydra.framework.plugin.additional.geo.GeoPlugin;
import com.iflytek.hydra.framework.plugin.additional.image.ImagePlugin;
import com.iflytek.hydra.framework.plugin.additional.prefer.StoragePlugin;
import com.iflytek.hydra.framework.plugin.additional.upload.UploadPlugin;
import com.iflytek.hydra.framework.plugin.additional.video.SystemVideoPlugin;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 插件管理器, 提供注册和查找插件接口
 */
public class PluginManager {
    /**
     * key为serviceName,value为插件类名
     */
    private static Map<String, String> sPluginNames = new HashMap<String, String>() {
    };

    /**
     * 内部和外部插件map
     * 以serviceName为key,以插件的类名称为value的名称Map
     */
    private Map<String, String> mPluginNames = new HashMap<>();

    /**
     * 内部和外部插件Map
     * 以serviceName为key,以插件的Class为value的需要创建实例的Class
     */
    private Map<String, Class> mPluginClasses = new HashMap<>();

    /**
     * 内部和外部插件Map
     * 以serviceName为key,以插件的实例为value的已有实例
     */
    private Map<String, HydraPlugin> mPlugins = new HashMap<>();

    /**
     * 当前需要回调的插件和消息
     */
    private Map<JsMessage, HydraPlugin> mRunningPlugins = new ConcurrentHashMap<>();

    private HydraEngine mEngine;

    /**
     * The container's activity supplies the data directory and parent class loader for external
     * plugins.
     */
    private Context mContext;

    /**
     * Internal plugins are registered first, then one instance of each static plugin is created.
     * Every manager builds its own static instances from the shared map.
     */
    PluginManager(HydraEngine engine) {
        if (engine == null) {
            throw new IllegalArgumentException("engine is null");
        }
        mEngine = engine;
        mContext = mEngine.getWebViewContainer().getActivity();

        registerInternalPlugins();

        execStaticPlugin();
    }

    /**
     * 初始化静态插件
     */
    private void execStaticPlugin() {
        // The static map is read only here and in removeRunningPlugins, so a static plugin
        // registered after construction is not instantiated by this manager.
        for (Map.Entry<String, String> entry : sPluginNames.entrySet()) {
            Class pluginClass = null;
            try{
                pluginClass = Class.forName(entry.getValue());
            } catch (ClassNotFoundException e) {
                HydraLog.w(e.getMessage());
            }
            // A class that failed to load leaves pluginClass null, createPlugin then returns null,
            // and the entry is skipped with a warning.
            HydraPlugin plugin = createPlugin(pluginClass);

            if (plugin == null) {
                HydraLog.w(String.format("%s not found", entry.getKey()));
                continue;
            }

            saveRunningPlugin(plugin, JsMessage.createEmptyMessage());
        }
    }

    /**
     * 注册基本插件
     */
    private void registerInternalPlugins() {
        // Class registrations are keyed by simple class name, for example "ImagePlugin".
        registerPlugin(BasePlugin.class);
        registerPlugin(PluginDeepLink.class);
        registerPlugin(ImagePlugin.class);
        registerPlugin(AudioPlugin.class);
        registerPlugin(ContactsPlugin.class);
        registerPlugin(StoragePlugin.class);
        registerPlugin(UploadPlugin.class);
        registerPlugin(FilePlugin.class);

        // "VideoPlugin" is registered both as a class and as a name. getPlugin tries the name
        // first and reaches SystemVideoPlugin only when that named class cannot be loaded. If the
        // named class loads but construction fails, null is returned with no fallback. GeoPlugin
        // follows the same rule.
        registerPlugin("VideoPlugin", SystemVideoPlugin.class);

        registerPlugin("VideoPlugin", "com.iflytek.plugin.video.VideoPlugin");
        registerPlugin(GeoPlugin.class);
        registerPlugin("GeoPlugin", "com.iflytek.plugin.geo.GeoPlugin");

        registerPlugin("QRCodePlugin", "com.iflytek.plugin.qrcode.QRCodePlugin");

        registerPlugin("LivenessPlugin", "com.iflytek.plugin.liveness.LivenessPlugin");

        registerPlugin("SharePlugin", "com.iflytek.plugin.share.SharePlugin");
        registerPlugin("FileUploadPlugin", "com.iflytek.plugin.upload.UploadPlugin");
        registerPlugin("DownloadPlugin", "com.iflytek.plugin.download.DownloadPlugin");
        registerPlugin("SpeechPlugin", "com.iflytek.plugin.speech.SpeechPlugin");
        registerPlugin("AppReleasePlugin", "com.iflytek.plugin.apprelease.AppReleasePlugin");
        registerPlugin("WebSocketPlugin", "com.iflytek.plugin.websocket.WebSocketPlugin");


    }

    /**
     * 注册插件名如服务名、插件类名
     */
    void registerPlugin(String name, String className) {
        // A second registration under the same name overwrites the first.
        mPluginNames.put(name, className);
    }

    /**
     * 注册静态插件如服务名、插件类名
     */
    public static void registerStaticPlugin(String name, String className){
        sPluginNames.put(name, className);
    }

    /**
     * 通过服务名移除静态插件
     * @param serviceName 服务名
     */
    public static void removeStaticPlugin(String serviceName){
        sPluginNames.remove(serviceName);
    }

    /**
     * 注册插件类
     */
    void registerPlugin(Class c) {
        // Registers under the simple class name. An empty name is replaced by the same simple name
        // later anyway.
        registerPlugin(c.getSimpleName(), c);
    }

    void registerPlugin(String name, Class c) {
        registerPluginClassAndCheck(name, c);
    }

    /**
     * Only instances are dropped, and name and class registrations remain, so getPlugin creates
     * fresh instances afterwards.
     */
    public void clearPlugins() {
        mPlugins.clear();
        mRunningPlugins.clear();
    }

    private void registerPluginClassAndCheck(String name, Class c) {
        // Classes that are not HydraPlugin subtypes are rejected with an exception instead of
        // failing later at creation.
        if (!(HydraPlugin.class.isAssignableFrom(c))) {
            HydraLog.e("Cannot register plugin with the class that not extends from HydraPlugin");
            throw new IllegalArgumentException("Cannot register plugin with the class that not extends from HydraPlugin");
        }

        if (TextUtils.isEmpty(name)) {
            name = c.getSimpleName();
        }
        mPluginClasses.put(name, c);
    }

    /**
     * 注册服务
     */
    void addPlugin(String name, HydraPlugin plugin) {
        mPlugins.put(name, plugin);
    }

    public void removePlugin(HydraPlugin plugin) {
        String removeKey = null;
        // Matching uses equals and stops at the first match, so an instance stored under several
        // names is removed under only one of them.
        for (Map.Entry<String, HydraPlugin> entry : mPlugins.entrySet()) {
            if (entry.getValue().equals(plugin)) {
                removeKey = entry.getKey();
                break;
            }
        }
        if (removeKey != null) {
            mPlugins.remove(removeKey);
        }
    }

    public void removePlugin(String name) {
        mPlugins.remove(name);
    }

    public HydraPlugin getPlugin(String service) {
        HydraPlugin plugin = null;

        // ConcurrentHashMap iteration order is unspecified, so when several instances of one
        // service are running, any one of them may be returned.
        for (Map.Entry<JsMessage, HydraPlugin> entry : mRunningPlugins.entrySet()) {
            if (entry.getKey().service.equals(service)) {
                plugin = entry.getValue();
                break;
            }
        }
        if (plugin != null) {
            HydraLog.d("Get plugin from running list, service: " + service + ", plugin: " + plugin);
            return plugin;
        }

        plugin = mPlugins.get(service);
        if (plugin != null) {
            HydraLog.d("Get plugin from exist instance list, service: " + service + ", plugin: " + plugin);
            return plugin;
        }

        // If the class loads but creation fails, null is returned without consulting the class
        // map. Only ClassNotFoundException falls through to it.
        String pluginName = mPluginNames.get(service);
        if (pluginName != null) {
            Class pluginClass;
            try {
                pluginClass = Class.forName(pluginName);
                if (pluginClass != null) {
                    plugin = createPlugin(pluginClass);
                }
                HydraLog.d("Lookup and create plugin from name list, service: " + service + ", plugin: " + plugin);
                return plugin;
            } catch (ClassNotFoundException e) {
                HydraLog.e("Can not find class:" + pluginName + " by service:" + service);
            }
        }

        // Newly created instances are not stored in mPlugins. Reuse comes only from the running
        // map after JsBridge saves them.
        Class pluginClass = mPluginClasses.get(service);
        if (pluginClass != null) {
            plugin = createPlugin(pluginClass);
            HydraLog.d("Create plugin from exist class list, service: " + service
                    + ", pluginClass: " + pluginClass + ", plugin: " + plugin);
            return plugin;
        }

        return null;
    }

    /**
     * Requires a constructor with exactly one HydraEngine parameter, of any visibility, because it
     * uses getDeclaredConstructor. A null or non-plugin class, or any reflection failure, returns
     * null.
     */
    private HydraPlugin createPlugin(Class pluginClass) {
        HydraPlugin plugin = null;
        try {
            if (pluginClass != null && HydraPlugin.class.isAssignableFrom(pluginClass)) {
                Constructor constructor = pluginClass.getDeclaredConstructor(HydraEngine.class);
                if (!constructor.isAccessible()) {
                    constructor.setAccessible(true);
                }
                plugin = (HydraPlugin) constructor.newInstance(mEngine);
            }
        } catch (Exception e) {
            HydraLog.e("Error create plugin with class: " + pluginClass + ", error:" + e.getMessage());
            HydraLog.e(e);
        }
        return plugin;
    }

    /**
     * One plugin serving several messages appears only once, since duplicates are found with
     * equals.
     */
    Collection<HydraPlugin> getRunningPlugins() {
        List<HydraPlugin> list = new ArrayList<>();
        for (HydraPlugin plugin : mRunningPlugins.values()) {
            if (!list.contains(plugin)) {
                list.add(plugin);
            }
        }
        return list;
    }

    void saveRunningPlugin(HydraPlugin plugin, JsMessage jsMessage) {
        NetStateChangeReceiver.registerObserver(plugin);
        // Keyed by message, so the same plugin can hold several entries, one per pending message.
        mRunningPlugins.put(jsMessage, plugin);
    }

    void removeRunningPlugin(HydraPlugin plugin, JsMessage jsMessage) {
        // The entry is found by the message alone.
        mRunningPlugins.remove(jsMessage);
    }

    /**
     * 移除running插件集合中的非静态插件
     */
    void removeRunningPlugins() {
        // Removing through the iterator is allowed on ConcurrentHashMap while other threads write.
        // Entries are spared when the plugin's canonical class name is one of the static class
        // names, which also spares non-static instances of those classes.
        for (Iterator<Map.Entry<JsMessage, HydraPlugin>> iterator = mRunningPlugins.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<JsMessage, HydraPlugin> entry = iterator.next();
            HydraPlugin plugin = entry.getValue();
            if (!sPluginNames.values().contains(plugin.getClass().getCanonicalName())) {
                iterator.remove();
                NetStateChangeReceiver.unRegisterObserver(plugin);
            }
        }
    }


    /**
     * Downloads the plugin, loads its dex from the downloaded path using the app data directory as
     * the optimized directory, and registers the class under info.pluginName. An empty name falls
     * back to the simple class name.
     */
    private void installExternalPlugin(final PluginInfo info) {
        if (info == null) return;

        PluginDownloadService.getService().downloadPlugin(info, new PluginDownloadService.DownloadCallback() {
            @Override
            public void onSuccess(String path) {
                ClassLoader loader = new DexClassLoader(path, mContext.getApplicationInfo().dataDir, null, mContext.getClassLoader());

                Class pluginClass = null;
                try {
                    pluginClass = loader.loadClass(info.className);
                    registerPlugin(info.pluginName, pluginClass);
                } catch (ClassNotFoundException e) {
                    HydraLog.e(e);
                }
            }

            // A failed download registers nothing and leaves existing registrations unchanged.
            @Override
            public void onFail(String msg) {

            }
        });
    }
}
