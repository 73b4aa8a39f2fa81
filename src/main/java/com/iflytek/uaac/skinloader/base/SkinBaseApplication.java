package com.iflytek.uaac.skinloader.base;

import android.app.Application;

import com.iflytek.uaac.skinloader.load.SkinManager;

/**
 * Application base of the apps built on uaac: readies the skin manager.
 */
public class SkinBaseApplication extends Application {

  @Override
  public void onCreate() {
    super.onCreate();
    SkinManager.getInstance().init(this);
  }
}
