// Stand-in for cn.jiguang.api.utils.JCollectionAuth (JCore SDK): keeps the app's consent flag for
// data collection in the SDK's preferences.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {

    private static final String PREFS = "jcore_collection_auth";

    public static void setAuth(Context context, boolean auth) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("auth", auth).apply();
    }
}
