/*
 * Runs one HTTP download in the background and reports each state change through the task
 * callback. run reports status 0 and calls prepareConnection, which creates the directory, probes
 * the content length with a separate GET, and builds an unconnected connection. download then
 * sends the real request, with a Range header when bytes were saved earlier. A 200 response
 * rewrites the temp file from scratch; a 206 response writes into it after the saved bytes. The
 * finished temp file is renamed to the name chosen from the response. downloadStatus is read by
 * the loops and changed by cancel and by the inherited pause handling, and progress is saved
 * through the inherited helper.
 */
package com.iflytek.zhdj.plugin;

import android.text.TextUtils;

import com.iflytek.logger.UnicLog;
import com.iflytek.mobilex.utils.FileUtils;
import com.iflytek.mobilex.utils.StreamUtils;
import com.iflytek.plugin.download.downloader.BaseFileDownloader;
import com.iflytek.plugin.download.entity.FileInfo;
import com.iflytek.plugin.download.listener.DownloadTaskCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下载状态：0 未开始，1 下载中，2 已完成，3 出错，4 已取消，5 已暂停
 */
public class FileDownloader extends BaseFileDownloader {
    //临时文件
    private static final String TEMP_FILE_NAME = "tempFile";
    //超时时间
    private static final int TIMEOUT_DELAY = 30 * 1000;
    /**
     * Per-instance limit in milliseconds on progress events; the plugin applies its own separate
     * limit on top.
     */
    private static final long MIN_CALLBACK_INTERVAL = 1000;
    private static final String TAG = FileDownloader.class.getSimpleName();
    //当前文件
    private String realFilePath;
    //临时文件名,取消时可删除该文件
    private String tempFileName;
    //上次回调时间
    private long mLastSendTime = System.currentTimeMillis();
    /**
     * Byte count at the last progress event, used with elapsed time to compute speed.
     */
    private long mLastPosition;

    public FileDownloader(FileInfo info, DownloadTaskCallback callback

    ) {
        super(info, callback);
    }


    /**
     * A directory that is missing and cannot be created ends the task with status 3 and a null
     * connection. At this point tempFileName is still null, so callbackError has no temp file to
     * delete. An IOException from the length probe or from opening the connection is handled the
     * same way. The returned connection is not yet connected; download connects it.
     */
    protected HttpURLConnection prepareConnection() {
        File dir = new File(mDownloadDir);
        if (!dir.exists() && !dir.mkdirs()) {
            callbackError();
            UnicLog.e(TAG, "文件不可写异常");
            return null;
        }
        HttpURLConnection conn = null;
        try {
            getLength();
            conn = createConnection(mDownloadUrl);
        } catch (IOException e) {
            UnicLog.e(TAG, e.getMessage(), e);
            callbackError();
        }
        return conn;
    }

    /**
     * Connects to info.getUrl(), while the download itself uses mDownloadUrl. Only a 200 response
     * with a positive length updates info and entity. getContentLength returns -1 when the length
     * is unknown or larger than Integer.MAX_VALUE, and in that case the stored length is left
     * unchanged.
     */
    private void getLength() throws IOException {
        URL url = new URL(info.getUrl());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("GET");
        connection.setConnectTimeout(3000);
        connection.setReadTimeout(TIMEOUT_DELAY);
        try {
            int length = -1;
            if (connection.getResponseCode() == 200) {
                length = connection.getContentLength();
            }
            if (length > 0) {
                info.setLength(length);
                entity.setSize(length);
            }
        } finally {
            // Done in finally so the probe connection is released even when getResponseCode
            // throws.
            connection.disconnect();
        }
    }

    private HttpURLConnection createConnection(String downloadUrl) throws IOException {
        URL url = new URL(downloadUrl);
        HttpURLConnection conn = (HttpURLConnection) url
                .openConnection();
        // Both timeouts are 30 seconds here, while the length probe connects with a 3 second
        // limit.
        conn.setConnectTimeout(TIMEOUT_DELAY);
        conn.setReadTimeout(TIMEOUT_DELAY);
        return conn;
    }

    @Override
    public void run() {
        // Reset to 0 and reported before any network work, so listeners see the task start even if
        // preparation fails.
        downloadStatus = 0;
        //创建任务
        callback(downloadStatus, downloadsize, progress, speed);
        HttpURLConnection connection = prepareConnection();
        // A pause that lands while the connection is being prepared ends the run quietly, with no
        // further callback.
        if (connection == null || downloadStatus == 5) {
            //连接失败或任务已暂停
            return;
        }
        this.download(connection);
    }

    private void download(HttpURLConnection connection) {
        // Status 1 is persisted before the request is sent.
        downloadStatus = 1;
        //更新数据库中的下载状态
        info.setStatus(1);
        helper.updateData(info);
        //开始下载
        callback(downloadStatus, downloadsize, progress, speed);
        InputStream ips = null;
        RandomAccessFile randomAccessFile = null;
        FileOutputStream fops = null;
        try {
            // The byte count saved for this URL; 0 means a full download is requested.
            long start = info.getFinished();
            byte[] buf = new byte[128 * 1024];
            // A resume asks only for the bytes after those already saved (answered with 206).
            if (start > 0) {
                // Must be set before getResponseCode, which connects. Setting it after connecting
                // raises IllegalStateException, which is handled below.
                connection.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int responseCode = connection.getResponseCode();
            // The file name is derived from this response's headers, and the temp path is the
            // final path with "tempFile" appended; for example, /dir/a.zip downloads into
            // /dir/a.ziptempFile.
            realFilePath = this.getDownloadFilePath(mDownloadDir, connection);
            String tempFilePath = realFilePath + TEMP_FILE_NAME;
            // Only the name is kept; callbackError and cancel join it with mDownloadDir to find
            // the temp file.
            tempFileName = info.getFileName() + TEMP_FILE_NAME;
            int len;
            switch (responseCode) {
                // The server sent the whole body, even if a Range was requested, so
                // FileOutputStream truncates the temp file and counting restarts at 0.
                case 200:
                    ips = connection.getInputStream();
                    fops = new FileOutputStream(tempFilePath);
                    long totalfinished = 0;
                    // Cancellation (4) is checked before each read and pause (5) after each write.
                    // A pause saves the byte count to the database and returns, leaving the temp
                    // file in place for a later Range request.
                    while (downloadStatus != 4 && (len = ips.read(buf)) != -1) {
                        fops.write(buf, 0, len);
                        totalfinished += len;
                        info.setFinished(totalfinished);
                        callbackListener(totalfinished, info.getLength());
                        if (downloadStatus == 5) {
                            helper.updateData(info);
                            downloadStatus = 5;
                            speed = 0;
                            downloadsize = totalfinished;
                            callback(downloadStatus, downloadsize, progress, speed);
                            return;
                        }
                    }
                    // The rename happens only if the task is still downloading. A cancel that
                    // ended the loop leaves the temp file and sends no callback from here.
                    if (downloadStatus == 1) {
                        finishDownload(tempFilePath);
                    }
                    break;
                case 206:
                    //使用断点续传
                    randomAccessFile = new RandomAccessFile(tempFilePath, "rwd");
                    randomAccessFile.seek(start);
                    ips = connection.getInputStream();
                    long finished = info.getFinished();
                    // Starting from the saved count means the first speed figure covers only bytes
                    // received in this session.
                    mLastPosition = finished;
                    while (downloadStatus != 4 && (len = ips.read(buf)) != -1) {
                        randomAccessFile.write(buf, 0, len);
                        finished += len;
                        info.setFinished(finished);
                        callbackListener(finished, info.getLength());
                        if (downloadStatus == 5) {
                            helper.updateData(info);
                            downloadStatus = 5;
                            speed = 0;
                            downloadsize = finished;
                            callback(downloadStatus, downloadsize, progress, speed);
                            return;
                        }
                    }
                    if (downloadStatus == 1) {
                        finishDownload(tempFilePath);
                    }
                    break;
                // The server could not satisfy the Range. If the saved count equals the known
                // length, the temp file is complete and is just renamed, for example 5000 of 5000
                // bytes. Otherwise control falls through to the error branch.
                case 416:
                    if (info.getFinished() == info.getLength()) {
                        //已下载完成
                        finishDownload(tempFilePath);
                        break;
                    }
                default:
                    //不可用
                    callbackError();
                    break;
            }
        } catch (InterruptedIOException e) {
            UnicLog.w(TAG, e.getMessage(), e);
            if (downloadStatus == 5) {
                helper.updateData(info);
                callback(downloadStatus, downloadsize, progress, speed);
            } else if (downloadStatus == 4) {
                if (helper.isExist(info)) {
                    helper.deleteData(info.getUrl());
                }
                callback(downloadStatus, downloadsize, progress, speed);
            } else if (downloadStatus == 1) {
                downloadStatus = 5;
                info.setStatus(5);
                helper.updateData(info);
                callback(downloadStatus, downloadsize, progress, speed);
            } else {
                callbackError();
            }
        } catch (IllegalStateException e) {
            UnicLog.e(TAG, e.getMessage(), e);
            if (downloadStatus == 5) {
                callback(downloadStatus, downloadsize, progress, speed);
            } else if (downloadStatus == 4) {
                callback(downloadStatus, downloadsize, progress, speed);
            } else {
                callbackError();
            }
        } catch (ConnectException e) {
            UnicLog.e(TAG, e.getMessage(), e);
            callbackError();
        } catch (SocketException e) {
            UnicLog.e(TAG, e.getMessage(), e);
            if (downloadStatus == 1) {
                downloadStatus = 5;
                info.setStatus(5);
                helper.updateData(info);
                callback(downloadStatus, downloadsize, progress, speed);
            } else {
                callbackError();
            }
        } catch (Exception e) {
            UnicLog.e(TAG, e.getMessage(), e);
            callbackError();
        } finally {
            // Whichever response branch ran, all three streams are closed here; each path opens at
            // most two of them.
            StreamUtils.close(randomAccessFile);
            StreamUtils.close(ips);
            StreamUtils.close(fops);
        }
    }

    /**
     * 下载完成
     */
    private void finishDownload(String tempFilePath) {
        //下载完成
        File tempFile = new File(tempFilePath);
        // renameTo reports failure by returning false. In that case callbackError deletes the temp
        // file and marks the task as failed. The size reported on success is the length stored in
        // info, not a count of the bytes on disk.
        File destFile = new File(realFilePath);
        if (tempFile.exists() && tempFile.renameTo(destFile)) {
            //重命名成功
            callbackFinished(info.getLength());
        } else {
            //重命名失败
            UnicLog.e(TAG, "临时文件命名失败");
            callbackError();
        }
    }

    protected String getDownloadFilePath(String downloadDir, URLConnection connection) {
        String filename = null;
        URL absUrl = connection.getURL();
        UnicLog.i(TAG, "absUrl= " + absUrl);
        //content-disposition头信息,根据Content-Disposition文件描述进行下载文件命名
        String disposition = connection.getHeaderField("Content-Disposition");
        // The name is the text after "filename=", cut at the first ';' and stripped of quotes. For
        // example, attachment; filename="report.pdf"; size=10 splits into a second part
        // "report.pdf"; size=10 with quotes, which reduces to report.pdf.
        if (disposition != null && disposition.contains("filename=")) {
            String[] strArray = disposition.split("filename=");
            if (strArray.length > 1) {
                filename = strArray[1].replaceAll(";.*", "").replace("\"", "");
            }
        } else {
            // getPath drops the query, so /d/x.zip?id=1 becomes x.zip once the part up to the last
            // slash is cut.
            filename = absUrl == null ? null : absUrl.getPath();
        }
        //去除前面的斜杠
        if (filename != null) {
            // Keeps only the last path segment; a name ending in "/" becomes empty.
            int index = filename.lastIndexOf("/");
            if (index != -1) {
                filename = filename.substring(index + 1, filename.length());
            }
        }
        /**解码文件名*/
        try {
            // Decodes %xx escapes and turns '+' into a space. A malformed escape, or a null name,
            // throws; the exception is logged and the name stays as it was.
            filename = URLDecoder.decode(filename, "UTF-8");
        } catch (Exception e) {
            UnicLog.e(TAG, e.getMessage(), e.getCause());
        }
        //解码后可能再次出现斜杠,去除路径部分,防止写到下载目录之外
        if (filename != null) {
            // A %2F decodes to '/', so the path is cut again. For example, "..%2Fx.apk" decodes to
            // "../x.apk", which is reduced to "x.apk".
            int index = filename.lastIndexOf("/");
            if (index != -1) {
                filename = filename.substring(index + 1);
            }
        }
        //可能URL根路径未指定任何文件
        if (TextUtils.isEmpty(filename)) {
            // The fallback name is the current local time as 14 digits, with no extension.
            filename = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        }

        //确定文件是否存在
        File file = new File(downloadDir, filename);
        // An existing file of the same name is deleted at once when overwriting is allowed;
        // otherwise a numbered name is chosen instead.
        if (FileUtils.isFileExist(file.getAbsolutePath())) {
            if (overrideFile) {
                FileUtils.deleteFile(file.getAbsolutePath());
            } else {
                filename = generateUniqueFileName(downloadDir, filename);
            }
        }
        // The chosen name is stored in both the database record and the callback entity, so both
        // report the same file.
        info.setFileName(filename);
        entity.setFileName(filename);
        File downloadFile = new File(downloadDir, filename);
        return downloadFile.getAbsolutePath();
    }

    /**
     * The temp file is deleted only once tempFileName is known, which happens after the response
     * code is read. The task is then marked 3 in the database and the status is reported.
     */
    private void callbackError() {
        if (tempFileName != null) {
            File file = new File(mDownloadDir, tempFileName);
            if (FileUtils.isFileExist(file.getAbsolutePath())) {
                FileUtils.deleteFile(file.getAbsolutePath());
            }
        }
        info.setStatus(3);
        helper.updateData(info);
        downloadStatus = 3;
        callback(downloadStatus, downloadsize, progress, speed);
    }

    /**
     * Setting entity.finished makes the plugin send this event as a final result. Progress is
     * forced to 100 and the size to the known length, while speed keeps its last value.
     */
    private void callbackFinished(long totalSize) {
        entity.finished = true;
        downloadStatus = 2;
        info.setStatus(2);
        helper.updateData(info);
        progress = 100f;
        downloadsize = totalSize;
        callback(downloadStatus, downloadsize, progress, speed);
    }

    /**
     * Nothing is sent after finishing or cancelling, within one second of the last event, or at
     * 100 percent or more; the 100 percent event comes from callbackFinished. When the length is 0
     * and bytes have arrived, the float ratio is Infinity, so no progress events go out. Speed is
     * in KB per second: for example, 2,097,152 new bytes over 2000 ms gives 2048 / 2 = 1024.
     */
    private void callbackListener(long downloadSize, long totalSize) {
        if (downloadStatus == 2
                || downloadStatus == 4) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - mLastSendTime;
        float process = (float) downloadSize * 100 / totalSize;
        if (timeInterval < MIN_CALLBACK_INTERVAL || process >= 100f) {
            return;
        }

        //暂停状态保持不变
        if (downloadStatus != 5) {
            downloadStatus = 1;
        }
        speed = (downloadSize - mLastPosition) / 1024f / (timeInterval / 1000f);
        downloadsize = downloadSize;
        progress = process;
        callback(downloadStatus, downloadsize, progress, speed);
        mLastPosition = downloadSize;
        mLastSendTime = currentTime;
    }

    /**
     * The counter starts at 1 and rises until no file with that name exists; for example, a.pdf is
     * tried as a(1).pdf, then a(2).pdf. The dot is always placed between the two parts.
     */
    private String generateUniqueFileName(String downloadDir, String fileName) {
        // 获取文件名(不带后缀名)
        String fileNameWithoutExtension = FileUtils.getFileNameWithoutExtension(fileName);
        // 获取文件后缀名
        String extension = FileUtils.getFileExtension(fileName);
        String newFileName;
        File file;
        int count = 1; // 初始计数
        do {
            // 动态生成文件名
            // 按照一般浏览器的后面文件重复后重新命名的方式
            newFileName = fileNameWithoutExtension + "("
                    + count++ + ")."
                    + extension;
            file = new File(downloadDir, newFileName);
        } while (FileUtils.isFileExist(file.getAbsolutePath()));
        return newFileName;
    }

    /**
     * 取消下载任务
     */
    @Override
    public void cancel(boolean isDeletefile) {
        //已下载完成时
        if (downloadStatus == 2 && isDeletefile) {
            FileUtils.deleteFile(realFilePath);
        } else {
            downloadStatus = 4;
            //删除临时文件
            if (tempFileName != null) {
                File file = new File(mDownloadDir, tempFileName);
                if (isDeletefile && file.exists()) {
                    // 取消下载后，删除已下载的文件
                    FileUtils.deleteFile(file.getAbsolutePath());
                }
            }
        }
    }

}
