/*
 * Manages the plugin lifecycle for three kinds of plugin, told apart by the package name in their
 * summary: the host app's own package, HTML, or a separately installed APK. Request methods wrap
 * their arguments in a PluginMessage and post it to PluginHandler, which runs the matching process
 * method serially on a dedicated HandlerThread. Results flow through noticeEventMessage to
 * NoticeHandler, which invokes each request's PluginEventCallback and tells registered observers
 * when a plugin starts or stops. Queries read the pool through PluginLoader under a lock that
 * processLoadPlugins holds while it rebuilds the pool. initManager must run first to set the
 * static context, loader and installer.
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.internal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.mobileXCorebusiness.base.log.DebugLog;
import com.iflytek.mobileXCorebusiness.base.log.Logging;
import com.iflytek.mobileXCorebusiness.base.utils.FileManager;
import com.iflytek.mobileXCorebusiness.pluginFramework.entities.CustomConstant;
import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginInfo;
import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginInterface;
import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginSqlInfo;
import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginSummary;
import com.iflytek.mobileXCorebusiness.pluginFramework.interfaces.IPlugin;
import com.iflytek.mobileXCorebusiness.pluginFramework.interfaces.IPluginInfo;
import com.iflytek.mobileXCorebusiness.pluginFramework.interfaces.IPluginManager;
import com.iflytek.mobileXCorebusiness.pluginFramework.interfaces.PluginEventCallback;
import com.iflytek.mobileXCorebusiness.pluginFramework.interfaces.PluginNetUpdateListener;
import com.iflytek.mobileXCorebusiness.pluginFramework.interfaces.PluginStateObserver;
import com.iflytek.mobileXCorebusiness.pluginFramework.plugin.IPluginAbility;
import com.iflytek.mobileXCorebusiness.pluginFramework.settings.IflySetting;
import com.iflytek.mobilex.utils.UriUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 插件管理接口实现类
 */
final class PluginManagerImpl implements IPluginManager {
    /**
     * Used both as the log tag and as the name of the HandlerThread that runs PluginHandler.
     */
    private static final String TAG = "PluginManagerImpl";

    /**
     * 安装插件消息
     */
    private static final int MSG_PLUGIN_INSTALL = 1;

    /**
     * 删除插件消息
     */
    private static final int MSG_PLUGIN_DELETE = 2;

    /**
     * 启动插件消息
     */
    private static final int MSG_PLUGIN_START = 3;

    /**
     * 停止插件消息
     */
    private static final int MSG_PLUGIN_STOP = 4;

    /**
     * 插件更新检测消息
     */
    private static final int MSG_PLUGIN_NETCHECK = 5;

    /**
     * apk安装插件消息
     */
    private static final int MSG_APK_PLUGIN_INSTALL = 6;

    /**
     * apk删除插件消息
     */
    private static final int MSG_APK_PLUGIN_DELETE = 7;

    /**
     * 注册插件监听事件消息
     */
    private static final int MSG_NOTICE_REGISTRAR = 8;

    /**
     * 加载插件消息
     */
    private static final int MSG_PLUGIN_LOAD = 9;

    /**
     * 进入插件消息
     */
    private static final int MSG_PLUGIN_ENTER = 10;

    /**
     * 安装已安装apk插件消息
     */
    private static final int MSG_APK_EXIST_PLUGIN_INSTALL = 11;

    /**
     * 插件管理类上下文
     */
    private static Context mContext;

    /**
     * 是否加载插件完成
     */
    private boolean mLoadFinish = false;

    /**
     * APK插件安装、删除事件监听map
     */
    private ConcurrentHashMap<String, PluginEventCallback> mApkEventCallbackMap;

    /**
     * 应用安装标志
     */
    public final static int PACKAGE_ADD = 1;

    /**
     * 应用删除标志
     */
    public final static int PACKAGE_DELETE = 2;

    /**
     * 应用升级标志
     */
    public final static int PACKAGE_CHANGED = 3;

    /**
     * 插件加载器
     */
    private static PluginLoader mPluginLoader;

    /**
     * 插件安装器
     */
    private static PluginInstaller mPluginInstaller;

    /**
     * 插件注册管理impl
     */
    private PluginRegisterImpl mPluginRegister;

    /**
     * 插件处理线程
     */
    private HandlerThread mHandlerThread;

    /**
     * 消息处理handler
     */
    private PluginHandler mPluginHandler;

    /**
     * 插件更新
     */
    private PluginUpdater mPluginUpdater;

    /**
     * 通知注册者Handler
     */
    private NoticeHandler mNoticeHandler;

    /**
     * 阻塞锁
     */
    private ReentrantLock mLock = new ReentrantLock();

    /**
     * PluginCache注册通知消息obj
     */
    private class NoticeObserver {
        /**
         * Event code passed on to the registrar (1001 from start, 1002 from stop, 1004 from load);
         * whether observers get an enable or a disable notice comes from the message's arg1, not
         * from this field.
         */
        int event;
        IPlugin plugin;
    }

    /**
     * 插件监听事件obj
     */
    private class EventMessage {
        /**
         * Also used as the notice Message's what, so it must be one of 1000 to 1004 for
         * NoticeHandler to deliver it; errorCode reaches the callback unchanged.
         */
        int event;
        int errorCode;
        String pluginId;
        PluginEventCallback callback;
    }

    /**
     * 插件接口消息obj
     */
    private class PluginMessage {
        /**
         * The single-plugin request methods put exactly one id in this list, and PluginHandler
         * reads only element 0; a null or empty list makes the handler skip the request without
         * any event.
         */
        List<String> pluginTypeList;
        PluginEventCallback callback;
        PluginNetUpdateListener listener;
        String packageName;
        String pluginPath;
        /**
         * Set only on enterPlugin's APK path; PluginHandler starts this Intent as an activity from
         * the handler thread.
         */
        Intent apkPluginIntent;
    }

    /*
    * 消息处理Handler
    * */
    private class NoticeHandler extends Handler {
        /**
         * Held weakly so the handler itself does not keep the manager reachable; if it were
         * collected, queued notices would be dropped, though the static singleton holder keeps it
         * reachable.
         */
        private WeakReference<PluginManagerImpl> mPReference;

        NoticeHandler(PluginManagerImpl pluginManagerImpl) {
            mPReference = new WeakReference<PluginManagerImpl>(pluginManagerImpl);
        }

        /**
         * For MSG_NOTICE_REGISTRAR, arg1 carries the direction: 1 gives the observers registered
         * for the plugin's id an enable notice, and any other value gives them a disable notice,
         * each with the event stored in the observer object.
         */
        @Override
        public void handleMessage(Message msg) {
            PluginManagerImpl mPluginManagerImpl = mPReference.get();
            if (mPluginManagerImpl == null) {
                return;
            }
            Object object = null;
            switch (msg.what) {
                // 注册处理
                case MSG_NOTICE_REGISTRAR:
                    object = msg.obj;
                    if (object instanceof NoticeObserver) {
                        Logging.d(TAG, "MSG_NOTICE_REGISTRAR plugin state = " + msg.arg1);
                        NoticeObserver observer = (NoticeObserver) object;
                        int pluginState = msg.arg1;
                        if (null != mPluginRegister) {
                            // 插件状态为运行态
                            if (pluginState == 1) {
                                // 通知插件enable监听
                                mPluginRegister.notifyPluginEnableChanged(observer.plugin.getPluginId(), observer.plugin, observer.event);
                            } else {
                                // 通知插件disenable监听
                                mPluginRegister.notiflyPluginDisableChanged(observer.plugin.getPluginId(), observer.plugin, observer.event);
                            }
                        }
                    }
                    break;
                // Event codes sent by noticeEventMessage, used by the process methods as 1000
                // install, 1001 start, 1002 stop, 1003 delete and 1004 load. All are delivered the
                // same way, as (pluginId, event, errorCode) on the request's callback, and a null
                // callback drops the notice.
                case 1000:
                case 1001:
                case 1002:
                case 1003:
                case 1004:

                    object = msg.obj;
                    if (object instanceof EventMessage) {
                        EventMessage eventMessg = (EventMessage) object;
                        PluginEventCallback callback = eventMessg.callback;
                        if (callback != null) {
                            callback.onPluginEventChange(eventMessg.pluginId, eventMessg.event, eventMessg.errorCode);
                        }
                    }
                    break;
            }
        }
    }

    /* 消息处理Handler
    * */
    private class PluginHandler extends Handler {

        public PluginHandler(Looper looper) {
            super(looper);
        }

        /**
         * Overriding dispatchMessage still lets super deliver Runnables and the default
         * handleMessage, and the switch then runs here on the HandlerThread, so requests queued on
         * this handler run one after another in posting order.
         */
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg == null) {
                Logging.i(TAG, "PluginHandler message is null");
                return;
            }
            Object object = msg.obj;

            switch (msg.what) {
                // 安装插件
                case MSG_PLUGIN_INSTALL:
                    // pluginPath comes from the message and the first list entry is the plugin id;
                    // the install, delete, start and stop cases all follow this same
                    // unwrap-and-delegate pattern.
                    if (object instanceof PluginMessage) {
                        PluginMessage pluginMessg = (PluginMessage) object;
                        if (pluginMessg.pluginTypeList != null) {
                            if (pluginMessg.pluginTypeList.size() > 0) {
                                Logging.d(TAG, "MSG_PLUGIN_INSTALL | pluginType = " + pluginMessg.pluginTypeList.get(0));
                                processInstallPlugin(pluginMessg.pluginPath, pluginMessg.pluginTypeList.get(0), pluginMessg.callback);
                            }
                        }
                    }
                    break;

                // 删除插件
                case MSG_PLUGIN_DELETE:
                    if (object instanceof PluginMessage) {
                        PluginMessage pluginMessg = (PluginMessage) object;
                        if (pluginMessg.pluginTypeList != null) {
                            if (pluginMessg.pluginTypeList.size() > 0) {
                                Logging.d(TAG, "MSG_PLUGIN_DELETE | pluginType = " + pluginMessg.pluginTypeList.get(0));
                                processDeletePlugin(pluginMessg.pluginTypeList.get(0), pluginMessg.callback);
                            }
                        }
                    }
                    break;

                // 启动插件
                case MSG_PLUGIN_START:
                    if (object instanceof PluginMessage) {
                        PluginMessage pluginMessg = (PluginMessage) object;
                        if (pluginMessg.pluginTypeList != null) {
                            if (pluginMessg.pluginTypeList.size() > 0) {
                                Logging.d(TAG, "MSG_PLUGIN_START | pluginType = " + pluginMessg.pluginTypeList.get(0));
                                processStartPlugin(pluginMessg.pluginTypeList.get(0), pluginMessg.callback);
                            }
                        }
                    }
                    break;

                // 停止插件
                case MSG_PLUGIN_STOP:
                    if (object instanceof PluginMessage) {
                        PluginMessage pluginMessg = (PluginMessage) object;
                        if (pluginMessg.pluginTypeList != null) {
                            if (pluginMessg.pluginTypeList.size() > 0) {
                                Logging.d(TAG, "MSG_PLUGIN_STOP | pluginType = " + pluginMessg.pluginTypeList.get(0));
                                processStopPlugin(pluginMessg.pluginTypeList.get(0), pluginMessg.callback);
                            }
                        }
                    }
                    break;

                // 网络检测
                case MSG_PLUGIN_NETCHECK:
                    if (object instanceof PluginMessage) {
                        PluginMessage pluginMessg = (PluginMessage) object;
                        Logging.d(TAG, "MSG_PLUGIN_NETCHECK");
                        //TODO 网络检测
                    }
                    break;

                // 安装APK
                case MSG_APK_PLUGIN_INSTALL:
                    // Reached from handleAppChanged(PACKAGE_ADD) when a package is installed;
                    // processAppInstallEvent decides whether that package provides a plugin.
                    if (object instanceof PluginMessage) {
                        PluginMessage pluginMessg = (PluginMessage) object;
                        Logging.d(TAG, "MSG_APK_PLUGIN_INSTALL packageName = " + pluginMessg.packageName);
                        processAppInstallEvent(pluginMessg.packageName);
                    }
                    break;

                // 删除APK插件
                case MSG_APK_PLUGIN_DELETE:
                    // Reached from handleAppChanged(PACKAGE_DELETE); processApkDelete removes
                    // every pooled plugin whose package matches.
                    if (object instanceof PluginMessage) {
                        PluginMessage pluginMessg = (PluginMessage) object;
                        Logging.d(TAG, "MSG_APK_PLUGIN_DELETE packageName = " + pluginMessg.packageName);
                        processApkDelete(pluginMessg.packageName);
                    }
                    break;

                // 加载插件
                case MSG_PLUGIN_LOAD:
                    if (object instanceof PluginMessage) {
                        PluginMessage pluginMessg = (PluginMessage) object;
                        Logging.d(TAG, "MSG_PLUGIN_LOAD");
                        processLoadPlugins(pluginMessg.callback);
                    }
                    break;

                // 进入插件
                case MSG_PLUGIN_ENTER:
                    // Posted by enterPlugin's APK callback; the activity is launched with mContext
                    // from this thread, and a failed launch is only logged, with no event sent
                    // back.
                    if (object instanceof PluginMessage) {
                        PluginMessage pluginMessg = (PluginMessage) object;
                        try {
                            String packagename = pluginMessg.packageName;
                            Logging.d(TAG, "MSG_PLUGIN_ENTER packageName = " + packagename);
                            Intent intent = pluginMessg.apkPluginIntent;
                            if (intent != null) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 固定用法,否则mIntent无法启动Activity
                                mContext.startActivity(intent);
                            }
                        } catch (Exception e) {
                            Logging.e(TAG, "", e);
                        }
                    }
                    break;

                // 安装已安装apk
                case MSG_APK_EXIST_PLUGIN_INSTALL:
                    // Unlike MSG_APK_PLUGIN_INSTALL, this path first checks that the package is
                    // installed and records the caller's callback, so the eventual install result
                    // reaches it.
                    if (object instanceof PluginMessage) {
                        PluginMessage pluginMessg = (PluginMessage) object;
                        try {
                            String packagename = pluginMessg.packageName;
                            Logging.d(TAG, "MSG_APK_EXIST_PLUGIN_INSTALL packageName = " + packagename);

                            if (pluginMessg.pluginTypeList != null) {
                                if (pluginMessg.pluginTypeList.size() > 0) {
                                    processInstallExistApkPlugin(packagename, pluginMessg.pluginTypeList.get(0), pluginMessg.callback);
                                }
                            }
                        } catch (Exception e) {
                            Logging.e(TAG, "", e);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Holder idiom: the instance, and with it the HandlerThread and NoticeHandler, is created on
     * the first getInstance call. NoticeHandler uses the no-argument Handler constructor, so it
     * binds to the looper of that first calling thread, which must therefore have one; every
     * PluginEventCallback and observer notice later runs on that thread.
     */
    private static class SingletionHolder {
        static PluginManagerImpl mInstance = new PluginManagerImpl();
    }

    /**
     * 工具类构造函数
     */
    private PluginManagerImpl() {
        // 初始化PluginHandler
        initPluginHandler();
        // 初始化PluginRegister
        mPluginRegister = PluginRegisterImpl.getInstance();
        // Maps an APK package name to the callback waiting for the system install or uninstall of
        // that package; there is one entry per package, so a newer request replaces an older one.
        // processAppInstallEvent and processApkDelete remove the entry once they handle the
        // package.
        mApkEventCallbackMap = new ConcurrentHashMap<String, PluginEventCallback>();
    }

    /**
     * 初始化ContextManager
     *
     * @param context 插件管理context
     */
    public static void initManager(Context context) {
        // 上下文保存
        mContext = context;

        // 保存包名
        CustomConstant.PACKAGE_NAME = mContext.getPackageName();

        // 初始化配置管理器
        IflySetting.createInstance(mContext);

        // 创建插件池
        PluginPool pluginPool = new PluginPool();
        // 初始化插件加载器
        mPluginLoader = new PluginLoader(mContext, pluginPool);
        // 初始化插件安装器
        mPluginInstaller = new PluginInstaller(mContext, pluginPool);
    }

    /**
     * 获取PluginManagerImpl实例对象
     *
     * @return PluginManagerImpl
     */
    public static PluginManagerImpl getInstance() {
        // Does not depend on initManager; the instance can exist before the static loader and
        // installer are set, in which case most operations return early or fall back to defaults.
        return SingletionHolder.mInstance;
    }

    /**
     * 获取插件管理是否加载完成
     */
    @Override
    public boolean isLoadFinish() {
        // Set true only at the end of processLoadPlugins, after the notices for every pooled
        // plugin have been queued; it stays false until a load runs with a loader set.
        return mLoadFinish;
    }

    /**
     * 注册插件监听发生变化监听
     *
     * @param pluginType              插件标识ID
     * @param pluginStateObserverImpl 插件变化接口
     * @return true 注册成功，false 注册失败
     */
    @Override
    public boolean registPluginStateObserver(String pluginType, PluginStateObserver pluginStateObserverImpl) {
        // Delegates to PluginRegisterImpl; observers registered here are the ones NoticeHandler
        // reaches through notifyPluginEnableChanged and notiflyPluginDisableChanged. Returns false
        // only when the register instance is null.
        if (null != mPluginRegister) {
            return mPluginRegister.registPluginStateObserver(pluginType, pluginStateObserverImpl);
        }
        return false;
    }

    /**
     * 取消注册插件监听
     *
     * @param pluginType              插件标识ID
     * @param pluginStateObserverImpl 插件变化接口
     * @return true 取消注册成功，false取消注册失败
     */
    @Override
    public boolean unRegistPluginStateObserver(String pluginType, PluginStateObserver pluginStateObserverImpl) {
        if (null != mPluginRegister) {
            return mPluginRegister.unRegistPluginStateObserver(pluginType, pluginStateObserverImpl);
        }
        return false;
    }

    /**
     * 检查是否需要升级插件
     *
     * @param netPlugin 插件更新信息(网络)
     * @param localPath 本地插件压缩包路径
     * @return true 需要更新插件,false 不需要更新插件
     */
    public boolean checkNeedUpdatePlugin(NetPlugin netPlugin, String localPath) {
        // Decides whether a downloaded package should replace the local zip, on the caller's
        // thread and without mLock. Example: an empty localPath returns true; a zip with id X at
        // version 3 against a net entry with id X and version string "5" returns true; different
        // ids, equal versions or a non-numeric net version return false.
        if (netPlugin == null) {
            Logging.i(TAG, "checkNeedUpdatePlugin net info is empty");
            return false;
        }
        // 如果插件包为空，则需要更新
        if (TextUtils.isEmpty(localPath)) {
            Logging.i(TAG, "checkNeedUpdatePlugin local path is empty");
            return true;
        }
        if (null != mPluginLoader) {
            PluginInfo pluginInfo = mPluginLoader.loadZipPluginInfo(localPath);
            if (pluginInfo == null) {
                Logging.i(TAG, "checkNeedUpdatePlugin local path pluginInfo is empty");
                return true;
            }
            PluginSummary pluginSummary = pluginInfo.getPluginSummary();
            if (pluginSummary == null) {
                Logging.i(TAG, "checkNeedUpdatePlugin local path plugin summary is empty");
                return true;
            }
            String pluginPath = pluginSummary.getId();
            // An empty id on either side counts as a mismatch, so no update is reported when the
            // two packages cannot be matched.
            if (TextUtils.isEmpty(pluginPath) || TextUtils.isEmpty(netPlugin.getPluginId()) || !pluginPath.equals(netPlugin.getPluginId())) {
                // 本地插件压缩包与网络插件信息不一致，不需要更新
                return false;
            }

            try {
                // The net version arrives as a string; a NumberFormatException lands in the catch
                // and the method falls through to false.
                int netVersion = Integer.parseInt(netPlugin.getVersion());
                int zipVersion = pluginSummary.getVersion();
                // 网络插件版本号大
                if (netVersion > zipVersion) {
                    return true;
                }
            } catch (Exception e) {
                Logging.e(TAG, "", e);
            }
        }
        return false;
    }

    /**
     * 检测APK插件是否已安装
     *
     * @param packageName apk包名
     * @return true 检测成功,false 检测失败
     */
    @Override
    public boolean checkApkPluginExist(String packageName) {
        // An empty name returns false without asking the loader; otherwise the package must appear
        // among the services returned by the loader's plugin resolve query.
        if (!TextUtils.isEmpty(packageName)) {
            return checkApkPluginInstall(packageName);
        }
        return false;
    }

    /**
     * 加载插件列表
     *
     * @param callback 自定义接口
     */
    @Override
    public void loadAllPlugins(PluginEventCallback callback) {
        // Asynchronous: the load runs on the handler thread, and besides any per-plugin failure
        // events the callback finally receives event 1004 with code 32768 and a null id.
        PluginMessage pluginMessage = new PluginMessage();
        pluginMessage.callback = callback;

        Message message = obtainPluginMessage(MSG_PLUGIN_LOAD, pluginMessage);
        if (message != null) {
            mPluginHandler.sendMessage(message);
        }
    }

    /**
     * 同步加载插件
     *
     * @param pluginId 插件id
     */
    @Override
    public int syncLoadPlugin(String pluginId) {
        // Runs on the calling thread, bypassing both the handler queue and mLock, and returns the
        // code from syncProcessLoadPlugin directly rather than through a callback.
        return syncProcessLoadPlugin(pluginId);
    }

    /**
     * 获取插件集合，根据插件状态。可多个状态进行组合获取
     *
     * @param pluginStation 插件状态
     * @return 插件集合
     */
    @Override
    public List<IPlugin> getPlugins(int pluginStation) {
        List<IPlugin> list = null;
        // tryLock does not wait: while processLoadPlugins holds the lock this returns null at
        // once, so null can mean a busy pool as well as no plugins. Every lock-guarded query below
        // uses the same pattern.
        if (mLock.tryLock()) {
            try {
                if (mPluginLoader != null) {
                    list = mPluginLoader.getPlugins(pluginStation);
                }
                return list;
            } finally {
                if (mLock.isLocked()) {
                    mLock.unlock();
                }
            }
        }
        return list;
    }

    /**
     * 获取插件支持的能力接口
     *
     * @param pluginId     插件ID
     * @param abilityClass 需要获取的能力接口类型
     * @return 该插件所包含的能力接口
     */
    @Override
    public IPluginAbility getPluginAbility(String pluginId, Class<? extends IPluginAbility> abilityClass) {
        IPluginAbility abilities = null;
        // Returns null when the lock is busy, when no loader is set, or when the loader returns no
        // ability for the requested class.
        if (mLock.tryLock()) {
            try {
                if (mPluginLoader != null) {
                    abilities = mPluginLoader.getPluginAbility(pluginId, abilityClass);
                }
                return abilities;
            } finally {
                if (mLock.isLocked()) {
                    mLock.unlock();
                }
            }
        }
        return abilities;
    }

    /**
     * 获取插件
     *
     * @param pluginId parent plugin id
     * @return IPlugin plugin
     */
    @Override
    public IPlugin getPlugin(String pluginId) {
        IPlugin plugin = null;
        if (mLock.tryLock()) {
            try {
                if (mPluginLoader != null) {
                    plugin = mPluginLoader.getPlugin(pluginId);
                }
                return plugin;
            } finally {
                if (mLock.isLocked()) {
                    mLock.unlock();
                }
            }
        }
        return plugin;
    }

    /**
     * 获取插件状态
     *
     * @param pluginId 插件ID
     * @return 插件状态
     */
    @Override
    public int getPluginState(String pluginId) {
        // -1 is the fallback both for a busy lock and for an unset loader; otherwise the loader's
        // state value is returned as is.
        int pluginState = -1;
        if (mLock.tryLock()) {
            try {
                if (mPluginLoader != null) {
                    pluginState = mPluginLoader.getPluginState(pluginId);
                }
                return pluginState;
            } finally {
                if (mLock.isLocked()) {
                    mLock.unlock();
                }
            }
        }
        return pluginState;
    }

    /**
     * 判断插件是否支持灰度控制
     *
     * @param pluginId 支持插件列表
     * @return 检查结果
     */
    @Override
    public boolean checkPluginGrayControl(String pluginId) {
        // TODO 判断插件是否在灰度策略中
        return true;
    }

    /**
     * 获取插件皮肤类型路径
     *
     * @param pluginType 插件标识
     * @return 插件UI类路径
     */
    @Override
    public String getPluginSkinClass(String pluginType) {
        // Walks plugin, then info, then interface descriptor, returning null at the first missing
        // link or when the lock is busy.
        String classPath = null;
        if (mLock.tryLock()) {
            try {
                if (mPluginLoader != null) {
                    IPlugin plugin = mPluginLoader.getPlugin(pluginType);
                    if (plugin != null) {
                        if (plugin.getPluginInfo() != null) {
                            // 获取plugin接口信息体
                            PluginInterface pluginInterface = plugin.getPluginInfo().getPluginInterface();
                            if (pluginInterface != null) {
                                // 获取插件皮肤类型path
                                classPath = pluginInterface.getSkinClassPath();
                            }
                        }
                    }
                }
                return classPath;
            } finally {
                if (mLock.isLocked()) {
                    mLock.unlock();
                }
            }
        }
        return classPath;
    }

    /**
     * 进入插件
     *
     * @param pluginId      插件标识，包括云服务插件标识和本地插件标识
     * @param accessoryInfo 入参信息类型主要为用户凭证，客户端在调起xapp时必须携带用户凭证accessoryInfo，用于xapp校验用户身份,token目前为设置目标Activity的パラメータ
     * @return 错误码
     */
    @Override
    public int enterPlugin(String pluginId, final String accessoryInfo) {
        // Returns 0 once entry has been dispatched, 32791 when the id is not in the pool, and
        // 33024 only when the lock is busy; with no loader set it also returns 0.
        int result = 0;
        if (mLock.tryLock()) {
            try {
                if (mPluginLoader != null) {
                    IPlugin plugin = mPluginLoader.getPlugin(pluginId);
                    if (plugin == null) {
                        return 32791;
                    }

                    final String pluginTypeId = pluginId;
                    // A plugin counts as an APK plugin when it has a package name that differs
                    // from the host's own; an empty name or the host name takes the ability path
                    // instead.
                    final String packageName = plugin.getPluginPackageName();
                    // 如果是APK插件，调取APK插件入口
                    if (!TextUtils.isEmpty(packageName) && !packageName.equals(CustomConstant.PACKAGE_NAME)) {
                        // The launch intent arrives through the loader callback, and the activity
                        // start is posted to the handler thread rather than done here, so
                        // enterPlugin can return 0 before or without the launch. accessoryInfo
                        // travels as the "accessoryInfo" extra.
                        mPluginLoader.loadEnterApkPluginIntent(packageName, new PluginLoader.onEnterApkPluginIntentCallback() {

                            @Override
                            public void onEnterPlugin(Intent pluginIntent) {
                                Logging.d(TAG, "onEnterPlugin");
                                pluginIntent.putExtra("accessoryInfo", accessoryInfo);
                                PluginMessage pluginMessage = new PluginMessage();
                                pluginMessage.callback = null;
                                List<String> pluginTypeList = new ArrayList<String>();
                                pluginTypeList.add(pluginTypeId);
                                pluginMessage.pluginTypeList = pluginTypeList;
                                pluginMessage.apkPluginIntent = pluginIntent;
                                pluginMessage.packageName = packageName;
                                Message message = obtainPluginMessage(MSG_PLUGIN_ENTER, pluginMessage);
                                if (message != null) {
                                    mPluginHandler.sendMessage(message);
                                }
                            }
                        });
                    } else {
                        // 调用插件Ability执行
                        List<IPluginAbility> pluginAbilities = plugin.getPluginAbilities();
                        // Only the first ability in the list is entered, synchronously on the
                        // caller's thread while mLock is held; a plugin with no abilities enters
                        // nothing and still returns 0.
                        if (pluginAbilities != null && pluginAbilities.size() > 0) {
                            IPluginAbility ability = pluginAbilities.get(0);
                            if (ability != null) {
                                ability.enterPlugin(mContext);
                            }
                        }
                    }
                }
                return result;
            } finally {
                if (mLock.isLocked()) {
                    mLock.unlock();
                }
            }

        }
        return 33024;
    }

    /**
     * 获取插件入口类型
     *
     * @param pluginId 插件id标识
     * @return 错误码
     */
    @Override
    public int getPluginEntryType(String pluginId) {
        // The entry type is stored as a string. Example: "2" returns 2; a non-numeric value throws
        // inside the try, is logged and gives 0, the same result as a busy lock or a missing
        // plugin, info, summary or entry type.
        if (mLock.tryLock()) {
            try {
                if (mPluginLoader != null) {
                    IPlugin plugin = mPluginLoader.getPlugin(pluginId);
                    if (plugin != null) {
                        // 获取info
                        IPluginInfo pluginInfo = plugin.getPluginInfo();
                        if (pluginInfo != null) {
                            // 获取插件关联信息
                            PluginSummary pluginSummary = pluginInfo.getPluginSummary();
                            if (pluginSummary != null) {
                                if (pluginSummary.getEntryType() != null) {
                                    // 获取插件入口类型
                                    return Integer.parseInt(pluginSummary.getEntryType());
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logging.e(TAG, "", e);
            } finally {
                if (mLock.isLocked()) {
                    mLock.unlock();
                }
            }
        }
        return 0;
    }

    /**
     * 获取本地插件包信息
     *
     * @param pluginPath 插件压缩包path
     * @return PluginInfo
     */
    @Override
    public PluginInfo getLocalPluginInfo(String pluginPath) {
        // Reads the zip's descriptor without installing anything; returns null for an empty path,
        // an unreadable package, or when initManager has not set the loader.
        if (TextUtils.isEmpty(pluginPath)) {
            Logging.i(TAG, "getLocalPluginInfo pluginPath is empty");
            return null;
        }
        if (null != mPluginLoader) {
            PluginInfo pluginInfo = mPluginLoader.loadZipPluginInfo(pluginPath);
            if (pluginInfo == null) {
                Logging.i(TAG, "getLocalPluginInfo local path pluginInfo is empty");
                return null;
            } else {
                return pluginInfo;
            }
        }
        return null;
    }

    /**
     * 根据插件Id，检测更新网络插件包
     *
     * @param typeList 插件Id
     * @param listener 网络回调
     */
    @Override
    public void checkNetPluginUpdate(List<String> typeList, PluginNetUpdateListener listener) {
        // Queues MSG_PLUGIN_NETCHECK with the caller's id list and listener for the handler
        // thread; this method itself returns at once.
        PluginMessage pluginMessage = new PluginMessage();
        pluginMessage.pluginTypeList = typeList;
        pluginMessage.listener = listener;

        Message message = obtainPluginMessage(MSG_PLUGIN_NETCHECK, pluginMessage);
        if (message != null) {
            mPluginHandler.sendMessage(message);
        }
    }

    /**
     * 安装插件包
     *
     * @param pluginPath  插件包存储路径
     * @param pluginType 插件标识
     * @param callback    自定义接口
     */
    @Override
    public void installPlugin(String pluginPath, String pluginType, PluginEventCallback callback) {
        // Wraps the single id in a list because PluginMessage carries ids as a list; the result
        // arrives later through the callback, on the notice thread, as event 1000.
        PluginMessage pluginMessage = new PluginMessage();
        pluginMessage.callback = callback;
        pluginMessage.pluginPath = pluginPath;
        List<String> pluginTypeList = new ArrayList<String>();
        pluginTypeList.add(pluginType);
        pluginMessage.pluginTypeList = pluginTypeList;

        Message message = obtainPluginMessage(MSG_PLUGIN_INSTALL, pluginMessage);
        if (message != null) {
            mPluginHandler.sendMessage(message);
        }
    }

    /**
     * 安装已安装的插件包
     *
     * @param packageName apk包名
     * @param pluginType 插件类型
     * @param callback    自定义接口
     */
    @Override
    public void installExistApkPlugin(String packageName, String pluginType, PluginEventCallback callback) {
        // Registers an APK that is already installed as a plugin; the package name travels in the
        // message alongside the id.
        PluginMessage pluginMessage = new PluginMessage();
        pluginMessage.callback = callback;
        pluginMessage.packageName = packageName;
        List<String> pluginTypeList = new ArrayList<String>();
        pluginTypeList.add(pluginType);
        pluginMessage.pluginTypeList = pluginTypeList;

        Message message = obtainPluginMessage(MSG_APK_EXIST_PLUGIN_INSTALL, pluginMessage);
        if (message != null) {
            mPluginHandler.sendMessage(message);
        }
    }

    /**
     * 启动插件enable
     *
     * @param pluginType 插件标识
     * @param callback    自定义接口
     */
    @Override
    public void startPlugin(String pluginType, PluginEventCallback callback) {
        // The start result arrives as event 1001 on the callback, and observers registered for the
        // id also get an enable notice when the start succeeds.
        PluginMessage pluginMessage = new PluginMessage();
        pluginMessage.callback = callback;
        List<String> pluginTypeList = new ArrayList<String>();
        pluginTypeList.add(pluginType);
        pluginMessage.pluginTypeList = pluginTypeList;

        Message message = obtainPluginMessage(MSG_PLUGIN_START, pluginMessage);
        if (message != null) {
            mPluginHandler.sendMessage(message);
        }
    }

    /**
     * 停止插件enable
     *
     * @param pluginType 插件标识
     * @param callback    自定义接口
     */
    @Override
    public void stopPlugin(String pluginType, PluginEventCallback callback) {
        PluginMessage pluginMessage = new PluginMessage();
        pluginMessage.callback = callback;
        List<String> pluginTypeList = new ArrayList<String>();
        pluginTypeList.add(pluginType);
        pluginMessage.pluginTypeList = pluginTypeList;

        Message message = obtainPluginMessage(MSG_PLUGIN_STOP, pluginMessage);
        if (message != null) {
            mPluginHandler.sendMessage(message);
        }
    }

    /**
     * 删除插件包(安装包同时删除)
     *
     * @param pluginType 插件标识
     * @param callback    自定义接口
     */
    @Override
    public void uninstallPlugin(String pluginType, PluginEventCallback callback) {
        // For APK plugins this only opens the system uninstall dialog; the delete event comes from
        // processApkDelete once the system reports the package removed.
        PluginMessage pluginMessage = new PluginMessage();
        pluginMessage.callback = callback;
        List<String> pluginTypeList = new ArrayList<String>();
        pluginTypeList.add(pluginType);
        pluginMessage.pluginTypeList = pluginTypeList;

        Message message = obtainPluginMessage(MSG_PLUGIN_DELETE, pluginMessage);
        if (message != null) {
            mPluginHandler.sendMessage(message);
        }
    }

    /**
     * 应用安装/删除回调处理
     *
     * @param changeType 改变类型，安装/删除
     * @param packName   应用包名
     */
    @Override
    public void handleAppChanged(int changeType, String packName) {
        // Entry point for package add and remove broadcasts; PACKAGE_CHANGED and any unknown value
        // post nothing.
        PluginMessage pluginMessage = new PluginMessage();
        pluginMessage.packageName = packName;
        Message message = null;

        switch (changeType) {
            case PACKAGE_ADD:
                message = obtainPluginMessage(MSG_APK_PLUGIN_INSTALL, pluginMessage);
                if (message != null) {
                    mPluginHandler.sendMessage(message);
                }
                break;
            case PACKAGE_DELETE:
                message = obtainPluginMessage(MSG_APK_PLUGIN_DELETE, pluginMessage);
                if (message != null) {
                    mPluginHandler.sendMessage(message);
                }
                break;
            case PACKAGE_CHANGED:
                break;
        }
    }


    /**
     * 获取Html加载路径
     *
     * @param type 本地html插件Id
     * @return 加载路径
     */
    @Override
    public String getHtmlLoadPath(String type) {
        // Reads the path processInstallPlugin stored under String.valueOf(type); a missing
        // setting, or a path whose file no longer exists, yields an empty string, which
        // processDeletePlugin uses to tell whether an HTML plugin is installed.
        String path = IflySetting.getInstance().getString(String.valueOf(type));
        if (TextUtils.isEmpty(path) || !FileManager.checkFileExist(path)) {
            path = "";
        }
        return path;
    }

    /**
     * 获取插件Message
     *
     * @param what     message what
     * @param pluginMessage 传递对象类型
     * @return message
     */
    private Message obtainPluginMessage(int what, PluginMessage pluginMessage) {
        // Obtaining from the plugin handler's pool makes PluginHandler the Message's target;
        // callers still send it explicitly through mPluginHandler.
        Message message = mPluginHandler.obtainMessage();
        message.what = what;
        message.obj = pluginMessage;
        return message;
    }

    /**
     * 获取通知Message
     *
     * @param what     message what
     * @param eventMsg 传递对象类型
     * @return message
     */
    private Message obtainNoticeMessage(int what, EventMessage eventMsg) {
        Message message = mNoticeHandler.obtainMessage();
        message.what = what;
        message.obj = eventMsg;
        return message;
    }

    /**
     * 通知使用者
     *
     * @param event     事件
     * @param errorCode 处理结果
     */
    private void noticeEventMessage(int event, int errorCode, String id, PluginEventCallback callback) {
        // The event doubles as Message.what so NoticeHandler's 1000 to 1004 cases pick it up; the
        // callback always runs later from the notice queue, never synchronously inside the process
        // method that reports.
        EventMessage eventMsg = new EventMessage();
        eventMsg.event = event;
        eventMsg.errorCode = errorCode;
        eventMsg.pluginId = id;
        eventMsg.callback = callback;
        Message message = obtainNoticeMessage(event, eventMsg);
        mNoticeHandler.sendMessage(message);
    }

    /**
     * Pairs the event with the plugin for a MSG_NOTICE_REGISTRAR message; the enable or disable
     * direction is set by arg1 where that message is sent.
     */
    private NoticeObserver getNoticeObserver(int event, IPlugin plugin) {
        NoticeObserver noticeObserver = new NoticeObserver();
        noticeObserver.event = event;
        noticeObserver.plugin = plugin;
        return noticeObserver;
    }

    /**
     * 创建PluginHandler
     */
    private void initPluginHandler() {
        // PluginMgr自己的线程
        mHandlerThread = new HandlerThread(TAG);
        // 设置其优先级
        mHandlerThread.setPriority(2);
        // 开启线程
        mHandlerThread.start();
        // 开启该线程的一个消息对列
        mPluginHandler = new PluginHandler(mHandlerThread.getLooper());
        // 通知触发线程
        mNoticeHandler = new NoticeHandler(this);
    }

    /**
     * 网络检测、更新
     *
     * @param typeList 插件类型列表
     * @param listener 网络更新监听
     */
    private void processNetCheck(List<Integer> typeList, PluginNetUpdateListener listener) {
        // TODO 网络检测、更新
    }

    /**
     * 安装已经安装过的插件
     *
     * @param packageName apk包名
     * @param pluginId    插件id
     */
    private void processInstallExistApkPlugin(String packageName, String pluginId, PluginEventCallback callback) {

        // An empty package name reports event 1000 with code 32800 and a null id; a package not
        // found among plugin services reports code 32801 with the caller's id.
        if (TextUtils.isEmpty(packageName)) {
            Logging.i(TAG, "processInstallExistApkPlugin packageName is empty");
            noticeEventMessage(1000, 32800, null, callback);
            return;
        }

        // 校验APK插件是否已安装
        if (checkApkPluginInstall(packageName)) {
            if (null != callback) {
                // The callback is stored before processAppInstallEvent so its loader callback can
                // find it by package name and report the install result.
                mApkEventCallbackMap.put(packageName, callback);
            }
            processAppInstallEvent(packageName);
        } else {
            Logging.i(TAG, "processInstallExistApkPlugin apk not install");
            noticeEventMessage(1000, 32801, pluginId, callback);
        }
    }

    /**
     * 安装插件包
     *
     * @param pluginPath 插件包存储路径
     * @param pluginId   插件ID
     * @param callback   插件监听事件
     */
    private void processInstallPlugin(String pluginPath, String pluginId, PluginEventCallback callback) {
        // Validates in a fixed order: path present, descriptor readable, version accepted by the
        // loader, descriptor matching the requested id. Each failure sends event 1000 with its own
        // code, and the three checks after the path check also delete the downloaded file.
        if (TextUtils.isEmpty(pluginPath)) {
            Logging.i(TAG, "processInstallPlugin pluginPath is null");
            // 回调监听事件
            noticeEventMessage(1000, 32769, pluginId, callback);
            return;
        }

        // 加载插件zip文件。
        if (null != mPluginLoader) {
            // With no loader set, nothing happens at all and the callback gets no event.
            PluginInfo pluginInfo = mPluginLoader.loadZipPluginInfo(pluginPath);
            if (pluginInfo == null) {
                Logging.i(TAG, "processInstallPlugin plugin info is null");
                // 回调监听事件
                noticeEventMessage(1000, 32771, pluginId, callback);
                FileManager.deleteFileFromPath(pluginPath); // 删除无用的插件apk文件
                return;
            }
            // 检查插件版本号
            if (!mPluginLoader.checkPluginVersion(pluginInfo)) {
                Logging.i(TAG, "processInstallPlugin version check error");
                // 回调监听事件
                noticeEventMessage(1000, 32772, pluginId, callback);
                // 删除无用的插件apk文件
                FileManager.deleteFileFromPath(pluginPath);
                return;
            }
            // DCL安全校验
            if (!mPluginLoader.checkPluginInfo(pluginId, pluginInfo)) {
                Logging.i(TAG, "processInstallPlugin check plugin info error");
                // 回调监听事件
                noticeEventMessage(1000, 32771, pluginId, callback);
                // 删除无用的apk文件
                FileManager.deleteFileFromPath(pluginPath);
                return;
            }

            // 获取插件关联信息
            PluginSummary pluginSummary = pluginInfo.getPluginSummary();
            // 插件包名
            String packageName = pluginSummary.getPackageName();
            // 检测插件类型是否为自定义
            if (packageName.equals(CustomConstant.PACKAGE_NAME)) {
                // cahce插件
                if (null != mPluginLoader) {
                    // 检测插件缓存中是否存在
                    IPlugin cache = mPluginLoader.getPluginCache(pluginId);
                    // An existing cached copy is replaced only when the new package has a higher
                    // version or the cached one is not running; otherwise the install ends with
                    // code 32772 and the cached plugin is left as it is.
                    if (cache != null) {
                        // 检测版本号
                        boolean installVersionBool = checkInstallVersion(pluginId, pluginInfo);
                        // State 3 is the running state set by processStartPlugin. When the install
                        // goes ahead, the stop call below sends its own event 1002 to the same
                        // callback, with code 32777 if the cached plugin was not running.
                        boolean runningPlugin = cache.getPluginState() == 3;
                        // cache插件版本 >= 安装插件版本 且插件状态为运行态，则终止插件安装
                        if (!installVersionBool && runningPlugin) {
                            Logging.i(TAG, "processInstallPlugin cache version >= install version");
                            // 回调监听事件
                            noticeEventMessage(1000, 32772, pluginId, callback);
                            return;
                        }
                        // 停止已有插件
                        processStopPlugin(pluginId, callback);
                    }
                }

                // Free ROM space is checked before any files are installed; too little space
                // reports code 32770.
                if (!PluginFileHelper.isRomAvailSpaceEnough()) {
                    Logging.i(TAG, "processInstallPlugin rom space not enough");
                    // 回调监听事件
                    noticeEventMessage(1000, 32770, pluginId, callback);
                    return;
                }

                // needRetry is the last loop index, so installAndCreatePlugin is tried at most
                // twice (i = 0 and 1). A 32768 result reports event 1000, then starts the plugin,
                // which sends event 1001, and leaves the loop; only a failure on the second try
                // reports its code and removes the installed files.
                int needRetry = 1;
                // 安装并创建插件
                for (int i = 0; i <= needRetry; ++i) {
                    // 安装并创建插件
                    int result = installAndCreatePlugin(pluginSummary.getId(), pluginInfo, pluginPath, pluginId, callback);
                    if (result == 32768) {
                        // 回调监听事件
                        noticeEventMessage(1000, 32768, pluginId, callback);
                        // 启动插件
                        processStartPlugin(pluginId, callback);
                        break;
                    } else {
                        if (i == needRetry) {
                            // 回调监听事件
                            noticeEventMessage(1000, result, pluginId, callback);
                            mPluginInstaller.deleteInstallPlugin(pluginPath, pluginInfo);
                        }
                    }
                }
            } else if (packageName.equals("com.iflytek.html")) {
                // html插件
                if (TextUtils.isEmpty(pluginInfo.getPluginSummary().getId())) {
                    // 回调监听事件
                    noticeEventMessage(1000, 32771, pluginId, callback);
                    return;
                }
                // HTML branch: an existing install directory is reinstalled only when the new
                // package is newer. Example: a plugin.ini at version 2 and a package at version 3
                // reinstall; a package at version 2 or lower keeps the directory and only records
                // its path again.
                String htmlPath = null;
                // 安装路径文件如果存在
                if (FileManager.checkFileExist(pluginSummary.getInstallPath())) {
                    // 判断是否需要更新html插件
                    if (checkHtmlPluginVersion(pluginSummary.getInstallPath(), pluginInfo)) {
                        // 安装最新版本
                        htmlPath = processInstallHtml(pluginPath, pluginInfo, callback);
                    } else {
                        // 使用缓存插件
                        htmlPath = pluginSummary.getInstallPath();
                    }
                } else {
                    // 首次安装|需要重新安装
                    htmlPath = processInstallHtml(pluginPath, pluginInfo, callback);
                }
                // An empty path means processInstallHtml did not succeed and has already reported
                // any failure it could, so no success event is sent and no path is stored.
                if (null != htmlPath && !TextUtils.isEmpty(htmlPath)) {
                    IflySetting.getInstance().setSetting(String.valueOf(pluginId), htmlPath);
                    // 回调监听事件
                    noticeEventMessage(1000, 32768, pluginId, callback);
                }
            } else {
                // 监听apk安装
                if (null != callback) {
                    // APK branch: the callback waits in mApkEventCallbackMap under the package
                    // name. An installed package is handled now by processInstalledApk; otherwise
                    // the system installer opens and the result is reported only after the
                    // package-add broadcast reaches handleAppChanged and then
                    // processAppInstallEvent.
                    mApkEventCallbackMap.put(packageName, callback);
                }
                if (checkApkPluginInstall(packageName)) {
                    processInstalledApk(pluginPath, pluginInfo, callback);
                } else {
                    installApp(pluginPath);
                }
            }
        }
    }

    /**
     * 判断是否需要重新安装html插件
     *
     * @param installPath html插件安装路径
     * @param pluginInfo  插件信息
     * @return true 需要重新安装, false 不需要安装
     */
    private boolean checkHtmlPluginVersion(String installPath, PluginInfo pluginInfo) {
        // The installed copy's descriptor is read from plugin.ini at the root of its install path;
        // true means the new package's version is strictly higher and it must be installed.
        String pluginIniPath = installPath + "/plugin.ini";
        // 获取缓存中插件信息
        PluginInfo cachePluginInfo = mPluginLoader.getHtmlPluginIniInfo(pluginIniPath);
        // 缓存中html插件版本 < 得到的html插件最新版本|本地版本
        return mPluginLoader.getPluginVersion(cachePluginInfo) < mPluginLoader.getPluginVersion(pluginInfo);
    }

    /**
     * 安装html插件
     *
     * @param pluginPath 下载的html插件路径
     * @param pluginInfo 插件信息
     * @param callback   监听器
     * @return 安装路径，安装失败返回空字符串
     */
    private String processInstallHtml(String pluginPath, PluginInfo pluginInfo, PluginEventCallback callback) {
        // Returns the summary's install path when the installer returns 32768, and an empty string
        // otherwise; with no installer set it returns empty without any event. On failure the
        // install directory is deleted and event 1000 with 32771 is sent, but only when the
        // summary has a path.
        String installPath = "";
        if (null == mPluginInstaller) return installPath;
        // 处理html插件安装
        int installResult = mPluginInstaller.handleInstallPlugin(pluginPath, pluginInfo);
        PluginSummary pluginSummary = pluginInfo.getPluginSummary();
        if (installResult == 32768) {
            installPath = pluginSummary.getInstallPath();
        } else {
            // html插件安装失败，则删除安装目录。
            if (null != pluginSummary) {
                if (!TextUtils.isEmpty(pluginSummary.getInstallPath())) {
                    FileManager.deleteFileFromPath(pluginSummary.getInstallPath());
                    noticeEventMessage(1000, 32771, pluginSummary.getId(), callback);
                }
            }
        }
        return installPath;
    }

    /**
     * 安装并创建插件
     *
     * @param installId   插件安装ID，暂时因为和DCL里的进行对应，实际不用处理
     * @param pluginInfo  插件信息类：PluginInfo
     * @param pluginPath  下载存储的插件路径
     * @param pluginType 插件的自定义ID，对应云平台插件Id
     * @param callback    监听器
     * @return 错误码
     */
    private int installAndCreatePlugin(String installId, PluginInfo pluginInfo, String pluginPath, String pluginType, PluginEventCallback callback) {
        // dex2opt处理、so文件处理
        if (null != mPluginInstaller) {
            // Copies and prepares the package files through the installer; any code other than
            // 32768 clears the installer's ROM cache for this plugin and goes back to the retry
            // loop.
            int installResult = mPluginInstaller.handleInstallPlugin(pluginPath, pluginInfo);
            // 安装失败，返回错误码，则删除已下载的插件文件
            if (installResult != 32768) {
                mPluginInstaller.deleteRomPluginCache(pluginInfo);
                return installResult;
            }
        }

        // 插件创建
        if (null != mPluginInstaller) {
            // The new plugin gets a PluginContextImpl tied to the caller's id and enters the pool
            // in state 1 without being started; processInstallPlugin starts it after a 32768
            // result. A null plugin clears the loader's ROM files and returns 32789.
            IPlugin plugin = mPluginInstaller.createPlugin(pluginInfo, new PluginContextImpl(mContext, mPluginLoader, pluginType));
            if (plugin != null) {
                // 初始状态为安装态
                mPluginLoader.setPluginState(1, plugin);
                // 插件信息写入插件池
                mPluginLoader.addPluginCache(plugin);
                return 32768;
            } else {
                mPluginInstaller.deleteRomPluginLoader(pluginInfo);
                return 32789;
            }
        }
        // 33024 is returned only when no installer is set.
        return 33024;
    }

    /**
     * 启动插件
     *
     * @param pluginId parent plugin id
     * @param callback plugin event callback
     */
    private void processStartPlugin(String pluginId, PluginEventCallback callback) {
        if (null == mPluginLoader) {
            return;
        }

        // A plugin missing from the pool reports event 1001 with code 32786; one already in state
        // 2 or 3 reports 32777 and is left untouched.
        Plugin cachePlugin = mPluginLoader.getPluginCache(pluginId);
        if (cachePlugin == null) {
            Logging.i(TAG, "processStartPlugin no cache plugin");
            // 回调监听事件
            noticeEventMessage(1001, 32786, pluginId, callback);
            return;
        }

        // 是已启动或运行态，直接返回
        if (cachePlugin.getPluginState() == 2
                || cachePlugin.getPluginState() == 3) {
            // 回调监听事件
            noticeEventMessage(1001, 32777, pluginId, callback);
            return;
        }

        // 设置为运行态
        mPluginLoader.setPluginState(3, cachePlugin);

        // 重写插件缓存中此plugin，对应classLoader对象的缓存
        if (cachePlugin.getIsAPkPlugin()) {
            // Apk插件不需要重新加载创建缓存
            mPluginLoader.updatePluginCache(cachePlugin);
        } else {
            // Non-APK plugins register their abilities through the installer, and the returned
            // plugin replaces the pooled entry; APK plugins are written back as they are. State 3
            // is set before this, so the stored entry is already running.
            mPluginLoader.updatePluginCache(mPluginInstaller.registPluginAbilities(cachePlugin));
        }

        // 回调监听事件
        noticeEventMessage(1001, 32768, pluginId, callback);

        // 已运行态，则需要通知注册者。
        Message message = mNoticeHandler.obtainMessage(MSG_NOTICE_REGISTRAR, 1, 0, getNoticeObserver(1001, cachePlugin));
        // Sent after the 32768 event on the same notice handler, so the caller's callback runs
        // before observers receive the enable notice (arg1 1).
        message.sendToTarget();
    }

    /**
     * 停止插件
     *
     * @param pluginId parent plugin id
     * @param callback plugin event callback
     */
    private void processStopPlugin(String pluginId, PluginEventCallback callback) {
        if (null == mPluginLoader) return;

        // Only a plugin in state 3 can be stopped; any other state reports 32777 and a missing
        // plugin 32786, both as event 1002. A stopped plugin moves to state 4, has its abilities
        // unregistered through the loader unless it is an APK plugin, and observers get a disable
        // notice (arg1 0) after the caller's callback.
        IPlugin cachePlugin = mPluginLoader.getPluginCache(pluginId);
        if (cachePlugin != null) {
            if (cachePlugin.getPluginState() != 3) {
                // 查询的插件没有处于运行态
                noticeEventMessage(1002, 32777, pluginId, callback);
                return;
            }
            // 设置为停用态
            mPluginLoader.setPluginState(4, cachePlugin);

            // 重写插件缓存中此plugin，对应classLoader对象的缓存
            if (cachePlugin.getIsAPkPlugin()) {
                mPluginLoader.updatePluginCache(cachePlugin);
            } else {
                mPluginLoader.updatePluginCache(mPluginLoader.unRegistPluginAbilities(cachePlugin));
            }

            // 回调监听事件
            noticeEventMessage(1002, 32768, pluginId, callback);
            // 该插件状态已停用，需要通知相关注册者。
            Message message = mNoticeHandler.obtainMessage(MSG_NOTICE_REGISTRAR, 0, 0, getNoticeObserver(1002, cachePlugin));
            message.sendToTarget();
        } else {
            Logging.i(TAG, "processStartPlugin no cache plugin");
            // 回调监听事件
            noticeEventMessage(1002, 32786, pluginId, callback);
        }
    }

    /*
     * 加载存储的插件包
     * */
    private void processLoadPlugins(PluginEventCallback callback) {
        // Rebuilds the pool from stored records. Unlike the queries it takes mLock with a blocking
        // lock(), so while it runs every tryLock-guarded query returns its default at once.
        // Records for the host's package are loaded from their stored files; all others are APK
        // plugins and go through loadApkPlugin.
        if (null == mPluginLoader) return;

        // 获取数据库中存储的插件列表信息
        mLock.lock();
        try {
            List<PluginSqlInfo> sqlList = mPluginLoader.queryPluginSqlInfo();
            if (sqlList != null && sqlList.size() > 0) {
                for (PluginSqlInfo sqlInfo : sqlList) {
                    String pkg = sqlInfo.getPackageName();
                    // APK插件生成的PluginInfo，由于APK是识别插件信息为RemoteService，而这里主要是缓存Plugin实现类。
                    if (!TextUtils.isEmpty(pkg) && pkg.equals(CustomConstant.PACKAGE_NAME)) {
                        // 获取对应的插件信息类
                        PluginInfo pluginInfo = mPluginLoader.loadPluginInfo(sqlInfo);
                        loadPluginImpl(sqlInfo, pluginInfo, false, callback);
                    } else {
                        loadApkPlugin(sqlInfo, callback);
                    }
                }
            }
        } finally {
            mLock.unlock();
        }

        // Notices are queued only after the lock is released, and mLoadFinish is set even if some
        // records failed to load.
        notifyLoadPlugins(callback);

        mLoadFinish = true;
    }

    /**
     * Every pooled plugin gets a registrar notice with event 1004: arg1 1 (enable) for state 3 and
     * 0 (disable) for any other state. One final event 1004 with code 32768 and a null id then
     * tells the caller the load has finished.
     */
    private void notifyLoadPlugins(PluginEventCallback callback) {
        // 检测是否有数据加载到插件池中
        List<IPlugin> cacheList = mPluginLoader.getAllPlugins();
        if (cacheList != null && cacheList.size() > 0) {
            for (IPlugin cache : cacheList) {
                Logging.d(TAG, "processLoadPlugins plugin type = " + cache.getPluginId()
                        + " plugin state = " + cache.getPluginState());
                int stateAct = 0;
                if (cache.getPluginState() == 3) {
                    stateAct = 1;
                }
                // 新插件加入缓存池中，通知插件加载管理类
                Message message = mNoticeHandler.obtainMessage(MSG_NOTICE_REGISTRAR, stateAct, 0, getNoticeObserver(1004, cache));
                message.sendToTarget();
            }
        }
        // 回调监听事件
        noticeEventMessage(1004, 32768, null, callback);
    }

    /*
     * 同步加载存储的插件包
     * */
    private int syncProcessLoadPlugin(String pluginId) {
        // Synchronous load of one id. No stored record returns 32784; a record for another
        // package, an APK plugin, returns 32793 without loading; no loader returns 33024;
        // otherwise the code from loadPluginImpl, whose events reach no callback because it is
        // passed null.
        if (null != mPluginLoader) {
            PluginSqlInfo sqlInfo = mPluginLoader.queryPluginSqlinfo(pluginId);

            if (sqlInfo == null) {
                return 32784;
            }

            String pkg = sqlInfo.getPackageName();
            if (!TextUtils.isEmpty(pkg) && pkg.equals(CustomConstant.PACKAGE_NAME)) {
                PluginInfo pluginInfo = mPluginLoader.loadPluginInfo(sqlInfo);
                return loadPluginImpl(sqlInfo, pluginInfo, false, null);
            } else {
                return 32793;
            }
        }
        return 33024;
    }

    /*
     * 加载安装的APK插件包
     * */
    private void loadApkPlugin(final PluginSqlInfo sqlInfo, final PluginEventCallback callback) {
        // A record whose package is no longer installed is skipped without an event, since
        // getApplicationInfo then returns null. Otherwise the loader resolves the package's plugin
        // service through an Intent whose category is the package name, and loadPluginImpl runs
        // from the loader's callback with isInstalledApk set.
        final String pkg = sqlInfo.getPackageName();
        ApplicationInfo info = getApplicationInfo(pkg);
        if (info != null) {
            // 获取已安装的APK插件
            Intent intent = new Intent("com.iflytek.framework.action.remote");
            intent.addCategory(pkg);
            mPluginLoader.loadInstalledApkPluginInfo(intent, new PluginLoader.onGetApkPluginCallback() {

                @Override
                public void onGetPlugin(PluginInfo remotePluginInfo) {
                    loadPluginImpl(sqlInfo, remotePluginInfo, true, callback);
                }
            });
        }
    }

    /*
     * 加载插件实现
     * */
    private int loadPluginImpl(PluginSqlInfo sqlInfo, PluginInfo pluginInfo, boolean isInstalledApk, PluginEventCallback callback) {
        // 检测是否有PluginInfo加载，如没有通知加载错误。
        if (pluginInfo == null) {
            // 回调监听事件
            noticeEventMessage(1004, 32785, null, callback);
            // A record that yields no descriptor is purged: event 1004 with 32785, the stored row
            // deleted, and the package file deleted too unless the record is an installed APK.
            mPluginLoader.deleteSqlPluginCache(sqlInfo.getPluginId());
            if (!isInstalledApk) {
                FileManager.deleteFileFromPath(sqlInfo.getPluginPath()); // 删除不适用的apk插件
            }
            return 32785;
        }

        // 检查插件版本号，低于宿主框架版本的插件不予承载
        if (!mPluginLoader.checkPluginVersion(pluginInfo)) {
            // 回调监听事件
            noticeEventMessage(1004, 32772, null, callback);
            // 删除无用的插件数据库存储信息
            mPluginLoader.deleteSqlPluginCache(sqlInfo.getPluginId());
            if (!isInstalledApk) {
                FileManager.deleteFileFromPath(sqlInfo.getPluginPath()); // 删除不适用的apk插件
            }
            return 32772;
        }

        // 检查数据库表中的信息与loader中的信息是否一致，一致才继续，否则将PluginInfo表信息更新为综合优化之后的。
        if (!mPluginLoader.checkSqlPluginInfo(pluginInfo, sqlInfo)) {
            // When the stored row and the descriptor disagree, the row is rewritten from the
            // descriptor while keeping the stored state.
            mPluginLoader.updateSqlPlugin(pluginInfo, sqlInfo.getPluignState());
        }

        // 插件实例化
        if (mPluginInstaller != null) {
            Plugin plugin = null;
            // APK plugins are created without a plugin context; file-based ones get a
            // PluginContextImpl bound to the stored id.
            if (isInstalledApk) {
                plugin = mPluginInstaller.createApkPlugin(pluginInfo);
            } else {
                plugin = mPluginInstaller.createPlugin(pluginInfo, new PluginContextImpl(mContext, mPluginLoader, sqlInfo.getPluginId()));
            }
            if (plugin == null) {
                // 回调监听事件
                noticeEventMessage(1004, 32789, "", callback);
                // 删除无用的插件数据库存储信息
                mPluginLoader.deleteSqlPluginCache(sqlInfo.getPluginId());
                if (!isInstalledApk) {
                    FileManager.deleteFileFromPath(sqlInfo.getPluginPath()); // 删除不适用的apk插件
                }
                return 32789;
            }

            // The stored state is restored as it is, and only state 3 registers abilities, so a
            // plugin that was stopped or only installed before the reload stays inactive.
            int pluginstate = sqlInfo.getPluignState();
            mPluginLoader.setPluginState(pluginstate, plugin);
            mPluginLoader.addPluginCache(plugin); // 保存到缓存池中
            // 运行态调用ability注册服务
            if (pluginstate == 3) {
                // 注册能力
                mPluginInstaller.registPluginAbilities(plugin);
            }
        }

        return 32768;
    }

    /**
     * 删除插件
     *
     * @param pluginId parent plugin id
     * @param callback plugin event callback
     */
    private void processDeletePlugin(String pluginId, PluginEventCallback callback) {
        // Reports its result as event 1003. For a pooled non-APK plugin, the stop step sends event
        // 1002 first (32777 if it was not running); the plugin is then set to state 2 and dropped
        // from the pool, and event 1003 with 32768 follows.
        if (null == mPluginLoader) return;

        IPlugin cachePlugin = mPluginLoader.getPluginCache(pluginId);
        if (cachePlugin == null) {// plugin pool not contain plugin

            // A plugin not in the pool may still be an HTML plugin: a non-empty load path means
            // its install directory is deleted and its setting cleared, reporting 32768; otherwise
            // 32786.
            String loadPath = getHtmlLoadPath(pluginId);
            if (!TextUtils.isEmpty(loadPath)) {
                FileManager.deleteFileFromPath(PluginFileHelper.getHtmlInstallPath(pluginId));
                IflySetting.getInstance().setSetting(String.valueOf(pluginId), "");
                // 回调监听事件
                noticeEventMessage(1003, 32768, pluginId, callback);
            } else {
                // 回调监听事件
                noticeEventMessage(1003, 32786, pluginId, callback);
            }
            return;
        }

        // 判断是否是APK插件
        if (cachePlugin.getIsAPkPlugin()) {
            // APK插件需要先卸载APK包
            mApkEventCallbackMap.put(cachePlugin.getPluginPackageName(), callback);
            // APK plugins are only handed to the system uninstaller here; the callback waits under
            // the package name until the removal broadcast leads to processApkDelete, which sends
            // the delete event.
            unInstallApp(cachePlugin.getPluginPackageName());
        } else {
            // 停止插件
            processStopPlugin(pluginId, callback);
            // 更新插件状态为卸载态
            mPluginLoader.setPluginState(2, cachePlugin);
            // 删除插入插件池缓存
            mPluginLoader.deletePluginCache(cachePlugin);
            // 回调监听事件
            noticeEventMessage(1003, 32768, pluginId, callback);
        }
    }

    /**
     * 处理已安装APK插件
     *
     * @param pluginPath 插件包存储路径
     * @param pluginInfo 插件包信息
     * @param callback   自定义接口
     */
    private void processInstalledApk(String pluginPath, PluginInfo pluginInfo, PluginEventCallback callback) {
        // 获取插件唯一标识
        String id = pluginInfo.getPluginSummary().getId();
        // 获取插件包名
        String packageName = pluginInfo.getPluginSummary().getPackageName();
        // plugin缓存池中没有该插件
        if (null == mPluginLoader) {
            return;
        }
        // A package not yet in the pool is registered from the installed APK at once; a pooled one
        // is upgraded through the system installer only if the new version is higher, otherwise
        // event 1000 with 32772 is sent.
        if (mPluginLoader.getPluginCache(id) == null) {
            processAppInstallEvent(packageName);
        } else {
            if (null != mPluginLoader) {
                // 获取缓存插件
                IPlugin cachePlugin = mPluginLoader.getPluginCache(id);
                // 比较版本号大小
                if (cachePlugin != null) {
                    if (!checkInstallVersion(id, pluginInfo)) {// 缓存插件版本不低于安装插件版本
                        Logging.i(TAG, "processInstalledApk cache version >= install version");
                        // 回调监听事件
                        noticeEventMessage(1000, 32772, id, callback);
                        return;
                    }
                    // 安装APK插件包
                    installApp(pluginPath);
                }
            }
        }
    }

    /**
     * 安装插件APP
     *
     * @param appFilePath APK插件文件存储路径
     */
    public void installApp(String appFilePath) {
        // Only a null path is rejected here, and installApplication rejects an empty one. The
        // install itself happens in the system installer activity, and its completion is learned
        // only from the package-add broadcast.
        if (appFilePath == null) {
            Logging.d(TAG, "installDownloadApp | file path is null");
            return;
        }
        installApplication(mContext, appFilePath);
    }

    /**
     * 安装APK插件
     *
     * @param context  上下文App
     * @param filePath App路径
     */
    private void installApplication(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        // The content URI comes from UriUtil for the given file; any exception from startActivity
        // is caught and ignored.
        Intent iInstall = new Intent(Intent.ACTION_VIEW);
        // From 7.0 on a file:// uri may not leave the app: the installer reads the package through
        // the app's FileProvider, with read permission granted.
        iInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        iInstall.setDataAndType(UriUtil.getUriFromFile(context, new File(filePath)),
                "application/vnd.android.package-archive");
        try {
            context.startActivity(iInstall);
        } catch (Exception e) {
        }
    }

    /**
     * 卸载APP
     *
     * @param packageName APP包名
     */
    public void unInstallApp(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            Logging.d(TAG, "unInstallApp | packageName is null");
            return;
        }
        try {
            // A package: URI with ACTION_DELETE opens the system uninstall confirmation; starting
            // an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            Uri uri = Uri.parse("package:" + packageName);
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, uri);
            uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(uninstallIntent);
        } catch (Exception e) {
            Logging.e(TAG, "", e);
        }
    }

    /**
     * 处理应用安装事件
     *
     * @param packageName 包名
     */
    private void processAppInstallEvent(final String packageName) {
        // Turns an installed package into a pooled plugin. Both loader and installer must be set,
        // and the package must resolve to a plugin service; otherwise the method returns without
        // an event.
        if (TextUtils.isEmpty(packageName)) {
            Logging.i(TAG, "processApkInstall packageName is null");
            return;
        }
        if (null == mPluginLoader || null == mPluginInstaller) {
            return;
        }

        ResolveInfo info = mPluginLoader.queryApkPluginResolveInfo(packageName);
        if (info != null && !TextUtils.isEmpty(packageName)) {
            Intent pluginIntent = new Intent("com.iflytek.framework.action.remote");
            pluginIntent.addCategory(packageName);
            mPluginLoader.loadInstalledApkPluginInfo(pluginIntent, new PluginLoader.onGetApkPluginCallback() {
                @Override
                public void onGetPlugin(PluginInfo pluginInfo) {
                    Logging.d(TAG, "onGetPlugin");
                    // 获取对应packagename的对应监听
                    PluginEventCallback callback = mApkEventCallbackMap.get(packageName);
                    if (pluginInfo == null) {
                        noticeEventMessage(1000, 32771, "", callback);
                        // 删除对应包名的监听
                        mApkEventCallbackMap.remove(packageName);
                        return;
                    }

                    PluginSummary pluginSummary = pluginInfo.getPluginSummary();
                    if (pluginSummary != null) {
                        String id = pluginSummary.getId();
                        installApkImpl(id, pluginInfo, callback);
                        // 删除对应包名的监听
                        mApkEventCallbackMap.remove(packageName);
                    }
                }
            });
        }
    }

    /**
     * 安装APK插件
     *
     * @param pluginType   插件ID字段
     * @param pluginInfo  插件信息
     * @param callback    安装回调接口
     */
    private void installApkImpl(String pluginType, PluginInfo pluginInfo, PluginEventCallback callback) {
        // A descriptor refused by the loader's version check, or one no newer than a pooled copy,
        // is rejected with 32772. Otherwise any pooled copy is stopped first (event 1002), then
        // the new plugin enters the pool in state 1, reports event 1000 with 32768 and is started,
        // which sends event 1001.
        if (!mPluginLoader.checkPluginVersion(pluginInfo)) {
            Logging.i(TAG, "processApkInstall version check error");
            noticeEventMessage(1000, 32772, pluginType, callback);
            return;
        }

        // 检测是否有该插件缓存
        IPlugin cachePlugin = mPluginLoader.getPluginCache(pluginType);
        // 缓存池有相同id的plugin缓存
        if (cachePlugin != null) {
            if (!checkInstallVersion(pluginType, pluginInfo)) {// 缓存插件版本不低于安装插件版本
                Logging.i(TAG, "processInstallPlugin cache version > install version");
                // 回调监听事件
                noticeEventMessage(1000, 32772, pluginType, callback);
                return;
            }
            // 停止原有插件
            processStopPlugin(pluginType, callback);
        }

        // 插件实例化
        IPlugin newPlugin = mPluginInstaller.createApkPlugin(pluginInfo);
        if (newPlugin != null) {
            mPluginLoader.setPluginState(1, newPlugin);

            mPluginLoader.addPluginCache(newPlugin);
            // 回调监听事件
            noticeEventMessage(1000, 32768, pluginType, callback);
            // 运行该插件
            processStartPlugin(newPlugin.getPluginId(), callback);
        }
    }

    /**
     * The host's own package is ignored. Each pooled plugin of the removed package is stopped,
     * reported deleted (1003, 32768), set to state 2, removed from the pool and finalized; all
     * share the one callback stored for the package, which is dropped afterwards.
     */
    private void processApkDelete(String packageName) {
        if (TextUtils.isEmpty(packageName) || packageName.equals(CustomConstant.PACKAGE_NAME)) {
            Logging.i(TAG, "processApkDelete packageName is empty or com.iflytek.cmcc");
            return;
        }
        // plugin缓存池中是否包含该插件
        if (null != mPluginLoader) {
            List<IPlugin> pluginList = mPluginLoader.queryPlugin(packageName);
            if (pluginList != null && pluginList.size() > 0) {
                for (IPlugin plugin : pluginList) {
                    // 获取对应packagename的对应监听
                    PluginEventCallback callback = mApkEventCallbackMap.get(packageName);
                    // 停用
                    processStopPlugin(plugin.getPluginId(), callback);
                    noticeEventMessage(1003, 32768, plugin.getPluginId(), callback);
                    mPluginLoader.setPluginState(2, plugin);
                    mPluginLoader.deletePluginCache(plugin);
                    plugin.finalizePlugin();
                }
                mApkEventCallbackMap.remove(packageName);
            }
        }
    }

    /**
     * 校验安装插件版本
     *
     * @param pluginType 插件ID字段
     * @param pluginInfo 插件信息类:PluginInfo
     * @return true:安装，false:不安装
     */
    private boolean checkInstallVersion(String pluginType, PluginInfo pluginInfo) {
        // Example: a pooled version 3 against a package version 4 returns true; equal versions
        // return false, so reinstalling the same version is refused.
        int cacheVersion = mPluginLoader.getCachePluginVersion(pluginType);
        // 安装插件最新版本
        int installVersion = mPluginLoader.getPluginVersion(pluginInfo);
        return cacheVersion < installVersion;
    }

    // 判断APK插件是否已经安装
    private boolean checkApkPluginInstall(String packageName) {
        // Scans every service the loader resolves as a plugin and compares
        // serviceInfo.packageName; the first match returns true. An empty name or an unset loader
        // gives false.
        if (null != mPluginLoader) {
            List<ResolveInfo> pluginList = mPluginLoader.queryApkPluginResolveInfo();
            if (pluginList != null && pluginList.size() > 0) {
                for (ResolveInfo info : pluginList) {
                    if (!TextUtils.isEmpty(packageName) && packageName.equals(info.serviceInfo.packageName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 根据包名获取应用信息
     *
     * @param packageName 包名
     * @return 应用信息类对象:ApplicationInfo
     */
    private ApplicationInfo getApplicationInfo(String packageName) {
        // loadApkPlugin uses this to skip records whose package is gone: for an unknown package
        // getApplicationInfo throws NameNotFoundException, which is logged here and turned into
        // null.
        if (packageName == null) {
            DebugLog.d(TAG, "packageName is null");
            return null;
        }

        ApplicationInfo applicationInfo = null;
        PackageManager sPackageManager = mContext.getPackageManager();
        if (sPackageManager != null) {
            try {
                applicationInfo = sPackageManager.getApplicationInfo(packageName, 0);
            } catch (Exception e) {
                DebugLog.e(TAG, "getApplicationInfo()", e);
            }
        }
        return applicationInfo;
    }
}
