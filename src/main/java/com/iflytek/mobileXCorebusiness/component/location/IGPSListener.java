/*
 * Callbacks LocationProps uses to report each position or a failure.
 */
package com.iflytek.mobileXCorebusiness.component.location;

import android.location.Location;

/**
 * 定位结果监听
 */
public interface IGPSListener {

    void onGPSSuccess(Location location);

    void onGPSFailed();
}
