package com.iflytek.plugin.download.entity;

/**
 * One download: its url and directory, the file name it got, its total length and how many bytes
 * are done, and its status (the downloader's codes: 0 starting, 1 downloading, 2 complete,
 * 3 error, 4 cancelled, 5 paused). DbHelper keeps it so a paused download resumes where it
 * stopped.
 */
public class FileInfo {

    private String url;
    private String downloadDir;
    private String fileName;
    private boolean downLoading;
    private int status;
    private long length;
    private long finished;

    public FileInfo(String url, String downloadDir) {
        this.url = url;
        this.downloadDir = downloadDir;
    }

    public String getUrl() {
        return url;
    }

    public String getDownloadDir() {
        return downloadDir;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setDownLoading(boolean downLoading) {
        this.downLoading = downLoading;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public long getFinished() {
        return finished;
    }

    public void setFinished(long finished) {
        this.finished = finished;
    }
}
