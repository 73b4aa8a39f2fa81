/*
 * A SkinAttr whose apply only writes an info log for a non-null view and changes nothing on the
 * view itself.
 */
package com.iflytek.uaac.skinloader.attr;

import android.util.Log;
import android.view.View;

/**
 * 样式资源的属性加载
 */

public class StyleAttr extends SkinAttr {
  private static final String TAG = "TabLayoutAttr";


  @Override
  public void apply(View view) {
    if (view instanceof View) {

      Log.i(TAG, "apply");
    }
  }
}
