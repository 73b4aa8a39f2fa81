/*
 * A single shared registry maps each plugin ID to a copy-on-write list of observers. Callers add
 * or remove observers per ID, and the two notify methods walk that ID's list, calling
 * onPluginEnable or onPluginDisable on each observer in the order they were added. An ID's list is
 * created on its first registration, and no code here removes it from the map, even once it is
 * empty.
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.internal;

import com.iflytek.mobileXCorebusiness.pluginFramework.interfaces.IPlugin;
import com.iflytek.mobileXCorebusiness.pluginFramework.interfaces.PluginStateObserver;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 插件状态观察者登记：按插件 ID 登记，插件进入或离开运行态时通知该 ID 下的观察者
 */
final class PluginRegisterImpl {

    private static final PluginRegisterImpl INSTANCE = new PluginRegisterImpl();

    /**
     * Only CopyOnWriteArrayList instances are ever put here, which is what makes the cast in
     * registPluginStateObserver hold.
     */
    private final ConcurrentHashMap<String, List<PluginStateObserver>> mObservers =
            new ConcurrentHashMap<String, List<PluginStateObserver>>();

    static PluginRegisterImpl getInstance() {
        return INSTANCE;
    }

    private PluginRegisterImpl() {
    }

    /**
     * 同一观察者在同一 ID 下只登记一次，重复登记返回 false
     */
    boolean registPluginStateObserver(String pluginType, PluginStateObserver observer) {
        if (pluginType == null || observer == null) {
            return false;
        }
        List<PluginStateObserver> list = mObservers.get(pluginType);
        if (list == null) {
            // Two threads may both see null here; putIfAbsent keeps only the first list, and
            // re-reading with get makes both threads add to that same stored list.
            mObservers.putIfAbsent(pluginType, new CopyOnWriteArrayList<PluginStateObserver>());
            list = mObservers.get(pluginType);
        }
        // addIfAbsent checks and adds in one atomic step, so concurrent duplicate registrations
        // still leave one entry.
        return ((CopyOnWriteArrayList<PluginStateObserver>) list).addIfAbsent(observer);
    }

    boolean unRegistPluginStateObserver(String pluginType, PluginStateObserver observer) {
        if (pluginType == null) {
            return false;
        }
        List<PluginStateObserver> list = mObservers.get(pluginType);
        // Returns false for an unknown ID or an observer that was never added; a null observer is
        // never found, because registration rejects null.
        return list != null && list.remove(observer);
    }

    void notifyPluginEnableChanged(String pluginId, IPlugin plugin, int event) {
        List<PluginStateObserver> list = pluginId == null ? null : mObservers.get(pluginId);
        if (list != null) {
            // Iteration runs over a snapshot of the list, so observers added or removed during a
            // callback take effect only from the next notification, and no
            // ConcurrentModificationException occurs.
            for (PluginStateObserver observer : list) {
                observer.onPluginEnable(pluginId, plugin, event);
            }
        }
    }

    void notiflyPluginDisableChanged(String pluginId, IPlugin plugin, int event) {
        List<PluginStateObserver> list = pluginId == null ? null : mObservers.get(pluginId);
        if (list != null) {
            for (PluginStateObserver observer : list) {
                observer.onPluginDisable(pluginId, plugin, event);
            }
        }
    }
}
