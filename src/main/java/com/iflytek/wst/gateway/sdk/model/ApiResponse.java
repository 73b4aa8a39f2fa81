package com.iflytek.wst.gateway.sdk.model;

/**
 * The reply to one gateway request: HTTP status code and body text.
 */
public class ApiResponse {

    private final int code;
    private final String body;

    public ApiResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }
}
