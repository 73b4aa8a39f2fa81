package com.iflytek.uaac.util;

/**
 * Guards against double taps: isFastClick() is true (let the click through) when at least
 * MIN_CLICK_INTERVAL ms have passed since the last click it let through, false otherwise.
 */
public class ClickCountUtil {
  private static final long MIN_CLICK_INTERVAL = 1000;
  private static long lastClickTime = -MIN_CLICK_INTERVAL;

  public static synchronized boolean isFastClick() {
    long now = android.os.SystemClock.elapsedRealtime();
    if (now - lastClickTime >= MIN_CLICK_INTERVAL) {
      lastClickTime = now;
      return true;
    }
    return false;
  }
}
