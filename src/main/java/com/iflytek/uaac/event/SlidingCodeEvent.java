package com.iflytek.uaac.event;

/**
 * Posted on EventBus when the slider captcha is passed: the captcha token, the validate token the
 * gateway gave for it, and the class name of the screen that asked, so that only that screen acts.
 */
public class SlidingCodeEvent {

    private final String token;
    private final String validateToken;
    private final String className;

    public SlidingCodeEvent(String token, String validateToken, String className) {
        this.token = token;
        this.validateToken = validateToken;
        this.className = className;
    }

    public String getToken() {
        return token;
    }

    public String getValidateToken() {
        return validateToken;
    }

    public String getClassName() {
        return className;
    }
}
