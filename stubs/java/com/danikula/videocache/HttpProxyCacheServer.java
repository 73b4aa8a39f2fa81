// Stand-in for com.danikula.videocache.HttpProxyCacheServer (AndroidVideoCache). The real one is a
// local HTTP proxy that caches while the player reads through it. This one is a small file cache:
// getProxyUrl returns the cached file's URL once a URL is fully cached; until then it returns the
// URL itself (the player reads it directly) and copies it into the cache on a worker thread,
// telling the URL's listeners the percentage cached, on the main thread.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HttpProxyCacheServer {

    private static final String TAG = "HttpProxyCacheServer";

    /**
     * Files here are never removed; the library caps its cache (512 MB by default) and drops the
     * least recently used files.
     */
    private final File cacheDir;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, List<CacheListener>> listeners = new HashMap<String, List<CacheListener>>();
    private final Set<String> caching = new HashSet<String>();

    public HttpProxyCacheServer(Context context) {
        cacheDir = new File(context.getCacheDir(), "video-cache");
    }

    public synchronized void registerCacheListener(CacheListener listener, String url) {
        List<CacheListener> list = listeners.get(url);
        if (list == null) {
            list = new ArrayList<CacheListener>();
            listeners.put(url, list);
        }
        list.add(listener);
    }

    public synchronized void unregisterCacheListener(CacheListener listener) {
        for (List<CacheListener> list : listeners.values()) {
            list.remove(listener);
        }
    }

    public synchronized String getProxyUrl(final String url) {
        File file = cacheFile(url);
        if (file.exists()) {
            // Reports 100% for a file already in the cache, which the library does not do when it
            // hands back a file URI.
            notifyListeners(file, url, 100);
            return Uri.fromFile(file).toString();
        }
        if ((url.startsWith("http://") || url.startsWith("https://")) && caching.add(url)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    download(url);
                }
            }, TAG).start();
        }
        return url;
    }

    private void download(String url) {
        File file = cacheFile(url);
        File part = new File(file.getPath() + ".download");
        HttpURLConnection conn = null;
        try {
            cacheDir.mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent && percent < 100) {
                        lastPercent = percent;
                        notifyListeners(part, url, percent);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (part.renameTo(file)) {
                notifyListeners(file, url, 100);
            }
        } catch (IOException e) {
            Log.w(TAG, "caching " + url + " failed", e);
            part.delete();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            synchronized (this) {
                caching.remove(url);
            }
        }
    }

    private void notifyListeners(final File file, final String url, final int percents) {
        final List<CacheListener> targets;
        synchronized (this) {
            List<CacheListener> list = listeners.get(url);
            targets = list == null ? new ArrayList<CacheListener>() : new ArrayList<CacheListener>(list);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CacheListener listener : targets) {
                    listener.onCacheAvailable(file, url, percents);
                }
            }
        });
    }

    private File cacheFile(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            // Names the file by the URL's MD5 in hex only; the library's default name generator
            // also appends the file extension taken from the URL.
            return new File(cacheDir, name.toString());
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
