package com.iflytek.mobilex.utils;

import android.content.Context;

/**
 * The same measures as com.iflytek.croods.utils.ScreenUtils, which does the work.
 */
public class ScreenUtils {

    /**
     * {width, height} in pixels.
     */
    public static int[] getScreenSize(Context context) {
        return com.iflytek.croods.utils.ScreenUtils.getScreenSize(context);
    }

    public static int getStatusBarHeight(Context context) {
        return com.iflytek.croods.utils.ScreenUtils.getStatusBarHeight(context);
    }
}
