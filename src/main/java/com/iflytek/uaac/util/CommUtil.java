/*
 * Assorted app helpers: serializing objects to private storage, building WebView script callbacks,
 * storage paths, screen density, checks for phone numbers, passwords and ID numbers, masking of
 * sensitive strings, cache clearing and task inspection. Instance methods use the application
 * context captured by getInstance, so getInstance must be called before any of them. The static
 * methods need no instance.
 */
package com.iflytek.uaac.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.iflytek.android.framework.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公共工具类
 *
 */
public class CommUtil {

  private static CommUtil commUtil;
  private static Context mContext;

  /**
   * Each call replaces the stored context with the application context rather than the one passed
   * in, so no activity is held. The instance itself is created lazily on the first call.
   */
  public static CommUtil getInstance(Context context) {
    mContext = context.getApplicationContext();
    if (null == commUtil) {
      commUtil = new CommUtil();
    }
    return commUtil;
  }

  /**
   * Serializes ser into the named app-private file, replacing earlier content, and returns false
   * if opening, writing or flushing throws. Both streams are closed in finally, and close failures
   * are swallowed, including the null stream left when opening fails.
   */
  public boolean saveObject(Serializable ser, String file) {
    FileOutputStream fos = null;
    ObjectOutputStream oos = null;
    try {
      fos = mContext.openFileOutput(file, Context.MODE_PRIVATE);
      oos = new ObjectOutputStream(fos);
      oos.writeObject(ser);
      oos.flush();
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    } finally {
      try {
        // Closing the object stream also closes fos beneath it, so the second close that follows
        // does no further harm.
        oos.close();
      } catch (Exception e) {
      }
      try {
        fos.close();
      } catch (Exception e) {
      }
    }
    return true;
  }
  /**
   * Map转gson
   *
   * @param map
   * @return
   */
  public static JsonObject changeJson(Map<String, String> map) {
    // Copies every entry as a string property, and a null value becomes JSON null; for example,
    // {a=1} gives {"a":"1"}.
    JsonObject list = new JsonObject();
    Iterator it = map.keySet().iterator();
    while (it.hasNext()) {
      String key = (String) it.next();
      list.addProperty(key, map.get(key));
    }
    return list;
  }

  /**
   * 获取本地根目录文件路径
   *
   * @return
   */
  public static String getRootFilePath() {
    // The path ends in a separator, e.g. <external storage>/iFlytek_CLOUD/, so callers append
    // names directly. getImgFilePath builds <external storage>/iFlytek_CLOUD/img/ the same way.
    return Environment.getExternalStorageDirectory().getAbsolutePath()
        + File.separator + ConfigUtil.ROOT_FILE + File.separator;
  }

  public static String getImgFilePath() {
    return getRootFilePath() + ConfigUtil.FILE_IMG + File.separator;
  }

  public static String formatCrossJsMethod(String jsMethod, String params) {
    JsonObject jo = new JsonObject();
    // params becomes the message of a code 10000 object that Gson quotes and escapes.
    // croods.callbackDestroy is then called with the same name, so ("cb", "ok") gives
    // javascript:cb({"code":10000,"message":"ok"});croods.callbackDestroy('cb').
    jo.addProperty("code", 10000);
    jo.addProperty("message", params);
    String callback = String.format(
        "javascript:%s(%s);croods.callbackDestroy('%s')", jsMethod, new Gson().toJson(jo),
        jsMethod);
    return callback;
  }

  /**
   * 获取屏幕密度
   * @return
   */
  public float getScreenDensity() {
    // A density stored in BaseSaveInstanceUtil wins, and only the default 0 falls back to the
    // display metrics; a stored 2.0 is returned even if the device reports 3.0.
    float density = BaseSaveInstanceUtil.getInstance().getDensity();
    DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
    if (0 == density) {
      density = dm.density;
    }
    return density;
  }

  /**
   * 判断是否为手机号
   * @param phoneNum
   * @return
   */
  public static boolean isMobilePhone(String phoneNum) {
    // Exactly 11 digits: a 1, then 3-9, then nine more. 13812345678 matches; 12812345678 and
    // 1381234567 don't.
    Pattern pattern = Pattern.compile("^(1[3-9][0-9])\\d{8}$");
    Matcher matcher = pattern.matcher(phoneNum);
    return matcher.matches();
  }

  /**
   * 判断app是否安装
   *
   * @param appProtocol
   * @return
   */
  public static boolean isMobileApp(Context context, String appProtocol) {
    final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
    List<PackageInfo> pkgList = packageManager.getInstalledPackages(0);
    // Compares each installed package name with appProtocol, ignoring case, and returns true on
    // the first hit.
    for (int i = 0; i < pkgList.size(); i++) {
      PackageInfo pI = pkgList.get(i);
      if (pI.packageName.equalsIgnoreCase(appProtocol)) {
        return true;
      }
    }
    return false;
  }

  //--------------------------------------------------数据脱敏------------------------------------------------------

  /**
   * 脱敏只留最后一个字符
   *
   * @param str
   * @return
   */
  public static String hideString(String str) {
    // Blank strings and single characters come back unchanged. Otherwise all but the last
    // character become *, e.g. "abcd" gives "***d".
    if (StringUtils.isNotBlank(str)) {
      int size = str.length();
      String hide = "";
      for (int i = 0; i < size - 1; i++) {
        hide = hide + "*";
      }
      if (size > 1) {
        StringBuilder sb = new StringBuilder(str);
        return sb.replace(0, str.length() - 1, hide).toString();
      }
    }
    return str;
  }

  /**
   * 脱敏留开头startNum个和结尾endNum个字符
   */
  public static String hideString(String str, int startNum, int endNum) {
    // Masking happens only when the string is longer than startNum + endNum; otherwise it is
    // returned as is. For example, ("13812345678", 3, 4) keeps 138 and 5678 and yields
    // "138****5678".
    if (StringUtils.isNotBlank(str) && str.length() > startNum + endNum) {
      int size = str.length();
      String hide = "";
      for (int i = 0; i < size - startNum - endNum; i++) {
        hide = hide + "*";
      }
      if (size > 1) {
        StringBuilder sb = new StringBuilder(str);
        return sb.replace(startNum, str.length() - endNum, hide).toString();
      }
    }
    return str;
  }

  /**
   * 判断密码是否符合规则,1、数字，2、小写字母，3、大写字母，4、其他符号,满足其中2种，则密码可用
   *
   * @param password
   * @return
   */
  public static boolean changePassword(String password) {
    // Counts how many of four classes (lowercase, uppercase, digit, symbol) appear at least once,
    // and two are enough. "abc123" passes with 2, "abcdef" fails with 1, and length is not
    // checked.
    int conds = 0;
    if (inputChange("[a-z]", password))
      conds++;
    if (inputChange("[A-Z]", password))
      conds++;
    if (inputChange("[0-9]", password))
      conds++;
    if (inputChange("[`~!@#$%^&*()+=|{}':;',\\\\\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？_\\-]",
        password))
      conds++;
    return conds >= 2;
  }

  /**
   * 密码判断
   *
   * @param speChat
   * @param editText
   * @return
   */
  private static boolean inputChange(String speChat, String editText) {
    Pattern pattern = Pattern.compile(speChat);
    Matcher matcher = pattern.matcher(editText);
    // find accepts one match anywhere rather than a whole-string match, which is what lets a
    // single character satisfy a class.
    if (matcher.find()) {
      return true;
    }
    return false;
  }

  /**
   * Empties the app's cache directories (internal, and external when there is one).
   */
  public void clearAppCache() {
    // The cache directories themselves are kept. getExternalCacheDir returns null when external
    // storage is unavailable, and deleteDirContents skips null.
    deleteDirContents(mContext.getCacheDir());
    deleteDirContents(mContext.getExternalCacheDir());
  }

  private static void deleteDirContents(File dir) {
    if (dir == null || !dir.isDirectory()) {
      return;
    }
    File[] files = dir.listFiles();
    if (files == null) {
      return;
    }
    for (File file : files) {
      // A directory is emptied first because File.delete fails on a non-empty directory. The
      // results of each delete are ignored.
      if (file.isDirectory()) {
        deleteDirContents(file);
      }
      file.delete();
    }
  }

  public static boolean isPhone(String phoneNum) {
    return isMobilePhone(phoneNum);
  }

  /**
   * An 18-digit ID number with a right check digit, or a 15-digit one that converts to such.
   */
  public static boolean checkIdcard(String idcard) {
    String sfz = idcard;
    // idcard must be non-null. A 15-digit number is first converted to 18 digits, and a null
    // conversion result gives false. Other lengths go straight to the 18-digit check.
    if (sfz.length() == 15) {
      sfz = IdCardValidator.convertIdcarBy15bit(sfz);
    }
    return sfz != null && IdCardValidator.isValidate18Idcard(sfz);
  }

  /**
   * The script that calls the page's function jsMethod with params, which must already be
   * script text (e.g. JSON): ("f", "\"t\"") gives javascript:f("t").
   */
  public static String formatJsMethod(String jsMethod, String params) {
    return String.format("javascript:%s(%s)", jsMethod, params);
  }

  /**
   * True when an activity of the given class is the root or top of one of this app's tasks.
   */
  public static boolean isExsitMianActivity(Context context, Class<?> activity) {
    ComponentName cmpName = new Intent(context, activity).resolveActivity(context.getPackageManager());
    if (cmpName == null) {
      return false;
    }
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    // Only the first 10 tasks returned are examined. A class that doesn't resolve to a component
    // has already returned false above, without any task query.
    List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);
    for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
      if (cmpName.equals(taskInfo.baseActivity) || cmpName.equals(taskInfo.topActivity)) {
        return true;
      }
    }
    return false;
  }

  /**
   * True = let the click through (not a repeat of one just made).
   */
  public static boolean isFastClick() {
    return ClickCountUtil.isFastClick();
  }
}
