/*
 * Serializable holder of three strings, key, oldAccount and pageType, each null until its setter
 * is called and returned unchanged by its getter.
 */
package com.iflytek.uaac.bean;

import java.io.Serializable;

public class AuthInfo implements Serializable {

    private String key;

    private String oldAccount;

    private String pageType;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getOldAccount() {
        return oldAccount;
    }

    public void setOldAccount(String oldAccount) {
        this.oldAccount = oldAccount;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }
}
