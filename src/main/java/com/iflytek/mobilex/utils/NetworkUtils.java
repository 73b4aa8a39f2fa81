/*
 * Reports how the device is connected right now, based on the active network from
 * ConnectivityManager. getNetworkModel reduces the connection to one of the NETWORK_ codes,
 * sorting mobile links by their radio subtype. getNetworkType turns that code into a short label.
 */
package com.iflytek.mobilex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_5G = 5;
    public static final int NETWORK_OTHER = 6;

    /**
     * Indexed by the NETWORK_ codes, so label i belongs to code i; adding a code means adding its
     * label at the same position.
     */
    private static final String[] NAMES = {"NONE", "WIFI", "2G", "3G", "4G", "5G", "UNKNOWN"};

    /**
     * The active network as one of the NETWORK_ constants; NETWORK_NONE when not connected.
     */
    public static int getNetworkModel(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a missing active network both end as NETWORK_NONE at the next
        // check.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // Any connected network that is neither Wi-Fi nor mobile lands here.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_OTHER;
        }
        // Mobile links are graded by radio technology. For example, HSPA gives NETWORK_3G and LTE
        // gives NETWORK_4G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN, mobile service carried over Wi-Fi, is counted with LTE as 4G.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_5G;
            // Subtypes not listed here, including unknown ones, give NETWORK_OTHER, shown as
            // "UNKNOWN".
            default:
                return NETWORK_OTHER;
        }
    }

    /**
     * "NONE", "WIFI", "2G", "3G", "4G", "5G" or "UNKNOWN".
     */
    public static String getNetworkType(Context context) {
        // getNetworkModel only returns codes 0 to 6, so the index always falls inside NAMES.
        return NAMES[getNetworkModel(context)];
    }
}
