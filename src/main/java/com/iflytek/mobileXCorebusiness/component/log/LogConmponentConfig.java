/*
 * Holds the log upload settings in static fields with plain setters and no range checks.
 * IFlyAnalyticsManager reads interval, dataSize and the upload flag, and canUploadData applies the
 * network strategy to the current connection.
 */
package com.iflytek.mobileXCorebusiness.component.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 日志组件配置：上传策略由服务端下发(ServerApi.initStrageConfig)
 */
public class LogConmponentConfig {

    /**
     * 上传策略：任意网络均可上传
     */
    public static final int STRATEGY_ANY_NETWORK = 0;

    /**
     * 上传策略：仅 WIFI 下上传
     */
    public static final int STRATEGY_WIFI_ONLY = 1;

    /**
     * 是否从服务端下载上传策略
     */
    public static boolean canDownConfig = true;

    /**
     * 上传时间间隔(秒)
     */
    private static int interval = 60;

    /**
     * 一次上传的数据条数
     */
    private static int dataSize = 20;

    /**
     * 本地存储策略
     */
    private static int whitchStore = 0;

    /**
     * 上传策略
     */
    private static int whitchStrategy = STRATEGY_ANY_NETWORK;

    /**
     * 启动时和时间间隔到时是否上传日志
     */
    private static boolean firstorintervalupload = true;

    /**
     * 按上传策略判断当前网络是否可以上传
     */
    public static boolean canUploadData(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing connectivity service, no active network, or a network that is not yet
        // connected all mean no upload.
        if (info == null || !info.isConnected()) {
            return false;
        }
        // Wi-Fi only lets just TYPE_WIFI through; any other strategy value accepts every connected
        // network.
        if (whitchStrategy == STRATEGY_WIFI_ONLY) {
            return info.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return true;
    }

    public static int getInterval() {
        return interval;
    }

    /**
     * In seconds; IFlyAnalyticsManager multiplies it by 1000 when rescheduling, so a change
     * applies from the next pass.
     */
    public static void setInterval(int interval) {
        LogConmponentConfig.interval = interval;
    }

    public static int getDataSize() {
        return dataSize;
    }

    /**
     * Sets both the batch size and the cache count that triggers a send in IFlyAnalyticsManager.
     */
    public static void setDataSize(int dataSize) {
        LogConmponentConfig.dataSize = dataSize;
    }

    public static void setWhitchStore(int whitchStore) {
        LogConmponentConfig.whitchStore = whitchStore;
    }

    public static void setWhitchStrategy(int whitchStrategy) {
        LogConmponentConfig.whitchStrategy = whitchStrategy;
    }

    public static boolean isFirstorintervalupload() {
        return firstorintervalupload;
    }

    /**
     * Checked by IFlyAnalyticsManager.execute; false keeps the timed loop from starting.
     */
    public static void setFirstorintervalupload(boolean firstorintervalupload) {
        LogConmponentConfig.firstorintervalupload = firstorintervalupload;
    }
}
