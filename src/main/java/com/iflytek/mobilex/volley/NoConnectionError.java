package com.iflytek.mobilex.volley;

/** No connection to the server could be opened. */
public class NoConnectionError extends NetworkError {

    public NoConnectionError(String message) {
        super(message);
    }
}
