/*
 * Holds the shared state of one file download (status code, progress, speed and downloaded size)
 * and reports it to a listener on the main thread. The constructor copies the URL and directory
 * from the FileInfo, marks it as downloading, builds one DownloadResponse that is reused for every
 * report, and reports the initial state at once. Subclasses do the transfer in run() and call
 * callback(...) after each change. setDownloadStatus lets other threads change the status and
 * report it in one step. Because each posted task reads the shared entity when it runs, a listener
 * may see values written after that post.
 */
package com.iflytek.plugin.download.downloader;

import android.os.Handler;
import android.os.Looper;

import com.iflytek.plugin.download.entity.DownloadResponse;
import com.iflytek.plugin.download.entity.FileInfo;
import com.iflytek.plugin.download.listener.DownloadTaskCallback;
import com.iflytek.plugin.download.storage.DbHelper;

public abstract class BaseFileDownloader implements Runnable {
    private static final String TAG = BaseFileDownloader.class.getSimpleName();
    protected float progress;
    // 0 starting, 1 downloading, 2 complete, 3 error, 4 canceled, 5 paused
    protected int downloadStatus;
    protected float speed;
    protected float downloadsize;
    protected String mDownloadDir;
    protected String mDownloadUrl;
    protected DbHelper helper;
    protected FileInfo info;
    protected boolean overrideFile = false;
    protected DownloadTaskCallback downloadTaskcallback;
    protected DownloadResponse entity;
    protected Handler mHandler;

    public BaseFileDownloader(FileInfo info, DownloadTaskCallback callback) {
        this.info = info;
        helper = DbHelper.getInstance();
        mDownloadUrl = this.info.getUrl();
        mDownloadDir = this.info.getDownloadDir();
        this.info.setDownLoading(true);
        // Must run after mDownloadUrl and mDownloadDir are assigned, since buildEntity copies them
        // into the response.
        entity = buildEntity();
        downloadTaskcallback = callback;
        // Bound to the main looper, so listener calls run on the UI thread whichever thread calls
        // callback.
        mHandler = new Handler(Looper.getMainLooper());
        callback(downloadStatus, downloadsize, progress, speed);
    }

    /**
     * Tells callback of every later change too; the listener given before keeps being told.
     */
    public void addDownloadTaskCallback(final DownloadTaskCallback callback) {
        // Captured before the field is replaced, so the wrapper calls the earlier listener first;
        // repeated calls nest wrappers and keep registration order.
        final DownloadTaskCallback earlier = downloadTaskcallback;
        downloadTaskcallback = new DownloadTaskCallback() {
            @Override
            public void callback(DownloadResponse entity) {
                if (earlier != null) {
                    earlier.callback(entity);
                }
                callback.callback(entity);
            }
        };
    }

    public void setOverrideFile(boolean overrideFile) {
        this.overrideFile = overrideFile;
    }

    public abstract void cancel(final boolean isDeletefile);

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
        callback(downloadStatus, downloadsize, progress, speed);
    }

    public FileInfo getInfo() {
        return info;
    }

    /**
     * Only status 1 counts; a download still starting (0) or paused (5) returns false.
     */
    public boolean isDownloading() {
        return downloadStatus == 1;
    }

    /**
     * Copies the values into the shared entity on the caller's thread, then posts the listener
     * call; a null listener is skipped when the task runs, not when it is posted.
     */
    protected void callback(final int downloadStatus, final float downloadsize, final float progress, final float speed) {
        entity.setHasDownSize(downloadsize);
        entity.setProcess(progress);
        entity.setSpeed(speed);
        entity.setStatus(downloadStatus);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (downloadTaskcallback != null) {
                    downloadTaskcallback.callback(entity);
                }
            }
        });
    }

    private DownloadResponse buildEntity() {
        DownloadResponse entity = new DownloadResponse();
        entity.setUrl(mDownloadUrl);
        entity.setPath(mDownloadDir);
        entity.setFileName(info.getFileName());
        return entity;
    }
}
