package com.iflytek.uaac.skinloader.load;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.iflytek.uaac.skinloader.listener.ILoaderListener;

/**
 * Holds the skin in use. A skin is an apk file of resources; while one is loaded its
 * colorPrimaryDark colours the status bar. Without a skin getColorPrimaryDark answers -1.
 */
public class SkinManager {
  private static final SkinManager INSTANCE = new SkinManager();

  private Context context;
  private Resources skinResources;
  private String skinPackageName;

  private SkinManager() {
  }

  public static SkinManager getInstance() {
    return INSTANCE;
  }

  /**
   * Called once by SkinBaseApplication so skins can be read through the package manager.
   */
  public void init(Context context) {
    this.context = context.getApplicationContext();
  }

  public void load(String skinPath, ILoaderListener listener) {
    if (listener != null) {
      listener.onStart();
    }
    Resources resources = null;
    String packageName = null;
    if (context != null && skinPath != null) {
      PackageManager pm = context.getPackageManager();
      PackageInfo info = pm.getPackageArchiveInfo(skinPath, 0);
      if (info != null && info.applicationInfo != null) {
        info.applicationInfo.sourceDir = skinPath;
        info.applicationInfo.publicSourceDir = skinPath;
        try {
          resources = pm.getResourcesForApplication(info.applicationInfo);
          packageName = info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
          resources = null;
        }
      }
    }
    if (resources == null) {
      if (listener != null) {
        listener.onFailed();
      }
      return;
    }
    skinResources = resources;
    skinPackageName = packageName;
    if (listener != null) {
      listener.onSuccess();
    }
  }

  public void restoreDefaultTheme() {
    skinResources = null;
    skinPackageName = null;
  }

  /**
   * The skin's colorPrimaryDark, or -1 when no skin is loaded or the skin has no such colour.
   */
  public int getColorPrimaryDark() {
    if (skinResources == null) {
      return -1;
    }
    int id = skinResources.getIdentifier("colorPrimaryDark", "color", skinPackageName);
    if (id == 0) {
      return -1;
    }
    return skinResources.getColor(id);
  }
}
