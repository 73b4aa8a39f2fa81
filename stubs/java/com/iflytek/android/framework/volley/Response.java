// Stand-in for com.iflytek.android.framework.volley.Response (iFlytek's copy of Google Volley):
// the callbacks a request answers on the main thread.
package com.iflytek.android.framework.volley;

public class Response<T> {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
