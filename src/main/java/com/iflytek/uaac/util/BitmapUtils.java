package com.iflytek.uaac.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import com.iflytek.zhdj.utils.ImageUtil;

import java.io.IOException;

/**
 * The picture steps of the uaac web page's camera: the same work as ImageUtil, with pictures read
 * at most 2048 pixels on a side.
 */
public class BitmapUtils {

  public static int getBitmapDegree(String path) {
    return ImageUtil.getBitmapDegree(path);
  }

  public static Bitmap getBitmapFormUri(Activity activity, Uri uri) throws IOException {
    return ImageUtil.getBitmapFormUri(activity, uri, 2048);
  }

  public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
    return ImageUtil.rotateBitmapByDegree(bitmap, degree);
  }

  public static String bitmapToFile(Bitmap bitmap, String path) {
    return new ImageUtil().bitmapToFile(bitmap, path);
  }
}
