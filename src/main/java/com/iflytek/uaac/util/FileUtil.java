package com.iflytek.uaac.util;

import java.io.File;

/**
 * Where pictures are kept, and making the folders a new file goes in.
 */
public class FileUtil {

  public static String getImgFilePath() {
    return CommUtil.getImgFilePath();
  }

  /** Makes the folders of path, so the file can be created. */
  public static void checkFile(String path) {
    File parent = new File(path).getParentFile();
    if (parent != null && !parent.exists()) {
      parent.mkdirs();
    }
  }
}
