/*
 * Lazily created singleton over one private SharedPreferences file, offering string reads and
 * writes by key.
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 插件框架配置：保存在 SharedPreferences 中的键值(如 html 插件 ID 到其安装路径)
 */
public class IflySetting {

    private static final String PREFS_NAME = "ifly_plugin_setting";

    /**
     * getInstance returns null until createInstance has run once; later createInstance calls are
     * ignored.
     */
    private static IflySetting mInstance;

    private final SharedPreferences mPreferences;

    private IflySetting(Context context) {
        mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void createInstance(Context context) {
        if (mInstance == null) {
            // Keeping the application context stops the singleton from holding on to an Activity.
            mInstance = new IflySetting(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }

    public static IflySetting getInstance() {
        return mInstance;
    }

    public String getString(String key) {
        // A missing key reads as the empty string, never null.
        return mPreferences.getString(key, "");
    }

    public void setSetting(String key, String value) {
        // apply writes to disk asynchronously; the new value is readable from this object at once.
        mPreferences.edit().putString(key, value).apply();
    }
}
