package com.iflytek.hydra.framework.plugin.additional.upload;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The files a page asked to upload, by form field. infoState: 0 all usable, 1 a file does not
 * exist, 2 a file is over the size limit; errorMsg names that file.
 */
public class UploadInfo {

    private final Map<String, List<File>> files = new LinkedHashMap<>();
    private int infoState;
    private String errorMsg;

    public Map<String, List<File>> getFiles() {
        return files;
    }

    public int getInfoState() {
        return infoState;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void notExist(String url) {
        infoState = 1;
        errorMsg = url;
    }

    public void overSize(String url) {
        infoState = 2;
        errorMsg = url;
    }

    public void addFiles(String key, List<File> list) {
        files.put(key, list);
    }
}
