// Stand-in for com.iflytek.android.framework.toast.BaseToast (iFlytek Android framework):
// shows android.widget.Toast; showToastNotRepeat skips a text that is already on screen.
package com.iflytek.android.framework.toast;

import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

public class BaseToast {

    private static Toast lastToast;
    private static String lastText;
    private static long lastShownAt;

    /** Shows the text unless the same text was shown less than duration ms ago. */
    public static void showToastNotRepeat(Context context, String text, int duration) {
        long now = SystemClock.uptimeMillis();
        if (lastToast != null && text != null && text.equals(lastText) && now - lastShownAt < duration) {
            return;
        }
        if (lastToast != null) {
            lastToast.cancel();
        }
        lastToast = makeToast(context, text, duration);
        lastText = text;
        lastShownAt = now;
        lastToast.show();
    }

    /** Shows the text every time it is called. */
    public static void DefaultToast(Context context, String text, int duration) {
        makeToast(context, text, duration).show();
    }

    private static Toast makeToast(Context context, String text, int duration) {
        // Toast knows only two lengths: short is 2 s, long is 3.5 s.
        return Toast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }
}
