package com.iflytek.plugin.download.listener;

import com.iflytek.plugin.download.entity.DownloadResponse;

/**
 * Told every change of one download, on the main thread.
 */
public interface DownloadTaskCallback {

    void callback(DownloadResponse entity);
}
