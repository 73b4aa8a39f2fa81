package com.iflytek.uaac.util.permission;

import android.Manifest;

/**
 * Permissions asked for together. Taking a photo needs the camera and writing the picture to the
 * picture folder.
 */
public class PermissionCell {
  public static final String[] GROUP_CAMERA = {
      Manifest.permission.CAMERA,
      Manifest.permission.WRITE_EXTERNAL_STORAGE
  };
}
