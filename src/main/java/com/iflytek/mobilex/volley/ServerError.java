package com.iflytek.mobilex.volley;

/** The server answered with an error status. */
public class ServerError extends VolleyError {

    public ServerError(String message) {
        super(message);
    }
}
