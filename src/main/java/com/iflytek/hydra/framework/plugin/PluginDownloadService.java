/*
 * Downloads a plugin file on a background thread and reports back on the main thread.
 * downloadPlugin queues a task that streams the url into pluginName + ".jar" in the plugin folder
 * under the root path. It then posts onSuccess with the file's absolute path, or onFail with the
 * error message. The single-thread executor runs downloads one after another, so two downloads
 * with one name never write the file at the same time.
 */
package com.iflytek.hydra.framework.plugin;

import android.os.Handler;
import android.os.Looper;

import com.iflytek.hydra.framework.HydraConstants;
import com.iflytek.hydra.framework.HydraLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads an external plugin's dex/jar to HydraConstants.ROOT_PATH/plugin/; the callback runs on
 * the main thread.
 */
public class PluginDownloadService {

    public interface DownloadCallback {

        void onSuccess(String path);

        void onFail(String msg);
    }

    private static final PluginDownloadService sService = new PluginDownloadService();

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static PluginDownloadService getService() {
        return sService;
    }

    public void downloadPlugin(final PluginInfo info, final DownloadCallback callback) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File dir = new File(HydraConstants.ROOT_PATH, "plugin");
                // A later download with the same plugin name overwrites this file.
                File file = new File(dir, info.pluginName + ".jar");
                try {
                    // The result of mkdirs is not checked; a missing folder shows up as the
                    // FileOutputStream's exception below.
                    dir.mkdirs();
                    HttpURLConnection conn = (HttpURLConnection) new URL(info.url).openConnection();
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        // disconnect runs after both streams close, also when the copy fails.
                        conn.disconnect();
                    }
                    final String path = file.getAbsolutePath();
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(path);
                        }
                    });
                } catch (final Exception e) {
                    HydraLog.e(e);
                    // A partial file is deleted, so that name only ever holds a complete download.
                    file.delete();
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // String.valueOf turns a null message into the text "null".
                            callback.onFail(String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        });
    }
}
