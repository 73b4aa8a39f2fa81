/*
 * Collects the device model, an OS tag and version, screen height and width, status bar height, a
 * carrier code and a UUID, all as strings. The first set built from a Context is cached in a
 * static field, and every later default request returns that same object. The carrier code comes
 * from mapping the SIM operator number to a small digit string.
 */
package com.iflytek.mobilex.hybrid.plugin.bean;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.iflytek.mobilex.hybrid.constants.DeviceConstant;
import com.iflytek.mobilex.utils.DeviceUtils;
import com.iflytek.mobilex.utils.ScreenUtils;

/**
 * 设备信息
 * 注：默认获取方法请从{@link #getDefaultDeviceInfo(Context)}中得到。
 */

public class DeviceInfo implements DeviceConstant {

    private String deviceModelNo;
    private String os;
    private String osVersion;
    private String screenHeight;
    private String screenWidth;
    private String statusBarHeight;
    private String carriers;
    private String uuid;

    /**
     * Filled by the first getDefaultDeviceInfo call; the setters on that shared object change what
     * every later caller sees.
     */
    private static DeviceInfo sDefaultDeviceInfo = null;

    public String getDeviceModelNo() {
        return deviceModelNo;
    }

    public String getOS() {
        return os;
    }

    public String getOSVersion() {
        return osVersion;
    }

    public String getScreenHeight() {
        return screenHeight;
    }

    public String getScreenWidth() {
        return screenWidth;
    }

    public String getStatusBarHeight() {
        return statusBarHeight;
    }

    public String getCarriers() {
        return carriers;
    }

    public String getUUID() {
        return uuid;
    }

    public void setDeviceModelNo(String deviceModelNo) {
        this.deviceModelNo = deviceModelNo;
    }

    public void setOS(String os) {
        this.os = os;
    }

    public void setOSVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setScreenHeight(String screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(String screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setStatusBarHeight(String statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
    }

    public void setCarriers(String carriers) {
        this.carriers = carriers;
    }

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    /**
     * 获取默认的DeviceInfo信息。
     *
     * @param context 上下文
     */
    public static DeviceInfo getDefaultDeviceInfo(Context context) {
        // Later calls ignore their context, so the screen size stays as it was measured on the
        // first call, even after a rotation.
        if (sDefaultDeviceInfo != null) {
            return sDefaultDeviceInfo;
        }

        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setOS("A");
        deviceInfo.setCarriers(getCarriers(telephonyManager));

        deviceInfo.setDeviceModelNo(Build.MODEL);
        deviceInfo.setOSVersion(Build.VERSION.RELEASE);
        // The pixel counts become strings by concatenation, so a height of 1920 is stored as
        // "1920".
        deviceInfo.setScreenHeight(display.getHeight() + "");
        deviceInfo.setScreenWidth(display.getWidth() + "");
        deviceInfo.setStatusBarHeight(ScreenUtils.getStatusBarHeight(context) + "");
        deviceInfo.setUUID(DeviceUtils.getUUID(context));

        sDefaultDeviceInfo = deviceInfo;
        return deviceInfo;
    }

    /**
     * 获取运营商编码
     */
    private static String getCarriers(TelephonyManager telephonyManager) {
        String operatorCode = telephonyManager.getSimOperator();
        // An empty operator string, or one shorter than five characters (no SIM, or not ready),
        // returns "0" before substring could throw.
        if (TextUtils.isEmpty(operatorCode) || operatorCode.length() < 5) {
            return "0";
        }

        String code = operatorCode.substring(3, 5);
        if (code.equals("00") || code.equals("02") || code.equals("07")) {
            return "1";
        } else if (code.equals("01")) {
            return "2";
        } else if (code.equals("03") || code.equals("05")) {
            return "3";
        }
        return "0";
    }

    @Override
    public String toString() {
        return "DeviceInfo{" +
                "deviceModelNo='" + deviceModelNo + '\'' +
                ", os='" + os + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", screenHeight='" + screenHeight + '\'' +
                ", screenWidth='" + screenWidth + '\'' +
                ", statusBarHeight='" + statusBarHeight + '\'' +
                ", carriers='" + carriers + '\'' +
                ", uuid='" + uuid + '\'' +
                '}';
    }
}
