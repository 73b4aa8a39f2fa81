/*
 * Logs a warning through android.util.Log and prints a null message as "null".
 */
package com.iflytek.mobileXCorebusiness.base.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
