/*
 * Holds the method name, its JSON arguments and the path that ServerAPI appends to the server URL;
 * requests are built only through the factory method.
 */
package com.iflytek.mobilex.uniform.domain;

import android.content.Context;

import com.google.gson.JsonObject;

/** One call of the uniform server API: a method name with its arguments, sent to a path. */
public class RequestData {

    private final String method;
    private final JsonObject args;
    /**
     * With the default empty path, the request goes to the base URL alone.
     */
    private String requestPath = "";

    private RequestData(String method, JsonObject args) {
        this.method = method;
        // A null argument object becomes an empty one, so ServerAPI can loop over getArgs without
        // a null check.
        this.args = args == null ? new JsonObject() : args;
    }

    /**
     * The context is not kept or used.
     */
    public static RequestData createRequestData(Context context, String method, JsonObject args) {
        return new RequestData(method, args);
    }

    public void setRequestPath(String requestPath) {
        this.requestPath = requestPath;
    }

    public String getRequestPath() {
        return requestPath;
    }

    public String getMethod() {
        return method;
    }

    public JsonObject getArgs() {
        return args;
    }
}
