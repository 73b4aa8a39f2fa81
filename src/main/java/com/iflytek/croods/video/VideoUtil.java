/*
 * Gives the screen size from the display metrics, and turns a millisecond duration into a clock
 * string for a video's position or length.
 */
package com.iflytek.croods.video;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.Locale;

public class VideoUtil {

    /**
     * {width, height} in pixels.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String getTimeDisplayString(int ms) {
        // Integer division drops the milliseconds, so 59999 shows as 00:59.
        int totalSeconds = ms / 1000;
        int seconds = totalSeconds % 60;
        // Minutes wrap at 60 because hours carry the rest: 3725000 ms is 3725 s, so 1 hour, 2
        // minutes, 5 seconds, shown as 1:02:05.
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        // Locale.US keeps the digits ASCII in any device language.
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
