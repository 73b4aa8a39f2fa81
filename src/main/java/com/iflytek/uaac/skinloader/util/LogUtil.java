package com.iflytek.uaac.skinloader.util;

import android.util.Log;

/**
 * One shared logger for the skin and web screens; every line goes to logcat under one tag.
 */
public class LogUtil {
  private static final String TAG = "uaac";
  private static final LogUtil INSTANCE = new LogUtil();

  private LogUtil() {
  }

  public static LogUtil getInstance() {
    return INSTANCE;
  }

  public void i(String msg) {
    Log.i(TAG, String.valueOf(msg));
  }
}
