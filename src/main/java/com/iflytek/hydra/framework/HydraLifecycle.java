package com.iflytek.hydra.framework;

import android.content.res.Configuration;

/**
 * Container and page events that the engine hands to every running plugin.
 */
public interface HydraLifecycle {

    void onContainerCreated();

    void onContainerStarted();

    void onContainerResumed();

    void onContainerPaused();

    void onContainerStopped();

    void onContainerDestroyed();

    void onContainerConfigurationChanged(Configuration newConfig);

    /**
     * The web view started loading another page.
     */
    void onPageChanged(String url);
}
