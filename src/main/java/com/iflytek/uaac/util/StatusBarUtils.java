package com.iflytek.uaac.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar looks for screens with a light background.
 */
public class StatusBarUtils {

  /**
   * dark: dark status bar icons and text (for a light page); transparent: the page draws under a
   * transparent status bar.
   */
  public static void statusBarLightMode(Activity activity, boolean dark, boolean transparent) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return;
    }
    Window window = activity.getWindow();
    View decorView = window.getDecorView();
    int flags = decorView.getSystemUiVisibility();
    if (dark) {
      flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
    } else {
      flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
    }
    if (transparent) {
      flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(Color.TRANSPARENT);
    }
    decorView.setSystemUiVisibility(flags);
  }
}
