/*
 * Sends Activity, Fragment, memory, configuration and network events to every running plugin of
 * one engine. Activity and fragment events are passed on only when their source is the exact
 * container object the engine holds, so this object can be registered for all activities or
 * fragments and ignore other screens. When the container is destroyed, plugins hear
 * onContainerDestroyed first and then the engine's onDestroy runs. Memory, configuration and
 * network events have no container check and reach the plugins whenever they are delivered.
 */
package com.iflytek.hydra.framework;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.Collection;
import java.util.HashSet;

/*
 * 本类主要用于监听容器生命周期,并且向每个插件进行分发
 */
public class HydraContainerLifecycleCallbacks extends FragmentManager.FragmentLifecycleCallbacks
        implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2, NetStateChangeReceiver.NetStateChangeObserver{

    /**
     * Engine whose container and plugin manager are looked up again on every event rather than
     * cached.
     */
    private HydraEngine mEngine;

    public HydraContainerLifecycleCallbacks(HydraEngine hydraEngine) {
        mEngine = hydraEngine;
    }

    /**
     * Activity created maps to onContainerCreated for each running plugin, but only for the
     * engine's own container Activity.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (!checkContainer(activity)) {
            return;
        }

        Collection<HydraPlugin> plugins = getRunningPlugins();
        for (HydraPlugin plugin : plugins) {
            plugin.onContainerCreated();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (!checkContainer(activity)) {
            return;
        }

        Collection<HydraPlugin> plugins = getRunningPlugins();
        for (HydraPlugin plugin : plugins) {
            plugin.onContainerStarted();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (!checkContainer(activity)) {
            return;
        }

        Collection<HydraPlugin> plugins = getRunningPlugins();
        for (HydraPlugin plugin : plugins) {
            plugin.onContainerResumed();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (!checkContainer(activity)) {
            return;
        }

        Collection<HydraPlugin> plugins = getRunningPlugins();
        for (HydraPlugin plugin : plugins) {
            plugin.onContainerPaused();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (!checkContainer(activity)) {
            return;
        }

        Collection<HydraPlugin> plugins = getRunningPlugins();
        for (HydraPlugin plugin : plugins) {
            plugin.onContainerStopped();
        }
    }

    /**
     * Saving instance state is not passed on to plugins.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (!checkContainer(activity)) {
            return;
        }

        Collection<HydraPlugin> plugins = getRunningPlugins();
        for (HydraPlugin plugin : plugins) {
            plugin.onContainerDestroyed();
        }

        // Runs after the plugin loop, so plugins get onContainerDestroyed while the engine has not
        // yet been torn down.
        mEngine.onDestroy();
    }

    /**
     * ComponentCallbacks2 events skip the container check and reach every running plugin.
     */
    @Override
    public void onTrimMemory(int level) {
        Collection<HydraPlugin> plugins = getRunningPlugins();
        for (HydraPlugin plugin : plugins) {
            plugin.onTrimMemory(level);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Collection<HydraPlugin> plugins = getRunningPlugins();
        for (HydraPlugin plugin : plugins) {
            plugin.onContainerConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onLowMemory() {
        Collection<HydraPlugin> plugins = getRunningPlugins();
        for (HydraPlugin plugin : plugins) {
            plugin.onLowMemory();
        }

    }

    /**
     * For a fragment container, created is signalled from onFragmentActivityCreated, which comes
     * after the host activity has been created, not from the fragment's own creation.
     */
    @Override
    public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        super.onFragmentActivityCreated(fm, f, savedInstanceState);
        if (!checkContainer(f)) {
            return;
        }

        Collection<HydraPlugin> plugins = getRunningPlugins();
        for (HydraPlugin plugin : plugins) {
            plugin.onContainerCreated();
        }
    }


    @Override
    public void onFragmentStarted(FragmentManager fm, Fragment f) {
        super.onFragmentStarted(fm, f);
        if (!checkContainer(f)) {
            return;
        }

        Collection<HydraPlugin> plugins = getRunningPlugins();
        for (HydraPlugin plugin : plugins) {
            plugin.onContainerStarted();
        }
    }

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f) {
        super.onFragmentResumed(fm, f);
        if (!checkContainer(f)) {
            return;
        }
        Collection<HydraPlugin> plugins = getRunningPlugins();
        for (HydraPlugin plugin : plugins) {
            plugin.onContainerResumed();
        }
    }

    @Override
    public void onFragmentPaused(FragmentManager fm, Fragment f) {
        super.onFragmentPaused(fm, f);
        if (!checkContainer(f)) {
            return;
        }

        Collection<HydraPlugin> plugins = getRunningPlugins();
        for (HydraPlugin plugin : plugins) {
            plugin.onContainerPaused();
        }
    }

    @Override
    public void onFragmentStopped(FragmentManager fm, Fragment f) {
        super.onFragmentStopped(fm, f);
        if (!checkContainer(f)) {
            return;
        }


        Collection<HydraPlugin> plugins = getRunningPlugins();
        for (HydraPlugin plugin : plugins) {
            plugin.onContainerStopped();
        }
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        super.onFragmentDestroyed(fm, f);
        if (!checkContainer(f)) {
            return;
        }


        Collection<HydraPlugin> plugins = getRunningPlugins();
        for (HydraPlugin plugin : plugins) {
            plugin.onContainerDestroyed();
        }

        // Same teardown order as onActivityDestroyed, with plugins first and then the engine.
        mEngine.onDestroy();
    }

    /**
     * Uses reference equality, so only the very instance the engine holds counts as the container.
     */
    private boolean checkContainer(Fragment fragment) {
        return mEngine.getWebViewContainer() == fragment;
    }

    private boolean checkContainer(Activity activity) {
        return mEngine.getWebViewContainer() == activity;
    }


    /**
     * Returns an empty set when the engine, its plugin manager or the running-plugin collection is
     * null, so every caller can loop without null checks.
     */
    private Collection<HydraPlugin> getRunningPlugins() {
        if (mEngine == null || mEngine.getPluginManager() == null || mEngine.getPluginManager().getRunningPlugins() == null || mEngine.getPluginManager().getRunningPlugins() == null) {
            return new HashSet<>();
        }

        return mEngine.getPluginManager().getRunningPlugins();
    }

    /**
     * Network changes reach all running plugins whatever the container's state.
     */
    @Override
    public void onNetDisconnected() {
        Collection<HydraPlugin> plugins = getRunningPlugins();
        for (HydraPlugin plugin : plugins) {
            plugin.onNetDisconnected();
        }
    }

    @Override
    public void onNetConnected(String extraInfo) {
        Collection<HydraPlugin> plugins = getRunningPlugins();
        for (HydraPlugin plugin : plugins) {
            plugin.onNetConnected(extraInfo);
        }
    }
}
