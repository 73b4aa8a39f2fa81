/*
 * Mutable state for one verification entry: a type string, an image resource id, title and content
 * strings, and a verified flag, each changed only through its setter.
 */
package com.iflytek.uaac.bean;

/**
 * 校验状态
 */
public class MiddleVerifyBean {

    /**
     * Starts at -1 rather than 0, so an entry whose image was never set still holds -1.
     */
    private int imageResource = -1;
    //类型
    private String verifyType;
    //头部标题
    private String titleString;
    //中部内容
    private String contentString;
    //是否已校验
    private boolean isVerify = false;

    public String getVerifyType() {
        return verifyType;
    }

    public void setVerifyType(String verifyType) {
        this.verifyType = verifyType;
    }

    public int getImageResource() {
        return imageResource;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }

    public String getTitleString() {
        return titleString;
    }

    public void setTitleString(String titleString) {
        this.titleString = titleString;
    }

    public String getContentString() {
        return contentString;
    }

    public void setContentString(String contentString) {
        this.contentString = contentString;
    }

    /**
     * The boolean uses the isVerify/setVerify accessor pair, so the getter shares its name with
     * the field, and the flag stays false until setVerify(true) is called.
     */
    public boolean isVerify() {
        return isVerify;
    }

    public void setVerify(boolean verify) {
        isVerify = verify;
    }

}
