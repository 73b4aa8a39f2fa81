package com.iflytek.zhdj.domain;

/**
 * A stored file as the server lists it (avatar, activity pictures): its path on the image host.
 */
public class FileBean {
    private String path;

    public String getPath() {
        return path;
    }
}
