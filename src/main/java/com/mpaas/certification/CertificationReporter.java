/*
 * Sends a usage report for the app to a fixed HTTPS endpoint and records when it may report again.
 * report() first asks shouldReport, which reads a Base64 record of package, delay and timestamp
 * from a private preferences file. It then checks hasPrivateGateway and skips apps whose
 * configured gateway is off the checked domain. It posts the JSON from buildReportJson and, on a
 * successful reply, stores a new record so that later runs wait out the returned interval.
 */
package com.mpaas.certification;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.util.NetUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 库认证上报工具类
 *
 */
public class CertificationReporter {

    /**
     * A single shared instance is created on the first getInstance call. report() is synchronized
     * on it, so concurrent reports run one at a time.
     */
    private static CertificationReporter instance;

    /**
     * This flag becomes true after every attempt that passes both checks, even when the request
     * fails or the reply is not 200. Later calls on this instance then do nothing.
     */
    private boolean reported = false;

    /**
     * shouldReport opens this lazily, and report() writes through it after a successful reply. For
     * that reason shouldReport must run before any write.
     */
    private SharedPreferences prefs;

    private String deviceId;

    static CertificationReporter getInstance() {
        if (instance == null) {
            instance = new CertificationReporter();
        }
        return instance;
    }

    private CertificationReporter() {
    }

    /**
     * 自定义网关域名会被忽略
     */
    private static boolean isPrivateDomain(String url) {
        // A missing host or a parse failure counts as private, so in that case the report is
        // skipped rather than sent.
        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            return host == null || !host.contains("alipay.com");
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * The three metadata keys are checked in a fixed order, and the first non-empty one decides
     * the result. If none is set, or any exception occurs (including a manifest with no
     * meta-data), the method returns false.
     */
    private static boolean hasPrivateGateway(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
            String loggingGw = ai.metaData.getString("logging.gateway");
            if (!TextUtils.isEmpty(loggingGw)) {
                return isPrivateDomain(loggingGw);
            }
            String mpaasApi = ai.metaData.getString("mpaasapi");
            if (!TextUtils.isEmpty(mpaasApi)) {
                return isPrivateDomain(mpaasApi);
            }
            String mobileGw = ai.metaData.getString("mobile.gw");
            if (!TextUtils.isEmpty(mobileGw)) {
                return isPrivateDomain(mobileGw);
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * A report is due when the stored record is missing, lacks exactly three fields, names another
     * package, holds unparsable numbers, or has expired. For example, delay 86400000 with base T
     * becomes due once the clock passes T + 86400000.
     */
    private boolean shouldReport(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("mpaas_crypto_plus", Context.MODE_PRIVATE);
        }
        String key = prefs.getString("k", "");
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        String[] kv = new String(Base64.decode(key, Base64.DEFAULT)).split(",");
        if (kv.length != 3) {
            return true;
        }
        if (!context.getPackageName().equals(kv[0])) {
            return true;
        }
        try {
            long delay = Long.parseLong(kv[1]);
            long base = Long.parseLong(kv[2]);
            return base + delay < System.currentTimeMillis();
        } catch (Exception e) {
            return true;
        }
    }

    final synchronized void report(Context context) {
        if (reported || !shouldReport(context)) {
            LoggerFactory.getTraceLogger().info("CertificationReporter", "No report.");
            return;
        }
        if (hasPrivateGateway(context)) {
            LoggerFactory.getTraceLogger().info("CertificationReporter", "Skip because of private domains");
            return;
        }
        String json = buildReportJson(context);
        LoggerFactory.getTraceLogger().info("CertificationReporter", "start reporting " + json);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        HttpsURLConnection conn = null;
        try {
            URL url = new URL("https://cn-hangzhou-mpaas-plus.cloud.alipay.com/report");
            conn = (HttpsURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(2000);
            conn.setReadTimeout(2000);
            conn.addRequestProperty("Content-Type", "application/json");
            OutputStream os = conn.getOutputStream();
            try {
                os.write(json.getBytes());
            } finally {
                os.close();
            }
            if (conn.getResponseCode() == 200) {
                InputStream is = conn.getInputStream();
                try {
                    byte[] buffer = new byte[4096];
                    int len = 0;
                    // The loop copies the body in 4096-byte chunks until read returns -1.
                    while (len >= 0 && (len = is.read(buffer, 0, buffer.length)) != -1) {
                        bos.write(buffer, 0, len);
                    }
                } finally {
                    is.close();
                }
                // If the reply lacks "success" or "interval", a JSONException is thrown and caught
                // below, and no new record is written.
                JSONObject object = new JSONObject(new String(bos.toByteArray()));
                if (object.getBoolean("success")) {
                    String plusInterval = object.getString("interval");
                    LoggerFactory.getTraceLogger().info("CertificationReporter", "interval: " + plusInterval);
                    // The interval is in days and is converted to milliseconds. For example, "7"
                    // becomes 7 × 24 × 60 × 60 × 1000 = 604800000.
                    long delay = Long.parseLong(plusInterval) * 24 * 60 * 60 * 1000;
                    String kv = context.getPackageName() + "," + delay + "," + System.currentTimeMillis();
                    prefs.edit().putString("k", Base64.encodeToString(kv.getBytes(), Base64.DEFAULT)).apply();
                }
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().info("CertificationReporter", e.getMessage());
        } finally {
            try {
                bos.close();
            } catch (IOException ignore) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        LoggerFactory.getTraceLogger().info("CertificationReporter", "report done.");
        reported = true;
    }

    private static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * The id comes from the logging context once. If that throws or returns empty, a random UUID
     * is used instead, and it is kept for the rest of the instance's life.
     */
    private String getCachedDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            try {
                deviceId = LoggerFactory.getLogContext().getDeviceId();
            } catch (Exception e) {
                // ignore
            } finally {
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = generateUuid();
                }
            }
        }
        return deviceId;
    }

    /**
     * If the package lookup fails, version stays empty. A JSONException is logged, and whatever
     * fields were already put are still returned.
     */
    private String buildReportJson(Context context) {
        String appId = context.getPackageName();
        String version = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(appId, 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        String deviceId = getCachedDeviceId();
        String netType = NetUtil.getNetworkType(context);
        String deviceType = Build.MODEL;
        String systemVersion = Build.VERSION.RELEASE;
        String baseline = LoggerFactory.getLogContext().getMpaasBaseline();

        JSONObject jo = new JSONObject();
        try {
            jo.put("logVersion", 1);
            jo.put("name", appId);
            jo.put("platform", "android");
            jo.put("version", version);
            jo.put("deviceId", deviceId);
            jo.put("network", netType);
            jo.put("deviceType", deviceType);
            jo.put("osVersion", systemVersion);
            jo.put("framework", baseline);
        } catch (JSONException exception) {
            LoggerFactory.getTraceLogger().error("CertificationReporter", exception);
        }
        return jo.toString();
    }

}
