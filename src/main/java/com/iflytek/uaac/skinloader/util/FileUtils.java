package com.iflytek.uaac.skinloader.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where skin files live, and how a skin shipped as a raw resource gets there.
 */
public class FileUtils {

  /**
   * The skin folder in the app's own files; made if missing.
   */
  public static String getSkinDirPath(Context context) {
    File dir = new File(context.getFilesDir(), "skin");
    dir.mkdirs();
    return dir.getAbsolutePath();
  }

  /**
   * Copies the raw resource of the skin file name (its name up to the first dot, e.g. skin_wh for
   * skin_wh.skin) to path. A missing resource copies nothing, which the caller sees as a missing
   * file.
   */
  public static void moveRawToDir(Context context, String name, String path) {
    int dot = name.indexOf('.');
    int id = context.getResources().getIdentifier(dot < 0 ? name : name.substring(0, dot), "raw",
        context.getPackageName());
    if (id == 0) {
      LogUtil.getInstance().i("no skin resource: " + name);
      return;
    }
    InputStream in = null;
    OutputStream out = null;
    try {
      in = context.getResources().openRawResource(id);
      out = new FileOutputStream(path);
      byte[] buf = new byte[8192];
      int n;
      while ((n = in.read(buf)) != -1) {
        out.write(buf, 0, n);
      }
    } catch (IOException e) {
      LogUtil.getInstance().i("skin not copied: " + name);
    } finally {
      try {
        if (in != null) in.close();
        if (out != null) out.close();
      } catch (IOException ignored) {
      }
    }
  }
}
