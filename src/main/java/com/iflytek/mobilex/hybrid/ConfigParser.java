package com.iflytek.mobilex.hybrid;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Where the app's own pages come from. A url with a scheme is loaded as given; a relative one is
 * one of the app's pages: under assets/www/, or, once openPublish was called, under the published
 * copy in the app's files/www/.
 */
public class ConfigParser {

    private static String sPageRoot = "file:///android_asset/www/";

    public static void openPublish(Context context) {
        sPageRoot = Uri.fromFile(new File(context.getFilesDir(), "www")).toString() + "/";
    }

    public static String parseUrl(String url) {
        if (Uri.parse(url).getScheme() != null) {
            return url;
        }
        return sPageRoot + (url.startsWith("/") ? url.substring(1) : url);
    }
}
