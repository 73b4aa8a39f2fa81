package com.iflytek.mobilex.uniform.domain;

/** The server's answer: {"status", "success", "message", "result"}, result being JSON text. */
public class ResponseData {

    private String status;
    private boolean success;
    private String message;
    private String result;

    public boolean isSuccess() {
        return success;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }
}
