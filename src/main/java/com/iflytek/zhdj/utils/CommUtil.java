package com.iflytek.zhdj.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.iflytek.uaac.util.ClickCountUtil;
import com.iflytek.uaac.util.IdCardValidator;

import java.io.File;
import java.util.List;

/**
 * The zhdj side of the common helpers. What com.iflytek.uaac.util.CommUtil already does
 * (phone number check, installed-app check, the croods callback script) is handed on to it.
 */
public class CommUtil {

    private static CommUtil commUtil;
    private static Context mContext;

    public static CommUtil getInstance(Context context) {
        mContext = context.getApplicationContext();
        if (null == commUtil) {
            commUtil = new CommUtil();
        }
        return commUtil;
    }

    /**
     * Empties the app's cache directories (internal, and external when there is one).
     */
    public void clearAppCache() {
        deleteDirContents(mContext.getCacheDir());
        deleteDirContents(mContext.getExternalCacheDir());
    }

    private static void deleteDirContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteDirContents(file);
            }
            file.delete();
        }
    }

    public static boolean isPhone(String phoneNum) {
        return com.iflytek.uaac.util.CommUtil.isMobilePhone(phoneNum);
    }

    /**
     * An 18-digit ID number with a right check digit, or a 15-digit one that converts to such.
     */
    public static boolean checkIdcard(String idcard) {
        String sfz = idcard;
        if (sfz.length() == 15) {
            sfz = IdCardValidator.convertIdcarBy15bit(sfz);
        }
        return sfz != null && IdCardValidator.isValidate18Idcard(sfz);
    }

    public static String formatCrossJsMethod(String jsMethod, String params) {
        return com.iflytek.uaac.util.CommUtil.formatCrossJsMethod(jsMethod, params);
    }

    /**
     * The script that calls the page's function jsMethod with params, which must already be
     * script text (e.g. JSON): ("f", "\"t\"") gives javascript:f("t").
     */
    public static String formatJsMethod(String jsMethod, String params) {
        return String.format("javascript:%s(%s)", jsMethod, params);
    }

    /**
     * True when an activity of the given class is the root or top of one of this app's tasks.
     */
    public static boolean isExsitMianActivity(Context context, Class<?> activity) {
        ComponentName cmpName = new Intent(context, activity).resolveActivity(context.getPackageManager());
        if (cmpName == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);
        for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
            if (cmpName.equals(taskInfo.baseActivity) || cmpName.equals(taskInfo.topActivity)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMobileApp(Context context, String appProtocol) {
        return com.iflytek.uaac.util.CommUtil.isMobileApp(context, appProtocol);
    }

    /**
     * True = let the click through (not a repeat of one just made).
     */
    public static boolean isFastClick() {
        return ClickCountUtil.isFastClick();
    }
}
