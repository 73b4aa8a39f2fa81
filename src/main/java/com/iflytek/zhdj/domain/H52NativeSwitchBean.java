/*
 * Carries seven String settings with plain getters and setters and no logic; each field starts as
 * null and each setter overwrites its field with the argument unchanged.
 */
package com.iflytek.zhdj.domain;

public class H52NativeSwitchBean {

    /**
     * isLogin, isBack, isAddHeader and isHaveX5Core are Strings rather than booleans, so readers
     * compare text and should check for null first, since no default is set.
     */
    private String isLogin;
    private String userType;
    private String extra_url;
    private String isBack;
    private String isAddHeader;
    private String serviceName;
    private String isHaveX5Core;

    public String getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(String isLogin) {
        this.isLogin = isLogin;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * Through bean introspection the getter getExtra_url yields the property name extra_url, which
     * matches the field name.
     */
    public String getExtra_url() {
        return extra_url;
    }

    public void setExtra_url(String extra_url) {
        this.extra_url = extra_url;
    }

    public String getIsBack() {
        return isBack;
    }

    public void setIsBack(String isBack) {
        this.isBack = isBack;
    }

    public String getIsAddHeader() {
        return isAddHeader;
    }

    public void setIsAddHeader(String isAddHeader) {
        this.isAddHeader = isAddHeader;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getIsHaveX5Core() {
        return isHaveX5Core;
    }

    public void setIsHaveX5Core(String isHaveX5Core) {
        this.isHaveX5Core = isHaveX5Core;
    }
}
