/*
 * Keeps logs in a static in-memory list guarded by its own lock and sends them in batches through
 * ServerApi. A batch goes out when addLog fills dataSize entries. execute starts a main-thread
 * loop that sends one batch right away and then one every interval seconds. Failed batches go back
 * to the front of the list.
 */
package com.iflytek.mobileXCorebusiness.component.log;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.mobileXCorebusiness.businessFramework.domain.ResponseData;
import com.iflytek.mobileXCorebusiness.component.log.httputil.IResponseListener;
import com.iflytek.mobileXCorebusiness.component.log.httputil.ServerApi;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志采集管理：缓存日志，按 LogConmponentConfig 的策略经 ServerApi 上传
 */
public class IFlyAnalyticsManager {

    /**
     * 日志组件上下文，须在使用 ServerApi 之前设置
     */
    public static Context context;

    private static final List<String> mLogs = new ArrayList<String>();

    /**
     * Main-looper handler, so the timed uploads run on the UI thread.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    private static final Runnable mIntervalUpload = new Runnable() {
        @Override
        public void run() {
            upload();
            // interval is read again on each pass, so 60 gives 60000 ms, and a new value applies
            // from the next reschedule.
            mHandler.postDelayed(this, LogConmponentConfig.getInterval() * 1000L);
        }
    };

    /**
     * 记录一条日志，缓存条数达到上传数据大小时上传
     */
    public static void addLog(String log) {
        int size;
        synchronized (mLogs) {
            mLogs.add(log);
            size = mLogs.size();
        }
        // upload runs outside the lock; with dataSize 20, the 20th cached entry triggers a send.
        if (size >= LogConmponentConfig.getDataSize()) {
            upload();
        }
    }

    /**
     * 按当前策略执行上传：启动时上传一次，此后每隔 interval 秒上传一次
     */
    public static void execute() {
        // Removing the pending run first keeps repeated calls from starting a second loop.
        mHandler.removeCallbacks(mIntervalUpload);
        if (LogConmponentConfig.isFirstorintervalupload()) {
            mHandler.post(mIntervalUpload);
        }
    }

    /**
     * 上传策略已更新：停止按旧间隔进行的上传，由随后的 execute 按新策略重新开始
     */
    public static void initLogConfig() {
        mHandler.removeCallbacks(mIntervalUpload);
    }

    /**
     * 取出至多 dataSize 条缓存日志上传，上传未成功的日志放回缓存
     */
    private static void upload() {
        final List<String> batch = new ArrayList<String>();
        synchronized (mLogs) {
            // Takes the oldest entries first: 45 cached with dataSize 20 sends 20 and leaves 25.
            // With dataSize 0 or below, nothing is taken.
            while (!mLogs.isEmpty() && batch.size() < LogConmponentConfig.getDataSize()) {
                batch.add(mLogs.remove(0));
            }
        }
        if (batch.isEmpty()) {
            return;
        }
        ServerApi.uploadData(new JSONArray(batch).toString(), new IResponseListener() {
            @Override
            public void onResponse(ResponseData responseData) {
                // Any status other than "1" counts as a failure; putting the batch back at index 0
                // keeps it ahead of newer logs.
                if (!"1".equals(responseData.getStatus())) {
                    synchronized (mLogs) {
                        mLogs.addAll(0, batch);
                    }
                }
            }
        });
    }
}
