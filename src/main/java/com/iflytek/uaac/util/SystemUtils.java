package com.iflytek.uaac.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

/**
 * Facts about the phone that are sent along with some requests.
 */
public class SystemUtils {

  /** The Wi-Fi MAC address the system reports, or "" when it reports none. */
  public static String getDeviceMAC(Context context) {
    WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
    String mac = info == null ? null : info.getMacAddress();
    return mac == null ? "" : mac;
  }

  /** The phone's model name. */
  public static String getSystemModel() {
    return Build.MODEL;
  }
}
