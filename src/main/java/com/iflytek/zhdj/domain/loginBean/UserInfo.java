/*
 * Carries nine user fields under the same names as UserInfoBean, but keeps yhZcsj and yhXgsj as
 * java.util.Date objects instead of strings. It has no logic beyond plain accessors, so any
 * conversion between the two shapes has to happen in the calling code.
 */
package com.iflytek.zhdj.domain.loginBean;

import java.util.Date;

public class UserInfo {

    private String yhSjhm;
    /**
     * This field and yhXgsj are the only Date-typed fields; the setter stores the given reference
     * as is, and a null value is accepted.
     */
    private Date yhZcsj;
    private String yhSczt;
    private String yhMm;
    private Date yhXgsj;
    private String yhRzzt;
    private String id;
    private String yhXm;
    private String authZjhm;
    public void setYhSjhm(String yhSjhm) {
        this.yhSjhm = yhSjhm;
    }
    public String getYhSjhm() {
        return yhSjhm;
    }

    public void setYhZcsj(Date yhZcsj) {
        this.yhZcsj = yhZcsj;
    }
    public Date getYhZcsj() {
        return yhZcsj;
    }

    public void setYhSczt(String yhSczt) {
        this.yhSczt = yhSczt;
    }
    public String getYhSczt() {
        return yhSczt;
    }

    public void setYhMm(String yhMm) {
        this.yhMm = yhMm;
    }
    public String getYhMm() {
        return yhMm;
    }

    public void setYhXgsj(Date yhXgsj) {
        this.yhXgsj = yhXgsj;
    }
    public Date getYhXgsj() {
        return yhXgsj;
    }

    public void setYhRzzt(String yhRzzt) {
        this.yhRzzt = yhRzzt;
    }
    public String getYhRzzt() {
        return yhRzzt;
    }

    public void setId(String id) {
        this.id = id;
    }
    public String getId() {
        return id;
    }

    public void setYhXm(String yhXm) {
        this.yhXm = yhXm;
    }
    public String getYhXm() {
        return yhXm;
    }

    public void setAuthZjhm(String authZjhm) {
        this.authZjhm = authZjhm;
    }
    public String getAuthZjhm() {
        return authZjhm;
    }

}
