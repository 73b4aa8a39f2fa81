// Stand-in for com.iflytek.android.framework.volley.VolleyError (iFlytek's copy of Google Volley):
// why a request failed.
package com.iflytek.android.framework.volley;

public class VolleyError extends Exception {

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
