/*
 * Wraps LocationManager for one listener: start chooses the GPS or the network provider from the
 * mode, and fixes from the inner LocationListener are passed on to IGPSListener on the main
 * thread. setLocateMode only affects the next start. release stops the updates and drops the
 * listener, so nothing more is forwarded.
 */
package com.iflytek.mobileXCorebusiness.component.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * 定位：经系统 LocationManager 取位置，结果交给 IGPSListener
 */
public class LocationProps {

    /**
     * 定位模式：GPS
     */
    public static final int MODE_GPS = 0;

    /**
     * 定位模式：网络
     */
    public static final int MODE_NETWORK = 1;

    private final LocationManager mLocationManager;

    private IGPSListener mListener;

    /**
     * Any value other than MODE_NETWORK selects the GPS provider.
     */
    private int mLocateMode = MODE_GPS;

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (mListener != null) {
                mListener.onGPSSuccess(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
            // A provider switched off while updates are running is reported as a failure.
            if (mListener != null) {
                mListener.onGPSFailed();
            }
        }
    };

    public LocationProps(Context context, IGPSListener listener) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        mListener = listener;
    }

    /**
     * 开始定位：所选方式不可用或无定位权限时回调失败
     */
    public void start() {
        String provider = mLocateMode == MODE_NETWORK ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        try {
            // A missing service or a disabled provider fails at once, without registering for
            // updates.
            if (mLocationManager == null || !mLocationManager.isProviderEnabled(provider)) {
                if (mListener != null) {
                    mListener.onGPSFailed();
                }
                return;
            }
            // Asks for updates no more often than every 1000 ms with no minimum distance,
            // delivered on the main looper so the callbacks run on the UI thread.
            mLocationManager.requestLocationUpdates(provider, 1000, 0, mLocationListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            if (mListener != null) {
                mListener.onGPSFailed();
            }
        }
    }

    public void stop() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
    }

    public void setLocateMode(int mode) {
        mLocateMode = mode;
    }

    public void release() {
        stop();
        mListener = null;
    }
}
