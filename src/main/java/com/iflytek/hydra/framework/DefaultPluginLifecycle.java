/*
 * No-op implementation of both the container lifecycle interface and the network-state observer,
 * so a plugin can extend it and override only the callbacks it needs. Every lifecycle, memory,
 * permission, result and network method does nothing. onBackClicked returns false unless a
 * subclass overrides it.
 */
package com.iflytek.hydra.framework;

import android.content.Intent;
import android.content.res.Configuration;

public class DefaultPluginLifecycle implements HydraLifecycle,NetStateChangeReceiver.NetStateChangeObserver{
    @Override
    public void onNetDisconnected() {

    }

    @Override
    public void onNetConnected(String extraInfo) {

    }

    @Override
    public void onContainerCreated() {

    }

    @Override
    public void onContainerStarted() {

    }

    @Override
    public void onContainerResumed() {

    }

    @Override
    public void onContainerPaused() {

    }

    @Override
    public void onContainerStopped() {

    }

    @Override
    public void onContainerDestroyed() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * This is the only method with a result, and it gives false unless overridden.
     */
    public boolean onBackClicked() {
        return false;
    }


    @Override
    public void onContainerConfigurationChanged(Configuration newConfig) {

    }


    public void onLowMemory() {

    }

    @Override
    public void onPageChanged(String url) {

    }

    public void onTrimMemory(int level) {

    }

}
