package com.iflytek.mobilex.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Paths between the page and native code: the page names local files as file:// urls or plain
 * paths, native code wants paths, image loaders and other apps want uris.
 */
public class UriUtil {

    private static final String FILE_SCHEME = "file://";

    /**
     * A page's path as a url a loader opens: a plain path becomes file://path, urls stay.
     */
    public static String fromCrossURL(String url) {
        if (url.startsWith("/")) {
            return FILE_SCHEME + url;
        }
        return url;
    }

    /**
     * A page's file url as a native path: file://path becomes path, anything else stays.
     */
    public static String toNativeString(String url) {
        if (url.startsWith(FILE_SCHEME)) {
            return Uri.parse(url).getPath();
        }
        return url;
    }

    /**
     * A uri other apps may write to (camera output): through the app's FileProvider from 7.0 on.
     */
    public static Uri getUriFromFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName(), file);
        }
        return Uri.fromFile(file);
    }
}
