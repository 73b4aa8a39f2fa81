/*
 * Writes debug messages to Log.d, using appName as the tag.
 */
package com.iflytek.zhdj.utils;

import android.util.Log;

public class MyLog {

    public static void d(String appName, String logstring) {
        String title = appName;

        Log.d(title, logstring);
    }
}
