package com.iflytek.zhdj.utils;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Notch (display cutout) handling for Xiaomi and Huawei phones below Android 9, through the
 * vendors' own system property and classes. On other phones the checks answer false.
 */
public class NotchUtil {

    private static NotchUtil instance;

    public static synchronized NotchUtil getInstance() {
        if (instance == null) {
            instance = new NotchUtil();
        }
        return instance;
    }

    /**
     * Xiaomi marks a notch with the system property ro.miui.notch = 1.
     */
    public boolean hasNotchForXiaomi(Context context) {
        try {
            Class<?> systemProperties = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method getInt = systemProperties.getMethod("getInt", String.class, int.class);
            return (Integer) getInt.invoke(null, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Huawei answers through com.huawei.android.util.HwNotchSizeUtil.hasNotchInScreen().
     */
    public boolean hasNotchForHuawei(Context context) {
        try {
            Class<?> util = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method hasNotch = util.getMethod("hasNotchInScreen");
            return (Boolean) hasNotch.invoke(util);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Lets the window draw into the notch area, portrait and landscape (MIUI extra flags).
     */
    public void setFullScreenWindowLayoutInDisplayCutoutForXiaomi(Window window) {
        int flag = 0x00000100 | 0x00000200 | 0x00000400;
        try {
            Method addExtraFlags = Window.class.getMethod("addExtraFlags", int.class);
            addExtraFlags.invoke(window, flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the window draw into the notch area (EMUI FLAG_NOTCH_SUPPORT).
     */
    public void setFullScreenWindowLayoutInDisplayCutoutForHuawei(Window window) {
        int flagNotchSupport = 0x00010000;
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        try {
            Class<?> layoutParamsExClass = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor<?> con = layoutParamsExClass.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(layoutParams);
            Method method = layoutParamsExClass.getMethod("addHwFlags", int.class);
            method.invoke(layoutParamsExObj, flagNotchSupport);
            window.setAttributes(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
