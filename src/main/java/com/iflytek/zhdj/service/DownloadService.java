package com.iflytek.zhdj.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.zhdj.R;
import com.iflytek.zhdj.application.ZHDJApplication;
import com.iflytek.zhdj.utils.DownloadUtil;

import java.io.File;

/**
 * Downloads one file (extras "url" and "name") into the app's download folder. While it runs the
 * stored "isDownload" flag is "true", so no second download starts; when it ends the flag is
 * "false" again, a finished package is handed to the installer, and the service stops.
 */
public class DownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        String url = intent.getStringExtra("url");
        String name = intent.getStringExtra("name");
        final ZHDJApplication application = ZHDJApplication.oshApplication;
        application.setString("isDownload", "true");
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name + ".apk");
        DownloadUtil.get().download(url, file, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadSuccess(File file) {
                application.setString("isDownload", "false");
                DownloadUtil.get().installApk(DownloadService.this, file);
                stopSelf(startId);
            }

            @Override
            public void onDownloadFailed() {
                application.setString("isDownload", "false");
                BaseToast.showToastNotRepeat(DownloadService.this, getString(R.string.download_fail), 2000);
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }
}
