package com.iflytek.uaac.skinloader.attr;

import android.view.View;

/**
 * A view attribute that a skin can change; each kind applies itself to a view.
 */
public abstract class SkinAttr {
  public abstract void apply(View view);
}
