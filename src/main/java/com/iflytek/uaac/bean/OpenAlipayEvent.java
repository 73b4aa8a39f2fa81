/*
 * Event carrying one URL string, fixed by the constructor and never changed, since there is no
 * setter.
 */
package com.iflytek.uaac.bean;

public class OpenAlipayEvent {

    private String openUrl;

    public OpenAlipayEvent(String openUrl) {
        this.openUrl = openUrl;
    }

    public String getOpenUrl() {
        return openUrl;
    }
}
