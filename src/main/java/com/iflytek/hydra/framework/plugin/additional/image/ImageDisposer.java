/*
 * Runs as a Runnable: run walks DisposeInfo.paths in order, sends each through compress unless
 * keepOriginal is set, and calls the listener exactly once. compress first decodes only the bounds
 * and picks a power-of-two sample size from the target width and height. It then decodes the
 * bitmap and re-encodes it as JPEG at falling quality until it fits maxSize. The bytes are written
 * into dir. A failure on any path ends the whole run with 99999.
 */
package com.iflytek.hydra.framework.plugin.additional.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.iflytek.mobilex.utils.UriUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Prepares chosen or taken pictures for a page: each is scaled down to fit the target size and
 * saved as a JPEG of at most maxSize KB in the given folder; with keepOriginal the files are handed
 * on as they are (also used for videos). Answers {"paths": [file urls]} with 10000, or 99999 with
 * the path that could not be read.
 */
public class ImageDisposer implements Runnable {

    /**
     * run calls this with code 10000 and the paths JSON, or 99999 and the failing path or an
     * exception message.
     */
    public interface CallbackListener {
        void callback(int code, String retObj);
    }

    public static class DisposeInfo {
        private final String dir;
        private final boolean keepOriginal;
        private final ArrayList<String> paths;
        private final CallbackListener listener;
        /**
         * maxSize, targetWidth and targetHeight stay 0 unless set, and 0 switches the matching
         * limit off in compress.
         */
        private int maxSize;
        private int targetWidth;
        private int targetHeight;

        public DisposeInfo(String dir, boolean keepOriginal, ArrayList<String> paths, CallbackListener listener) {
            this.dir = dir;
            this.keepOriginal = keepOriginal;
            this.paths = paths;
            this.listener = listener;
        }

        /**
         * Wraps one path in a new list so run treats single and multiple picks alike.
         */
        public DisposeInfo(String dir, boolean keepOriginal, String path, CallbackListener listener) {
            this(dir, keepOriginal, new ArrayList<String>(), listener);
            paths.add(path);
        }

        public void setMaxSize(int maxSize) {
            this.maxSize = maxSize;
        }

        public void setTargetWidth(int targetWidth) {
            this.targetWidth = targetWidth;
        }

        public void setTargetHeight(int targetHeight) {
            this.targetHeight = targetHeight;
        }
    }

    private final DisposeInfo mInfo;

    public ImageDisposer(Context context, DisposeInfo info) {
        mInfo = info;
    }

    @Override
    public void run() {
        JSONArray out = new JSONArray();
        for (String path : mInfo.paths) {
            String result = mInfo.keepOriginal ? path : compress(path);
            // Stops at the first failing path; files already written for earlier paths stay in
            // dir.
            if (result == null || !new File(result).exists()) {
                mInfo.listener.callback(99999, path);
                return;
            }
            out.put(UriUtil.fromCrossURL(result));
        }
        try {
            mInfo.listener.callback(10000, new JSONObject().put("paths", out).toString());
        } catch (JSONException e) {
            mInfo.listener.callback(99999, e.getMessage());
        }
    }

    private String compress(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles while either side would still reach its target at the next step: width 4000 with
        // targetWidth 1000 goes 1 to 2 (2000 ≥ 1000), 2 to 4 (1000 ≥ 1000), then stops since 500 <
        // 1000, so sample is 4.
        while ((mInfo.targetWidth > 0 && options.outWidth / (sample * 2) >= mInfo.targetWidth)
                || (mInfo.targetHeight > 0 && options.outHeight / (sample * 2) >= mInfo.targetHeight)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        // maxSize is in KB, so 200 gives a 204800-byte cap; quality goes 90, 80, … and stops at 10
        // even if the bytes are still too large.
        while (mInfo.maxSize > 0 && bytes.size() > mInfo.maxSize * 1024 && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        // Recycled only after the last compress, since the loop re-encodes from this bitmap.
        bitmap.recycle();
        File dir = new File(mInfo.dir);
        dir.mkdirs();
        // Start time in ms, an underscore, the source name without its extension, then .jpg:
        // IMG_1.png becomes <millis>_IMG_1.jpg.
        File target = new File(dir, System.currentTimeMillis() + "_" + new File(path).getName().replaceAll("\\.\\w+$", "") + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(target)) {
            bytes.writeTo(fos);
        } catch (IOException e) {
            // A folder that could not be made or a failed write both land here, so that path is
            // answered 99999.
            return null;
        }
        return target.getAbsolutePath();
    }
}
