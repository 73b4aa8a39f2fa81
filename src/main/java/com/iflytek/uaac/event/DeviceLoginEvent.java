/*
 * Carries a login token, and optionally a long-lived token, as a plain mutable value object. The
 * one-argument constructor leaves wstLongToken null until setWstLongToken is called.
 */
package com.iflytek.uaac.event;

public class DeviceLoginEvent {

    private String token;
    private String wstLongToken;

    public DeviceLoginEvent(String token) {
        this.token = token;
    }

    public DeviceLoginEvent(String token, String wstLongToken) {
        this.token = token;
        this.wstLongToken = wstLongToken;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getWstLongToken() {
        return wstLongToken;
    }

    public void setWstLongToken(String wstLongToken) {
        this.wstLongToken = wstLongToken;
    }
}
