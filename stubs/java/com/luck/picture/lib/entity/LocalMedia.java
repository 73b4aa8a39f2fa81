// Stand-in for com.luck.picture.lib.entity.LocalMedia (PictureSelector 2.x API: getMimeType() is an
// int, PictureMimeType.ofImage()/ofVideo()): one chosen file and, when it was compressed, the
// compressed copy.
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {

    private final String path;
    private final int mimeType;
    private String compressPath;
    private boolean compressed;

    public LocalMedia(String path, int mimeType) {
        this.path = path;
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    public int getMimeType() {
        return mimeType;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
        this.compressed = compressPath != null;
    }
}
