package com.iflytek.uaac.skinloader.base;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Base of the web screens: a skinned title bar, the page's view as mAppView, and onMessage, where
 * the page's events (action, data) arrive; "onPageFinished" with the url is handed to
 * onPageFinished(url).
 */
public abstract class SkinBaseWebActivity extends SkinMyBaseActivity {

  protected final AppView mAppView = new AppView();

  public Object onMessage(String action, Object data) {
    if ("onPageFinished".equals(action)) {
      onPageFinished(String.valueOf(data));
    }
    return null;
  }

  protected void onPageFinished(String url) {
  }

  /**
   * The page on this screen: the web view (system or X5) that the screen put into its layout.
   */
  public class AppView {
    public View getView() {
      return findWebView(getWindow().getDecorView());
    }
  }

  private static View findWebView(View view) {
    if (view instanceof WebView || view instanceof com.tencent.smtt.sdk.WebView) {
      return view;
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        View found = findWebView(group.getChildAt(i));
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
