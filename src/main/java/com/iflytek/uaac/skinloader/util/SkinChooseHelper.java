/*
 * Static helpers for skinning: copying a named skin file into the skin directory and handing it to
 * SkinManager, restoring the default theme, and colouring the status bar. isSetStatusBar either
 * takes the skin's primary dark colour, falling back to comm_blue, and passes it to fullScreen, or
 * makes the status bar transparent. fullScreen lets content draw under the status bar and colours
 * it. All status bar work depends on the API level, and below KitKat the window is left untouched.
 */
package com.iflytek.uaac.skinloader.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.iflytek.uaac.R;
import com.iflytek.uaac.skinloader.listener.ILoaderListener;
import com.iflytek.uaac.skinloader.load.SkinManager;

import java.io.File;

public class SkinChooseHelper {
  public static final String WH_SKIN_NAME = "skin_wh.skin";

  /**
   * 加载指定名称的皮肤文件
   */
  public static void chooseSkinByCityCode(Context context ,String SKIN_NAME) {
    // FileUtils.moveRawToDir is given the skin name and the full target path before the file is
    // checked. If the file still isn't there afterwards, the method toasts the path and returns
    // without loading.
    String SKIN_DIR = FileUtils.getSkinDirPath(context);
    String skinFullName = SKIN_DIR + File.separator + SKIN_NAME;
    FileUtils.moveRawToDir(context,SKIN_NAME,skinFullName);
    File skin = new File(skinFullName);

    if (!skin.exists()) {
      Toast.makeText(context, "请检查" + skinFullName + "是否存在", Toast.LENGTH_SHORT).show();
      return;
    }
    // Loading is handed to SkinManager with the absolute path. The listener only logs each stage,
    // so the caller learns nothing of success or failure.
    SkinManager.getInstance().load(skin.getAbsolutePath(), new ILoaderListener() {
      @Override
      public void onStart() {
        LogUtil.getInstance().i("loadSkinStart");
      }

      @Override
      public void onSuccess() {
        LogUtil.getInstance().i("loadSkinSuccess");
      }

      @Override
      public void onFailed() {
        LogUtil.getInstance().i("loadSkinFail");
      }
    });
  }

  /**
   * 加载默认皮肤
   */
  public static void loadDefaultSkin() {
    SkinManager.getInstance().restoreDefaultTheme();
  }


  /**
   * 让应用内容延伸到状态栏下，并设置状态栏颜色
   *
   * @param activity
   */
  public static void fullScreen(Activity activity, int color){
    // Below KitKat neither branch runs. On KitKat the color argument is ignored, since only the
    // translucent status flag is set.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        Window window = activity.getWindow();
        View       decorView = window.getDecorView();
        //两个 flag 要结合使用，表示让应用的主体内容占用系统状态栏的空间
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(option);
        //设置状态栏颜色
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
      } else {
        Window window = activity.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // OR-ing keeps the window's other flags, and the attributes only take effect once written
        // back with setAttributes.
        attributes.flags |= flagTranslucentStatus;
        window.setAttributes(attributes);
      }
    }
  }

  /**
   * 是否设置状态栏(是否将其设置成透明)
   */
  public static void isSetStatusBar(Activity mContext, boolean initSkinAndIsSetBar) {
    // 是否加载换肤
    if (initSkinAndIsSetBar){
      // A result of -1 is treated as no skin colour and replaced by comm_blue. With the %X format
      // below, -1 prints as #FFFFFFFF, which is also the int value of opaque white.
      int color  = SkinManager.getInstance().getColorPrimaryDark();
      LogUtil.getInstance().i("状态栏主题色=" + color);
      LogUtil.getInstance().i("统一皮肤状态栏色值=" + String.format("#%X", color));
      if (-1 == color) {
        fullScreen(mContext, mContext.getResources().getColor(R.color.comm_blue));
      } else {
        fullScreen(mContext, color);
      }
    } else {
      LogUtil.getInstance().i("使用的类名="+mContext.getClass().getName());
      // 设置状态栏透明
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        // Same flag sequence as fullScreen uses on Lollipop and later, but with a transparent
        // colour, so content shows through the status bar.
        Window window = mContext.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        Window window = mContext.getWindow();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // KitKat has no setStatusBarColor, so the bar is made translucent instead. Passing the
        // same value as flags and mask sets only that bit.
        window.setFlags(bits, bits);
      }
    }
  }
}
