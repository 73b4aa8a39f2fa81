/*
 * showUpdateDialog builds the dialog and, on Ok, calls download, whose listener updates the
 * dialog's progress text and on success calls installApk. download runs the request on the client
 * held by the singleton and relays every outcome through mainHandler, so listeners may touch
 * views. Callers reach that client and handler only through get().
 */
package com.iflytek.zhdj.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.zhdj.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * App update and file downloads: the installed version code, the update dialog (download the new
 * package, then hand it to the installer) and the one OkHttp client the downloads share.
 */
public class DownloadUtil {
    /**
     * Created lazily by get(); all callers share it and so its client and handler.
     */
    private static DownloadUtil downloadUtil;
    /**
     * Built once with a 30 s connect and 60 s read timeout, which also apply to callers of
     * getOkHttpClient().
     */
    private final OkHttpClient okHttpClient;
    /**
     * Bound to the main looper so listener callbacks run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface OnDownloadListener {
        void onDownloading(int progress);

        void onDownloadSuccess(File file);

        void onDownloadFailed();
    }

    private DownloadUtil() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Synchronized so two threads calling first at once cannot each build a client.
     */
    public static synchronized DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * The installed version code, or 0 when the package cannot be read.
     */
    public int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Offers the new version. type "1" is a forced update: the dialog cannot be cancelled and has
     * no cancel button. "Update" downloads url into the app's download folder as fileName (blank:
     * the last part of the url), shows the progress, and opens the installer when done.
     */
    public void showUpdateDialog(final Activity activity, String type, String msg, final String url,
                                 String fileName, int versionCode) {
        // Any other type, null included, counts as optional; calling equals on the literal needs
        // no null check.
        final boolean isForce = "1".equals(type);
        final Dialog dialog = new Dialog(activity, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_update);
        dialog.setCancelable(!isForce);
        dialog.setCanceledOnTouchOutside(false);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.tv_message);
        final TextView tvProgress = (TextView) dialog.findViewById(R.id.tv_progress);
        final TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        final TextView tvOk = (TextView) dialog.findViewById(R.id.tv_ok);
        tvMessage.setText(msg);
        tvCancel.setVisibility(isForce ? View.GONE : View.VISIBLE);
        String name = StringUtils.isBlank(fileName) ? Uri.parse(url).getLastPathSegment() : fileName;
        if (StringUtils.isBlank(name)) {
            name = "update" + versionCode + ".apk";
        }
        // The package goes in the app's own external downloads folder; a file already there with
        // that name is overwritten by download.
        final File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling Ok stops a second tap from starting a parallel download into the same
                // file; Cancel stays hidden while it runs.
                tvOk.setEnabled(false);
                tvCancel.setVisibility(View.GONE);
                tvProgress.setVisibility(View.VISIBLE);
                tvProgress.setText("正在下载 0%");
                download(url, file, new OnDownloadListener() {
                    @Override
                    public void onDownloading(int progress) {
                        tvProgress.setText("正在下载 " + progress + "%");
                    }

                    @Override
                    public void onDownloadSuccess(File file) {
                        // Only an optional update closes the dialog; a forced one stays up,
                        // keeping the app blocked behind it while the installer opens.
                        if (!isForce) {
                            dialog.dismiss();
                        }
                        installApk(activity, file);
                    }

                    @Override
                    public void onDownloadFailed() {
                        // Re-enabling Ok lets the user retry with the same url and file; Cancel
                        // returns only for optional updates.
                        tvOk.setEnabled(true);
                        tvProgress.setText(R.string.download_fail);
                        if (!isForce) {
                            tvCancel.setVisibility(View.VISIBLE);
                        }
                        BaseToast.showToastNotRepeat(activity, activity.getString(R.string.download_fail), 2000);
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Downloads url into file on OkHttp's thread; every callback comes on the main thread.
     */
    public void download(String url, final File file, final OnDownloadListener listener) {
        // Request.Builder.url throws IllegalArgumentException for an address that is not http or
        // https, on the caller's thread, before anything is queued.
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFailed(listener);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-2xx status or a missing body is a failure; the response is closed here
                // because the finally below is not reached.
                if (!response.isSuccessful() || response.body() == null) {
                    response.close();
                    postFailed(listener);
                    return;
                }
                InputStream is = null;
                OutputStream os = null;
                try {
                    // contentLength is -1 when the server sends no length; then no progress is
                    // posted, only success or failure.
                    long total = response.body().contentLength();
                    is = response.body().byteStream();
                    file.getParentFile().mkdirs();
                    os = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    long sum = 0;
                    int last = -1;
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        os.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            // Multiplying before dividing keeps precision: 4096 of 8192 bytes
                            // gives 409600 / 8192 = 50; the change check posts each whole
                            // percentage at most once, so at most 101 posts.
                            final int progress = (int) (sum * 100 / total);
                            if (progress != last) {
                                last = progress;
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onDownloading(progress);
                                    }
                                });
                            }
                        }
                    }
                    os.flush();
                    // Posted only after the whole stream was read and flushed, so the listener
                    // gets a complete file.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadSuccess(file);
                        }
                    });
                } catch (IOException e) {
                    // The partial file is removed so a truncated package is never left for
                    // installApk.
                    file.delete();
                    postFailed(listener);
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (os != null) {
                            os.close();
                        }
                    } catch (IOException ignored) {
                    }
                    response.close();
                }
            }
        });
    }

    /**
     * Every failure path goes through here so onDownloadFailed runs on the main thread like the
     * other callbacks.
     */
    private void postFailed(final OnDownloadListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadFailed();
            }
        });
    }

    /**
     * Hands a downloaded package to the system installer (through the app's FileProvider).
     */
    public void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The context may be an application context, not an activity, and starting an activity
        // from it needs NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName(), file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
