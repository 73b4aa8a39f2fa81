/*
 * Null-safe checks and removal built on java.io.File; deletion recurses, so a directory goes
 * together with its contents.
 */
package com.iflytek.mobileXCorebusiness.base.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * 文件管理工具类
 */
public class FileManager {

    /**
     * 路径非空且文件(或目录)存在
     */
    public static boolean checkFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * 删除文件，目录连同其内容一并删除
     */
    public static boolean deleteFileFromPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return deleteFile(new File(path));
    }

    private static boolean deleteFile(File file) {
        // listFiles gives null for a plain file, so only directories recurse; children go first
        // because a non-empty directory cannot be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // Only this file's delete result is returned; if a child could not be removed, this delete
        // fails too.
        return file.delete();
    }
}
