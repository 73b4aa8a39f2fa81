package com.iflytek.fsp.shield.android.sdk.base;

import okhttp3.OkHttpClient;

/**
 * The one OkHttp client every request and socket of the SDK goes through, so they share its
 * connection pool and threads.
 */
public class ApiClientCreator {
    private static OkHttpClient client;

    public static synchronized OkHttpClient getOKHttpClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
