/*
 * The check reads the host app's signing certificates from PackageManager and opens the archive
 * with verification on. It then streams every non-directory entry outside META-INF/ so JarFile
 * checks its digest. Each such entry must carry at least one certificate that equals a host
 * signature byte for byte. Any exception counts as failure, including a SecurityException raised
 * while a tampered entry is read, and so does an archive with no qualifying entries.
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * 插件包签名校验：包内每个文件(META-INF 除外)都须由宿主应用的签名证书签名
 */
final class PluginSignCheck {

    private PluginSignCheck() {
    }

    /**
     * Returns true only if at least one content entry exists and every content entry passes
     * signedByHost.
     */
    static boolean checkJarSign(Context context, String jarPath) {
        JarFile jarFile = null;
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] hostSignatures = packageInfo.signatures;
            if (hostSignatures == null || hostSignatures.length == 0) {
                return false;
            }
            // The true flag turns on signature verification; without it getCertificates would give
            // nothing useful.
            jarFile = new JarFile(jarPath, true);
            byte[] buffer = new byte[8192];
            // Stays false for an archive holding only directories and META-INF files, so such a
            // jar is rejected rather than passing vacuously.
            boolean anyFile = false;
            Enumeration<JarEntry> entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                // 证书在读完条目内容后才能取得
                InputStream in = jarFile.getInputStream(entry);
                while (in.read(buffer) != -1) {
                    // 读完以校验
                }
                in.close();
                // An unsigned entry yields null certificates and fails at once; the first failing
                // entry ends the scan.
                if (!signedByHost(entry.getCertificates(), hostSignatures)) {
                    return false;
                }
                anyFile = true;
            }
            return anyFile;
        } catch (Exception e) {
            return false;
        } finally {
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * Compares the DER encoding of each certificate of the entry with each host Signature's bytes;
     * one exact match among any of them is enough.
     */
    private static boolean signedByHost(Certificate[] certificates, Signature[] hostSignatures) throws Exception {
        if (certificates == null) {
            return false;
        }
        for (Certificate certificate : certificates) {
            byte[] encoded = certificate.getEncoded();
            for (Signature signature : hostSignatures) {
                if (Arrays.equals(encoded, signature.toByteArray())) {
                    return true;
                }
            }
        }
        return false;
    }
}
