// Stand-in for cn.jpush.android.api.JPushInterface (JPush client SDK). The real SDK registers the
// device with JPush's servers; this one only logs the set-up (in debug mode) and never connects.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    private static final String TAG = "JPushInterface";
    private static boolean debugMode;

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static void init(Context context) {
        if (debugMode) {
            Log.d(TAG, "init " + context.getPackageName() + " (stand-in: no push connection)");
        }
    }
}
