/*
 * Static request parameters and storage folder names. The fields aren't final, so they can be
 * changed at runtime. TIME_STAMP is computed once, when the class is first initialized, not per
 * request.
 */
package com.iflytek.uaac.util;

/**
 * 项目配置信息
 *
 */
public class ConfigUtil {
  /**
   * 通用webview默认UA
   */
  public static final String COMMON_WEBVIEW_UA = "iflytek_mmp.linkmessenger";

  /**
   * 请求中的静态信息
   */
  public static String APP_CODE = "iflytekappcode";
  public static String VERSION = "1.0";
  public static String AUTH_CODE = "iflytekauthcode";
  public static String TIME_STAMP = TimeUtil.getTime();
  public static String REQTYPE = "2";
  public static String USERTYPE = "2";
  public static String ACTTYPE = "0";
  /**
   * 根目录文件名
   */
  public static String ROOT_FILE = "iFlytek_CLOUD";
  /**
   * 图片保存文件名
   */
  public static String FILE_IMG = "img";
}
