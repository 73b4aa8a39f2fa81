/*
 * Process-wide, in-memory store of session values shared between screens: the login dm code and
 * name, the authorized service id, name and icon, screen density, and a few flags. Nothing is
 * persisted, so every value returns to its default when the process restarts.
 */
package com.iflytek.uaac.util;

/**
 * save data from application
 *
 */
public class BaseSaveInstanceUtil {
    /**
     * Boxed, so setNeedUpdate can store null, and getNeedUpdate then returns null; unboxing that
     * into a boolean throws.
     */
    private Boolean isNeedUpdate = false;
    /**
     * Stays 0 until setDensity is called. CommUtil.getScreenDensity treats 0 as unset and falls
     * back to the display's density.
     */
    private float density;
    private boolean isShowPermissionRemind = false;
    private String dmCode; //当前登录dmCode
    private String dmName;//当前登录dmName

    private String webAwakenApp;
    private String authorizeServiceId; //应用授权服务id
    private String authorizeServiceName;//应用授权服务名称
    private String authorizeServiceIcon;//应用授权图标

    private BaseSaveInstanceUtil() {
    }

    /**
     * Holder idiom: the single instance is built on the first getInstance call, and class
     * initialization guarantees it is built once even across threads.
     */
    private static final class Holder {
        private static final BaseSaveInstanceUtil INSTANCE = new BaseSaveInstanceUtil();
    }

    public static BaseSaveInstanceUtil getInstance() {
        return Holder.INSTANCE;
    }

    public String getWebAwakenApp() {
        return webAwakenApp;
    }

    public void setWebAwakenApp(String webAwakenApp) {
        this.webAwakenApp = webAwakenApp;
    }

    public Boolean getNeedUpdate() {
        return isNeedUpdate;
    }

    public void setNeedUpdate(Boolean needUpdate) {
        isNeedUpdate = needUpdate;
    }

    public float getDensity() {
        return density;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    public boolean isShowPermissionRemind() {
        return isShowPermissionRemind;
    }

    public void setShowPermissionRemind(boolean showPermissionRemind) {
        isShowPermissionRemind = showPermissionRemind;
    }

    /**
     * 取出当前登录dmCode
     *
     * @return
     */
    public String getDmCode() {
        return dmCode;
    }

    /**
     * 取出当前登录dmName
     *
     * @return
     */
    public String getDmName() {
        return dmName;
    }

    /**
     * 记录当前登录dmCode和dmName
     */
    public void setDmCode(String dmCode, String dmName) {
        this.dmCode = dmCode;
        this.dmName = dmName;
    }

    /**
     * 记录授权服务id、名称和图标
     */
    public void setAuthorizeInfo(String authorizeServiceId, String authorizeServiceName, String authorizeServiceIcon) {
        this.authorizeServiceId = authorizeServiceId;
        this.authorizeServiceName = authorizeServiceName;
        this.authorizeServiceIcon = authorizeServiceIcon;
    }

    /**
     * 取出当前服务id
     *
     * @return
     */
    public String getAuthorizeServiceId() {
        return authorizeServiceId;
    }

    public String getAuthorizeServiceName() {
        return authorizeServiceName;
    }

    public String getAuthorizeServiceIcon() {
        return authorizeServiceIcon;
    }
}
