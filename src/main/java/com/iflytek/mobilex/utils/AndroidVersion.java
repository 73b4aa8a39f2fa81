package com.iflytek.mobilex.utils;

import android.os.Build;

public class AndroidVersion {

    /**
     * Before 6.0 permissions are granted at install time.
     */
    public static boolean isBeforeMarshmallow() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }
}
