/*
 * Mirrors the fields of UserInfo, but every field, including the two that UserInfo keeps as Date,
 * is a plain String. It is the type LoginResultBean holds as its userInfo, and the accessors do no
 * parsing, trimming or validation.
 */
package com.iflytek.zhdj.domain.loginBean;

public class UserInfoBean {
    private String yhSjhm;
    /**
     * Stored as text, unlike the Date field of the same name in UserInfo, so whatever string
     * arrives is kept exactly as given.
     */
    private String yhZcsj;
    private String yhSczt;
    private String yhMm;
    private String yhXgsj;
    private String yhRzzt;
    private String id;
    private String yhXm;
    private String authZjhm;
    public void setId(String id){
        this.id=id;
    }
    public String getId(){
        return this.id;
    }
    public void setYhXm(String yhXm){
        this.yhXm=yhXm;
    }
    public String getYhXm(){
        return this.yhXm;
    }
    public void setYhSjhm(String yhSjhm){
        this.yhSjhm=yhSjhm;
    }
    public String getYhSjhm(){
        return this.yhSjhm;
    }
    public void setYhMm(String yhMm){
        this.yhMm=yhMm;
    }
    public String getYhMm(){
        return this.yhMm;
    }
    public void setYhRzzt(String yhRzzt){
        this.yhRzzt=yhRzzt;
    }
    public String getYhRzzt(){
        return this.yhRzzt;
    }
    public void setYhZcsj(String yhZcsj){
        this.yhZcsj=yhZcsj;
    }
    public String getYhZcsj(){
        return this.yhZcsj;
    }
    public void setYhSczt(String yhSczt){
        this.yhSczt=yhSczt;
    }
    public String getYhSczt(){
        return this.yhSczt;
    }
    public void setYhXgsj(String yhXgsj){
        this.yhXgsj=yhXgsj;
    }
    public String getYhXgsj(){
        return this.yhXgsj;
    }
    public void setAuthZjhm(String authZjhm){
        this.authZjhm=authZjhm;
    }
    public String getAuthZjhm(){
        return this.authZjhm;
    }
}
