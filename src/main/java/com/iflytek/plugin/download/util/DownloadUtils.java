package com.iflytek.plugin.download.util;

import java.text.DecimalFormat;

public class DownloadUtils {

    /**
     * Two decimals, e.g. 3.14159f gives "3.14" and 2f gives "2.00".
     */
    public static String keepTwoDecimal(float number) {
        return new DecimalFormat("0.00").format(number);
    }

    /**
     * A byte count in the largest unit that keeps it at 1 or more: B, KB, MB or GB, two decimals,
     * e.g. 1536 gives "1.50KB".
     */
    public static String getNetFileSizeDescription(long size) {
        DecimalFormat format = new DecimalFormat("0.00");
        if (size >= 1024L * 1024 * 1024) {
            return format.format(size / (1024d * 1024 * 1024)) + "GB";
        } else if (size >= 1024L * 1024) {
            return format.format(size / (1024d * 1024)) + "MB";
        } else if (size >= 1024) {
            return format.format(size / 1024d) + "KB";
        }
        return size + "B";
    }
}
