/*
 * Thin wrapper over android.util.Log with the default tag "hydra". Every level ends in log(),
 * which prints only if Log.isLoggable allows that tag and level; by default that means INFO and
 * above.
 */
package com.iflytek.hydra.framework;

import android.util.Log;

public class HydraLog {

    private static final String TAG = "hydra";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        log(tag, msg, Log.DEBUG);
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        log(tag, msg, Log.WARN);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        log(tag, msg, Log.ERROR);
    }

    public static void e(Throwable tr) {
        e(TAG, tr);
    }

    public static void e(String tag, Throwable tr) {
        // The throwable is turned into its stack trace string and logged at ERROR.
        e(tag, Log.getStackTraceString(tr));
    }

    /**
     * isLoggable throws IllegalArgumentException for over-long tags on some API levels; such
     * messages are dropped silently.
     */
    private static void log(String tag, String msg, int level) {
        try {
            if (!Log.isLoggable(tag, level)) {
                return;
            }
            Log.println(level, tag, msg);
        } catch (IllegalArgumentException ignored) {
        }
    }

    public static void i(String tag, String message) {
        log(tag, message, Log.INFO);
    }
}
