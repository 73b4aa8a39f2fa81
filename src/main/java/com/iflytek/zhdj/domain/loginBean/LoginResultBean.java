/*
 * Holds the result of a login as a UserInfoBean plus a token string, each stored and read through
 * plain setters and getters.
 */
package com.iflytek.zhdj.domain.loginBean;

public class LoginResultBean {
    private UserInfoBean userInfo;
    private String token;

    public void setUserInfo(UserInfoBean userInfo){
        this.userInfo=userInfo;
    }
    public UserInfoBean getUserInfo(){
        return this.userInfo;
    }
    public void setToken(String token){
        this.token=token;
    }
    public String getToken(){
        return this.token;
    }
}
