/*
 * Callback for registering a view created at runtime together with the skin attributes it should
 * follow.
 */
package com.iflytek.uaac.skinloader.listener;

import android.view.View;

import com.iflytek.uaac.skinloader.attr.DynamicAttr;

import java.util.List;

public interface IDynamicNewView {

  /**
   * 必须实现该方法才能动态加载新增View
   */
  void dynamicAddView(View view, List<DynamicAttr> pDAttrs);
}
