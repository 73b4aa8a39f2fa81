/*
 * Holds one record as plain mutable state: a set of String fields plus an attached FileBean list.
 * Each field is read and written only through its own getter and setter, with no checks,
 * conversion or cross-field logic. Every field starts as null until set, and nothing here derives
 * one value from another.
 */
package com.iflytek.zhdj.domain;

import java.util.List;

public class HotCourseBean {

    /**
     * All fields are held as text exactly as given, so any parsing, trimming or numeric comparison
     * of their values is left to the code that reads them.
     */
    private String kcCjr;
    private String kcType;
    private String flag;
    private String kcKcxs;
    private String kcSkjzsj;
    private String kcKcmc;
    private String kcXgsj;
    private String kcSkkssj;
    private String kcSfbx;
    private String kcKcxf;
    private String kcXgr;
    private String id;
    private String kcCjsj;
    /**
     * The setter stores the caller's list reference without copying, and the getter hands back
     * that same object, so changes made through either side are visible to both. It stays null
     * until set, so readers should guard before iterating.
     */
    private List<FileBean> fileList;
    /** 是否收藏 */
    private String scSczt;

    public void setKcCjr(String kcCjr) {
        this.kcCjr = kcCjr;
    }

    public String getKcCjr() {
        return kcCjr;
    }

    public void setKcType(String kcType) {
        this.kcType = kcType;
    }

    public String getKcType() {
        return kcType;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getFlag() {
        return flag;
    }

    public void setKcKcxs(String kcKcxs) {
        this.kcKcxs = kcKcxs;
    }

    public String getKcKcxs() {
        return kcKcxs;
    }

    public void setKcSkjzsj(String kcSkjzsj) {
        this.kcSkjzsj = kcSkjzsj;
    }

    public String getKcSkjzsj() {
        return kcSkjzsj;
    }

    public void setKcKcmc(String kcKcmc) {
        this.kcKcmc = kcKcmc;
    }

    public String getKcKcmc() {
        return kcKcmc;
    }

    public void setKcXgsj(String kcXgsj) {
        this.kcXgsj = kcXgsj;
    }

    public String getKcXgsj() {
        return kcXgsj;
    }

    public void setKcSkkssj(String kcSkkssj) {
        this.kcSkkssj = kcSkkssj;
    }

    public String getKcSkkssj() {
        return kcSkkssj;
    }

    public void setKcSfbx(String kcSfbx) {
        this.kcSfbx = kcSfbx;
    }

    public String getKcSfbx() {
        return kcSfbx;
    }

    public void setKcKcxf(String kcKcxf) {
        this.kcKcxf = kcKcxf;
    }

    public String getKcKcxf() {
        return kcKcxf;
    }

    public void setKcXgr(String kcXgr) {
        this.kcXgr = kcXgr;
    }

    public String getKcXgr() {
        return kcXgr;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setKcCjsj(String kcCjsj) {
        this.kcCjsj = kcCjsj;
    }

    public String getKcCjsj() {
        return kcCjsj;
    }

    public List<FileBean> getFileList() {
        return fileList;
    }

    public void setFileList(List<FileBean> fileList) {
        this.fileList = fileList;
    }

    /**
     * Returns the stored text unchanged; null means it was never set, which callers must tell
     * apart from any explicit value.
     */
    public String getScSczt() {
        return scSczt;
    }

    public void setScSczt(String scSczt) {
        this.scSczt = scSczt;
    }
}
