package com.iflytek.fsp.shield.android.sdk.http;

import java.io.File;

/**
 * A file to send as one part of a multipart form request.
 */
public class MultipartFile {
    private File file;

    public MultipartFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
