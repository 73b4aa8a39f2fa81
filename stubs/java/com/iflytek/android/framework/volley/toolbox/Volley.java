// Stand-in for com.iflytek.android.framework.volley.toolbox.Volley (iFlytek's copy of Google
// Volley): makes a request queue.
package com.iflytek.android.framework.volley.toolbox;

import android.content.Context;

import com.iflytek.android.framework.volley.RequestQueue;

public class Volley {

    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue();
    }
}
