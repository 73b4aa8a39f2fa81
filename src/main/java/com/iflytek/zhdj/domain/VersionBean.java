package com.iflytek.zhdj.domain;

/**
 * The newest app version the server knows: force-update flag, download url and version code, all text.
 */
public class VersionBean {
    private String isForceUpdate;
    private String url;
    private String versionCode;

    public String getIsForceUpdate() {
        return isForceUpdate;
    }

    public String getUrl() {
        return url;
    }

    public String getVersionCode() {
        return versionCode;
    }
}
