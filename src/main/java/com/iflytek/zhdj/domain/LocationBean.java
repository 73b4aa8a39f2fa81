package com.iflytek.zhdj.domain;

/**
 * The address a web page hands to the Baidu map plugin.
 */
public class LocationBean {
    private String addrStr;

    public String getAddrStr() {
        return addrStr;
    }
}
