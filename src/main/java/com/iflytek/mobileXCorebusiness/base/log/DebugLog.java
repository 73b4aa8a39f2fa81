/*
 * Thin wrappers over android.util.Log, plus a debug folder path on external storage that is worked
 * out once, when the class is loaded.
 */
package com.iflytek.mobileXCorebusiness.base.log;

import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * 调试日志，及调试文件所在的外部存储目录
 */
public class DebugLog {

    /**
     * 外部存储上的调试目录(以分隔符结尾)
     */
    public static final String DIR_EXT_VIAFLY = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "ViaFly" + File.separator;

    /**
     * String.valueOf turns a null msg into the text "null" before it reaches Log.
     */
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
