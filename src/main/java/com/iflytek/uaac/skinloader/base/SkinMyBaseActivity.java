package com.iflytek.uaac.skinloader.base;

import android.view.View;

import com.iflytek.uaac.R;
import com.iflytek.uaac.skinloader.load.SkinManager;

/**
 * Base of the screens with a title bar in the skin's colour.
 */
public abstract class SkinMyBaseActivity extends SkinBaseActivity {

  /**
   * Colours the title bar like the status bar: the skin's colorPrimaryDark, else comm_blue.
   */
  public void setTitleBg(View titleView) {
    int color = SkinManager.getInstance().getColorPrimaryDark();
    if (-1 == color) {
      color = getResources().getColor(R.color.comm_blue);
    }
    titleView.setBackgroundColor(color);
  }
}
