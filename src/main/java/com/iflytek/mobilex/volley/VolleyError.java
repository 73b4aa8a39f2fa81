package com.iflytek.mobilex.volley;

/** A failed request of the uniform server API. */
public class VolleyError extends Exception {

    public VolleyError(String message) {
        super(message);
    }
}
