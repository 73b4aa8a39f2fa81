package com.iflytek.zhdj.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

public class Util {

    /**
     * True when the device has no light sensor (WelcomeActivity then ends the app).
     */
    public static boolean notHasLightSensorManager(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sensorManager == null || sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) == null;
    }
}
