/*
 * Writes debug log lines tagged with the given class's simple name.
 */
package com.iflytek.mobileXCorebusiness.component.log.util;

import android.util.Log;

/**
 * 日志组件的调试输出，以调用类的类名为标签
 */
public class IFlyLogUtil {

    public static void d(Class<?> clazz, String msg) {
        Log.d(clazz.getSimpleName(), String.valueOf(msg));
    }
}
