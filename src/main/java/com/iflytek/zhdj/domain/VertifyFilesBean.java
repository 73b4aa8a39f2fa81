package com.iflytek.zhdj.domain;

/**
 * One ID-card photo of a stored verification: its path on the image host.
 */
public class VertifyFilesBean {
    private String path;

    public String getPath() {
        return path;
    }
}
