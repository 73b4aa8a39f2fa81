package com.iflytek.uaac.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for several permissions named by code. When all are held, PermissionGrant hears the request
 * code at once; otherwise the system asks the user, and the activity's onRequestPermissionsResult
 * passes the answer to requestMultiResult, which tells PermissionGrant the last request code when
 * all were granted, or that they were not.
 */
public class PermissionUtils {
  private static final int CODE_CAMERA = 3;
  private static final int CODE_READ_EXTERNAL_STORAGE = 6;
  private static final int CODE_WRITE_EXTERNAL_STORAGE = 9;

  private static final SparseArray<String> PERMISSIONS = new SparseArray<>();

  static {
    PERMISSIONS.put(CODE_CAMERA, Manifest.permission.CAMERA);
    PERMISSIONS.put(CODE_READ_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    PERMISSIONS.put(CODE_WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
  }

  private static int lastRequestCode;

  public interface PermissionGrant {
    void onPermissionGranted(int requestCode);

    void onPermissionFailed();
  }

  public static void requestMultiPermissions(Activity activity, int[] codes, PermissionGrant grant, int requestCode) {
    List<String> missing = new ArrayList<>();
    for (int code : codes) {
      String permission = PERMISSIONS.get(code);
      if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
        missing.add(permission);
      }
    }
    lastRequestCode = requestCode;
    if (missing.isEmpty()) {
      grant.onPermissionGranted(requestCode);
    } else {
      ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }
  }

  public static void requestMultiResult(Activity activity, String[] permissions, int[] grantResults, PermissionGrant grant) {
    boolean granted = grantResults.length > 0;
    for (int result : grantResults) {
      granted = granted && result == PackageManager.PERMISSION_GRANTED;
    }
    if (granted) {
      grant.onPermissionGranted(lastRequestCode);
    } else {
      grant.onPermissionFailed();
    }
  }
}
