package com.iflytek.uaac.skinloader.base;

import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the uaac screens that draw under the status bar: a placeholder view at the top of the
 * layout is given the status bar's height.
 */
public abstract class BaseNoBarActivity extends SkinBaseActivity {

  public void setStatusHeight(View view) {
    int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
    int height = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    ViewGroup.LayoutParams params = view.getLayoutParams();
    params.height = height;
    view.setLayoutParams(params);
  }
}
