/*
 * Provides an ID that is generated once and then read back from a private SharedPreferences file
 * on later calls.
 */
package com.iflytek.mobilex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceUtils {

    private static final String PREFS = "mobilex_device";
    private static final String KEY_UUID = "uuid";

    /**
     * An id made once per installation and kept in the app's preferences.
     */
    public static synchronized String getUUID(Context context) {
        // The same preferences file and key must be used on every call, or a new ID would be
        // generated.
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        // synchronized stops two threads in this process from each generating a different ID on
        // the first call.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // apply writes in the background, and the new value is returned at once; clearing app
            // data produces a new ID next time.
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
