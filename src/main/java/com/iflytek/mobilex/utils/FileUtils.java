package com.iflytek.mobilex.utils;

import java.io.File;

public class FileUtils {

    /**
     * True when there is no file at the path or it holds nothing.
     */
    public static boolean isEmptyFile(String path) {
        if (path == null) {
            return true;
        }
        File file = new File(path);
        return !file.isFile() || file.length() == 0;
    }

    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /**
     * "a.tar.gz" -> "gz"; "" when the name has no dot.
     */
    public static String getFileExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }

    /**
     * "a.tar.gz" -> "a.tar".
     */
    public static String getFileNameWithoutExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? fileName : fileName.substring(0, dot);
    }
}
