package com.iflytek.mobilex.volley;

/** The server could not be reached or read. */
public class NetworkError extends VolleyError {

    public NetworkError(String message) {
        super(message);
    }
}
