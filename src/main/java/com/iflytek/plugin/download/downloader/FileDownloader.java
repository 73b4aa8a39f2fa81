/*
 * Downloads one URL into a file in the download directory over HttpURLConnection, resuming from
 * the stored finished offset where the server allows it. run() reports status 0, and
 * prepareConnection creates the directory, probes the length with a separate GET and opens the
 * data connection. download() then sends a byte range, writes into a temp file named after the
 * real path plus "tempFile", and renames it when complete. Other threads steer the loop through
 * downloadStatus: cancel sets 4 and setDownloadStatus(5) pauses, and both are checked around every
 * buffer read. Offsets are saved through DbHelper, and in-loop progress reports are throttled to
 * one per second.
 */
package com.iflytek.plugin.download.downloader;

import android.text.TextUtils;

import com.iflytek.logger.UnicLog;
import com.iflytek.mobilex.utils.FileUtils;
import com.iflytek.mobilex.utils.StreamUtils;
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
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileDownloader extends BaseFileDownloader {

    private static final String TAG = FileDownloader.class.getSimpleName();
    private static final String TEMP_FILE_NAME = "tempFile";
    private static final long MIN_CALLBACK_INTERVAL = 1000;
    /**
     * Connect and read timeout for the data connection; the length probe uses it as its read
     * timeout, with a 3 s connect timeout.
     */
    private static final int TIMEOUT_DELAY = 30 * 1000;

    /**
     * Starts at construction time, so the first speed figure covers the time since the object was
     * created.
     */
    private long mLastSendTime = System.currentTimeMillis();
    /**
     * Byte offset at the last progress report; speed is measured from here.
     */
    private long mLastPosition;
    /**
     * Set only once download() has a response; until then callbackError and cancel have no temp
     * file to delete.
     */
    private String tempFileName;
    private String realFilePath;

    public FileDownloader(FileInfo info, DownloadTaskCallback callback) {
        super(info, callback);
    }

    /**
     * Returns null after reporting an error when the directory can't be created or any IOException
     * occurs, and run() stops on null.
     */
    protected HttpURLConnection prepareConnection() {
        HttpURLConnection conn = null;
        File file = new File(mDownloadDir);

        if (!file.exists()) {
            if (!file.mkdirs()) {
                callbackError();
                UnicLog.e(TAG, "文件不可写异常");
                return null;
            }
        }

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
     * Only a 200 reply with a positive Content-Length updates info and entity; otherwise the
     * length stored earlier is kept. The body is not read, and the probe is disconnected on every
     * path.
     */
    private void getLength() throws IOException {
        URL urll;
        HttpURLConnection connl = null;
        int fileLength;
        urll = new URL(info.getUrl());
        connl = (HttpURLConnection) urll.openConnection();
        connl.setRequestMethod("GET");
        connl.setConnectTimeout(3 * 1000);
        connl.setReadTimeout(TIMEOUT_DELAY);
        try {
            fileLength = -1;
            if (connl.getResponseCode() == 200) {
                fileLength = connl.getContentLength();
            }
            //设置有效的文件长度
            if (fileLength > 0) {
                info.setLength(fileLength);
                entity.setSize(fileLength);
            }
        } finally {
            connl.disconnect();
        }
    }

    /**
     * Sends no request yet: the connection is made at the first getResponseCode in download, after
     * the Range header has been set.
     */
    private HttpURLConnection createConnection(String downloadUrl) throws IOException {
        URL url = new URL(downloadUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(TIMEOUT_DELAY);
        conn.setReadTimeout(TIMEOUT_DELAY);
        return conn;
    }

    @Override
    public void run() {
        downloadStatus = 0;
        callback(downloadStatus, downloadsize, progress, speed);

        HttpURLConnection connection = prepareConnection();
        if (connection == null) {
            return;
        }
        // A pause set while the connection was being prepared ends the run before any request is
        // sent.
        if (downloadStatus == 5) {
            return;
        }
        download(connection);
    }

    /**
     * Marks the task as downloading in both the field and the database before any bytes move, so a
     * crash mid-transfer leaves status 1 stored.
     */
    private void download(HttpURLConnection connection) {
        downloadStatus = 1;
        info.setStatus(1);
        helper.updateData(info);
        callback(downloadStatus, downloadsize, progress, speed);
        RandomAccessFile fosr = null;
        InputStream input = null;
        FileOutputStream fos = null;
        try {
            int len;
            //指定开始位置
            long startPosition = info.getFinished();
            byte[] bufArray = new byte[128 * 1024];
            long downloadAllsize = info.getLength();
            //文件总长度大于缓存大小时，请求断点续传
            if (downloadAllsize > bufArray.length) {
                connection.setRequestProperty("Range", "bytes=" + startPosition + "-" + info.getLength());
            }
            int status = connection.getResponseCode();
            // May also rename the file in info and entity, or delete an existing file when
            // overrideFile is set.
            realFilePath = getDownloadFilePath(mDownloadDir, connection);
            //临时文件名称，可任意命名：tempFile
            String tmpFile = realFilePath + TEMP_FILE_NAME;
            // Relative to mDownloadDir, this names the same file as tmpFile; callbackError and
            // cancel use it to delete the partial data.
            tempFileName = info.getFileName() + TEMP_FILE_NAME;

            if (status == 206) {
                // Mode "rwd" writes content synchronously, so the offset saved in the database
                // does not run ahead of the data on disk.
                fosr = new RandomAccessFile(tmpFile, "rwd");
                //指定开始位置
                fosr.seek(startPosition);
                input = connection.getInputStream();
                long finished = info.getFinished();
                mLastPosition = finished;

                // Cancel (4) is checked before each read; the loop then ends without finishing,
                // and no report is made.
                while (downloadStatus != 4 && (len = input.read(bufArray)) != -1) {
                    fosr.write(bufArray, 0, len);
                    finished += len;
                    info.setFinished(finished);
                    callbackListener(finished, info.getLength());
                    // On pause, the finished offset is saved so a later run can resume with Range
                    // from it, and the temp file is kept.
                    if (downloadStatus == 5) {
                        helper.updateData(info);
                        downloadStatus = 5;
                        speed = 0;
                        downloadsize = finished;
                        callback(downloadStatus, downloadsize, progress, speed);
                        return;
                    }
                }
                // Only a transfer still in status 1 is completed; a canceled one leaves its temp
                // file.
                if (downloadStatus == 1) {
                    finishDownload(tmpFile);
                }
            } else if (status == 200) {
                input = connection.getInputStream();
                fos = new FileOutputStream(tmpFile);
                //如果状态没有变化，则一直下载
                long finished = 0;
                while (downloadStatus != 4 && (len = input.read(bufArray)) != -1) {
                    fos.write(bufArray, 0, len);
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
                    finishDownload(tmpFile);
                }
            } else {
                //Range out of error.
                if (status == 416 && info.getFinished() == info.getLength()) {
                    finishDownload(tmpFile);
                } else {
                    callbackError();
                }
            }
        } catch (SocketTimeoutException e) {
            callbackError();
        } catch (InterruptedIOException e) {
            UnicLog.w(TAG, e.getMessage(), e);
            if (downloadStatus == 5) {
                helper.updateData(info);
                callback(downloadStatus, downloadsize, progress, speed);
                return;
            }
            if (downloadStatus == 4) {
                if (helper.isExist(info)) {
                    helper.deleteData(info.getUrl());
                }
                callback(downloadStatus, downloadsize, progress, speed);
                return;
            }
            //正常的中断请求，直接支持断点下载
            if (downloadStatus == 1) {
                info.setStatus(5);
                helper.updateData(info);
                return;
            }

            callbackError();
        } catch (ConnectException e) {
            UnicLog.e(TAG, e.getMessage(), e);
            callbackError();
        } catch (SocketException e) {
            UnicLog.e(TAG, e.getMessage(), e);
            if (downloadStatus == 1) {
                downloadStatus = 5;
                info.setStatus(downloadStatus);
                helper.updateData(info);
                callback(downloadStatus, downloadsize, progress, speed);
                return;
            }
            callbackError();
        } catch (IllegalStateException e) {
            UnicLog.e(TAG, e.getMessage(), e);
            if (downloadStatus == 5) {
                callback(downloadStatus, downloadsize, progress, speed);
                return;
            }
            if (downloadStatus == 4) {
                callback(downloadStatus, downloadsize, progress, speed);
                return;
            }

            callbackError();
        } catch (Exception e) {
            UnicLog.e(TAG, e.getMessage(), e);
            callbackError();
        } finally {
            StreamUtils.close(fosr);
            StreamUtils.close(input);
            StreamUtils.close(fos);
            // Runs on every path, including the early returns for pause, so the connection is
            // always released.
            connection.disconnect();
        }
    }

    /**
     * The rename makes the file appear under its final name only when complete; the reported size
     * is the stored length, not a count of bytes.
     */
    private void finishDownload(String tmpFile) {
        File tmp = new File(tmpFile);
        File newOne = new File(realFilePath);
        if (tmp.exists() && tmp.renameTo(newOne)) {
            callbackFinished(info.getLength());
        } else {
            UnicLog.e(TAG, "临时文件命名失败");
            callbackError();
        }
    }

    /**
     * For the header attachment; filename="a b.txt"; size=3, the text after filename= is cut at
     * the first ';' and unquoted, giving a b.txt. Without that header, the URL path is used:
     * /dl/report%20v2.pdf gives report%20v2.pdf after the last slash.
     */
    protected String getDownloadFilePath(String fileDir, URLConnection connection) {
        String fileNameRaw = null;
        URL absUrl = connection.getURL();
        UnicLog.i(TAG, "absUrl= " + absUrl);
        String headerContentDisposition = connection.getHeaderField("Content-Disposition");
        if (headerContentDisposition != null
                && headerContentDisposition.contains("filename=")) {
            String tmpName[] = headerContentDisposition.split("filename=");
            if (tmpName.length > 1) {
                fileNameRaw = tmpName[1].replaceAll(";.*", "").replace("\"", "");
            }
        } else {
            fileNameRaw = absUrl == null ? null : absUrl.getPath();
        }

        // 得到最后一个斜杠出现的位置
        int fileNameLastSlash = -1;
        if (fileNameRaw != null
                && (fileNameLastSlash = fileNameRaw.lastIndexOf("/")) != -1) {
            // 如果该位置存在，则把后面的字符串截取出来
            fileNameRaw = fileNameRaw.substring(fileNameLastSlash + 1,
                    fileNameRaw.length());
        }

        try {
            // A decode failure is logged and the undecoded name kept; on success, %20 and '+' both
            // become spaces.
            fileNameRaw = URLDecoder.decode(fileNameRaw, "UTF-8");
        } catch (Exception e) {
            UnicLog.e(TAG, e.getMessage(), e.getCause());
        }
        if (fileNameRaw != null) {
            // getName drops any directory parts that decoding produced, and "." or ".." is
            // rejected so the name can't point at the directory itself or its parent.
            fileNameRaw = new File(fileNameRaw).getName();
            if (".".equals(fileNameRaw) || "..".equals(fileNameRaw)) {
                fileNameRaw = null;
            }
        }
        // Falls back to the current time formatted as yyyyMMddHHmmss.
        if (TextUtils.isEmpty(fileNameRaw)) {
            fileNameRaw = new SimpleDateFormat("yyyyMMddHHmmss")
                    .format(new Date());
        }

        File downloadFile = new File(fileDir, fileNameRaw);
        if (FileUtils.isFileExist(downloadFile.getAbsolutePath())) {
            if (overrideFile) {
                //文件已经存在，进行覆盖
                FileUtils.deleteFile(downloadFile.getAbsolutePath());
            } else {
                //文件已经存在，进行命名
                fileNameRaw = generateUniqueFileName(fileDir, fileNameRaw);
            }
        }
        // The final name is stored in info and entity, so database rows and reports carry it.
        info.setFileName(fileNameRaw);
        entity.setFileName(fileNameRaw);

        downloadFile = new File(fileDir, fileNameRaw);
        return downloadFile.getAbsolutePath();
    }

    /**
     * Deletes the partial temp file when one was named, then stores and reports status 3.
     */
    private void callbackError() {
        if (tempFileName != null) {
            File tmpFile = new File(mDownloadDir, tempFileName);
            //删除临时文件
            if (FileUtils.isFileExist(tmpFile.getAbsolutePath())) {
                FileUtils.deleteFile(tmpFile.getAbsolutePath());
            }
        }
        info.setStatus(3);
        helper.updateData(info);
        downloadStatus = 3;
        callback(downloadStatus, downloadsize, progress, speed);
    }

    /**
     * Sets progress to exactly 100 and marks the entity finished, because callbackListener never
     * reports 100 percent itself.
     */
    private void callbackFinished(long hasDownloadSize) {
        entity.finished = true;
        downloadStatus = 2;
        info.setStatus(downloadStatus);
        helper.updateData(info);
        progress = 100;
        downloadsize = hasDownloadSize;
        callback(downloadStatus, downloadsize, progress, speed);
    }

    /**
     * Skips the report when the task is complete or canceled, when under a second has passed, or
     * when percent reaches 100. For example, 2097152 bytes over 2000 ms gives 2048 KB / 2 s = 1024
     * KB/s.
     */
    private void callbackListener(long progress, long length) {
        if (downloadStatus == 2 || downloadStatus == 4) {
            return;
        }
        long now = System.currentTimeMillis();
        long interval = now - mLastSendTime;
        float percent = 100 * (float) progress / length;
        if (interval < MIN_CALLBACK_INTERVAL || percent >= 100) return;

        // Keeps a pause requested by another thread from being overwritten with 1 before the loop
        // checks it.
        if (downloadStatus != 5) {
            downloadStatus = 1;
        }
        float speed = (progress - mLastPosition) / 1024f / (interval / 1000f);
        this.speed = speed;
        this.downloadsize = progress;
        this.progress = percent;
        callback(downloadStatus, downloadsize, percent, speed);

        mLastPosition = progress;
        mLastSendTime = now;
    }

    /**
     * Tries name(1).ext, name(2).ext and so on until no file by that name exists, so a.txt becomes
     * a(1).txt, then a(2).txt.
     */
    private String generateUniqueFileName(String fileDir, String fileNameRaw) {
        String fileName = FileUtils.getFileNameWithoutExtension(fileNameRaw);
        String fileExt = FileUtils.getFileExtension(fileNameRaw);

        int index = 1;
        File downloadFile;
        do {
            StringBuilder sb = new StringBuilder();
            fileNameRaw = sb.append(fileName).append("(").append(index).append(").").append(fileExt).toString();
            downloadFile = new File(fileDir, fileNameRaw);
            index++;
        } while (FileUtils.isFileExist(downloadFile.getAbsolutePath()));

        return fileNameRaw;
    }

    /**
     * Cancels the download. When isDeletefile is set, a finished file is deleted,
     * otherwise the temporary file is deleted.
     */
    @Override
    public void cancel(boolean isDeletefile) {
        // A completed download with deletion asked for loses its final file and keeps status 2.
        if (downloadStatus == 2 && isDeletefile) {
            FileUtils.deleteFile(realFilePath);
            return;
        }

        // Setting 4 stops the read loop at its next check; with no temp name yet, nothing has been
        // written to disk.
        downloadStatus = 4;
        if (tempFileName == null) {
            return;
        }
        File tmpFile = new File(mDownloadDir, tempFileName);
        if (isDeletefile && tmpFile.exists()) {
            FileUtils.deleteFile(tmpFile.getAbsolutePath());
        }
    }
}
