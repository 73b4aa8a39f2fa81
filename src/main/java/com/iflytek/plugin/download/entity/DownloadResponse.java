package com.iflytek.plugin.download.entity;

/**
 * What a download reports to its listener, and, as JSON, to the page: status (0 starting,
 * 1 downloading, 2 complete, 3 error, 4 cancelled, 5 paused), bytes done, progress in percent,
 * speed in KiB/s, total size, url, directory and file name; finished once the file is complete.
 */
public class DownloadResponse {

    public boolean finished;
    private int status;
    private float hasDownSize;
    private float process;
    private float speed;
    private long size;
    private String url;
    private String path;
    private String fileName;
    private transient boolean selected;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public float getHasDownSize() {
        return hasDownSize;
    }

    public void setHasDownSize(float hasDownSize) {
        this.hasDownSize = hasDownSize;
    }

    public float getProcess() {
        return process;
    }

    public void setProcess(float process) {
        this.process = process;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isSelected() {
        return selected;
    }
}
