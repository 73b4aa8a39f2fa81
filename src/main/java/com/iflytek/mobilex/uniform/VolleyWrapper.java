package com.iflytek.mobilex.uniform;

import com.iflytek.mobilex.volley.VolleyError;

/** The reply side of ServerAPI's requests. */
public class VolleyWrapper {

    /** Called on the main thread with the server's text, or with the error. */
    public interface IResponseListener {
        void onResponse(String response);

        void onError(VolleyError volleyError);
    }
}
