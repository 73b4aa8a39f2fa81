/*
 * Static pass-throughs to android.util.Log at the debug, info and error levels.
 */
package com.iflytek.mobileXCorebusiness.base.log;

import android.util.Log;

/**
 * 日志输出工具类
 */
public class Logging {

    /**
     * Each method wraps msg in String.valueOf, so a null message is logged as "null".
     */
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
