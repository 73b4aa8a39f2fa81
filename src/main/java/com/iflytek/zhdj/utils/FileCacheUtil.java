/*
 * Finds the app's cache directory, measures it and empties it once it grows past a size limit.
 * getCacheDir chooses the directory that the other cache methods work on. clearCacheByFileSize
 * sums entry sizes through calculateSize on a background thread and calls clear, which removes
 * every entry through deleteRecursive. getRootPath separately returns the external storage root.
 */
package com.iflytek.zhdj.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * @Description: 文件缓存管理
 */
public class FileCacheUtil {
    /**
     * 50,000,000 bytes in decimal units, which is less than 50×1024×1024 (52,428,800).
     */
    private static final int MAX_SIZE = 50 * 1000 * 1000; // 50mb

    /*************************** 图片等缓存文件 *******************************/
    public static String getDiskCachePath(Context context) {
        return getCacheDir(context).getPath();
    }

    /**
     * 获取图片缓存目录(图片)
     *
     * @param context
     * @return
     */
    public static File getCacheDir(Context context) {
        File file;
        // Internal cache is chosen only when external storage is both not mounted and removable.
        // Every other case uses the external cache directory.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) {
            file = context.getCacheDir();
        } else {
            file = context.getExternalCacheDir();
        }
        return file;
    }

    /**
     * @describe : 缓存总大小超过上限时清空缓存目录
     */
    public static void clearCacheByFileSize(final Context context) {

        // The total is computed on a new thread, so the method returns before any size check or
        // clearing is done.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File[] files = getCacheDir(context).listFiles();
                // Top-level entries are summed; directories are measured by their contents.
                int totalSize = 0;
                if (files != null) {
                    for (File file : files) {
                        totalSize += calculateSize(file);
                    }
                }
                // The limit is inclusive: a total of exactly MAX_SIZE also clears the cache.
                if (totalSize >= MAX_SIZE) {
                    clear(context);
                }
            }
        }).start();
    }

    public static long calculateSize(File file) {
        // Files count their length and directories the sum of their children. An unreadable
        // directory, where listFiles returns null, counts as 0.
        if (file.isDirectory()) {
            long size = 0;
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    size += calculateSize(child);
                }
            }
            return size;
        }
        return file.length();
    }

    private static void deleteRecursive(File file) {
        if (file.isDirectory()) {
            // Children go first because File.delete does not remove a directory that still has
            // entries.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }
        file.delete();
    }

    /**
     * @describe : 删除所有文件
     */
    public static void clear(Context context) {
        // Only the contents are removed; the cache directory itself stays in place.
        File[] files = getCacheDir(context).listFiles();
        if (files != null) {
            for (File f : files) {
                // Subdirectories are emptied before they are removed.
                deleteRecursive(f);
            }
        }
    }

    /********************************************* 使用sd卡作为根目录 ********************************************/
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

}
