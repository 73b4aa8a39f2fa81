/*
 * Plain mutable pair of a view attribute name and the resource id that attribute refers to.
 */
package com.iflytek.uaac.skinloader.attr;

/**
 * 可变属性类
 */
public class DynamicAttr {
  //控件的属性名称
  public String attrName;

  /**
   * 属性的值(资源id)
   */
  public int refResId;

  public DynamicAttr(String attrName, int attrValueId) {
    this.attrName = attrName;
    this.refResId = attrValueId;
  }
}
