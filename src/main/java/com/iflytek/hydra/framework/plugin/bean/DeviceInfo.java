/*
 * Collects device facts into a mutable bean where every value is a string, and turns it into JSON
 * or text. getDefaultDeviceInfo fills a new instance from Build, ScreenUtils, DeviceUtils and the
 * SIM operator code, and stores it in a static field. getCarriers turns the two digits after the
 * country code into one of four carrier codes.
 */
package com.iflytek.hydra.framework.plugin.bean;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.iflytek.croods.utils.ScreenUtils;
import com.iflytek.mobilex.utils.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取设备信息
 */
public class DeviceInfo {
    /**
     * The only values getCarriers writes to carriers; OTHER_CARRIERS covers unknown codes and a
     * missing or short operator string.
     */
    public final static String CHINA_MOBILE = "1";
    public final static String CHINA_UNICOM = "2";
    public final static String CHINA_TELECOM = "3";
    public final static String OTHER_CARRIERS = "0";
    private String deviceModelNo;
    private String deviceBrand;
    private String os;
    private String osVersion;
    private String screenHeight;
    private String screenWidth;
    private String statusBarHeight;
    private String carriers;
    private String uuid;
    /**
     * Replaced on every getDefaultDeviceInfo call, so it holds the most recently built instance.
     */
    private static DeviceInfo sDefaultDeviceInfo = null;


    public JSONObject toJSON() {
        // Android's JSONObject.put drops the key when the value is null, so unset fields are left
        // out of the result rather than written as null. The names are constants and the values
        // are strings, so the catch is not expected to run.
        JSONObject json = new JSONObject();
        try {
            json.put("deviceBrand", deviceBrand);
            json.put("deviceModelNo", deviceModelNo);
            json.put("os", os);
            json.put("osVersion", osVersion);
            json.put("screenHeight", screenHeight);
            json.put("screenWidth", screenWidth);
            json.put("statusBarHeight", statusBarHeight);
            json.put("carriers", carriers);
            json.put("uuid", uuid);
        } catch (JSONException e) {
        }
        return json;
    }

    public String getDeviceModelNo() {
        return deviceModelNo;
    }

    public String getDeviceBrand() {
        return deviceBrand;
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

    public void setDeviceModelNo(String mDeviceModelNo) {
        this.deviceModelNo = mDeviceModelNo;
    }

    public void setDeviceBrand(String mDeviceBrand) {
        this.deviceBrand = mDeviceBrand;
    }

    public void setOS(String mOS) {
        this.os = mOS;
    }

    public void setOSVersion(String mOSVersion) {
        this.osVersion = mOSVersion;
    }

    public void setScreenHeight(String mScreenHeight) {
        this.screenHeight = mScreenHeight;
    }

    public void setScreenWidth(String mScreenWidth) {
        this.screenWidth = mScreenWidth;
    }

    public void setStatusBarHeight(String mStatusBarHeight) {
        this.statusBarHeight = mStatusBarHeight;
    }

    public void setCarriers(String mCarriers) {
        this.carriers = mCarriers;
    }

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Builds a new instance on every call and also keeps the latest one in sDefaultDeviceInfo. The
     * model number is taken from Build.MODEL, and all numbers are stored as decimal strings.
     */
    public static DeviceInfo getDefaultDeviceInfo(Context mContext) {
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        int[] screenSizeArray = ScreenUtils.getScreenSize(mContext);
        DeviceInfo device = new DeviceInfo();
        // The os field is always the literal "A" on this path.
        device.setOS("A");
        device.setCarriers(getCarriers(telephonyManager));
        device.setDeviceBrand(android.os.Build.BRAND);
        device.setDeviceModelNo(android.os.Build.MODEL);
        device.setOSVersion(android.os.Build.VERSION.RELEASE);
        // String concatenation stores the pixel values as decimal text, for example 1080 becomes
        // "1080".
        device.setScreenWidth("" + screenSizeArray[0]);
        device.setScreenHeight("" + screenSizeArray[1]);
        device.setStatusBarHeight("" + ScreenUtils.getStatusBarHeight(mContext));
        device.setUUID(DeviceUtils.getUUID(mContext));
        sDefaultDeviceInfo = device;
        return device;
    }

    private static String getCarriers(TelephonyManager mTelephonyManager) {
        String carriers = null;
        // getSimOperator returns the MCC followed by the MNC. For "46001", substring(3, 5) gives
        // "01", which maps to CHINA_UNICOM. For "46011", it gives "11", which maps to
        // OTHER_CARRIERS. Only those two digits are compared; the first three are not checked.
        String IMSI = mTelephonyManager.getSimOperator();
        // An empty or shorter-than-five-character code skips the substring step, so it cannot
        // throw, and the result is OTHER_CARRIERS.
        if (!TextUtils.isEmpty(IMSI) && IMSI.length() >= 5) {
            carriers = IMSI.substring(3, 5);//前三个是MCC，三个字段代表行政区域和国家，后两个位是MNC，两个字段可以确定出具体的运营商
            if (carriers.equals("00") || carriers.equals("02") || carriers.equals("07")) {
                carriers = CHINA_MOBILE;
            } else if (carriers.equals("01")) {
                carriers = CHINA_UNICOM;
            } else if (carriers.equals("03") || carriers.equals("05")) {
                carriers = CHINA_TELECOM;
            } else {
                carriers = OTHER_CARRIERS;
            }
        } else {
            carriers = OTHER_CARRIERS;
        }
        return carriers;
    }

    @Override
    public String toString() {
        // Lists the same nine fields as toJSON, but prints unset fields as the text null instead
        // of leaving them out.
        return "DeviceInfo" + '{' +
                "deviceBrand='" + deviceBrand + '\'' +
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
