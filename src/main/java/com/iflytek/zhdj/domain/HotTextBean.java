/*
 * Carries one record as mutable state: seventeen String fields and an attached FileBean list. Each
 * has a plain getter and setter, with no validation, defaults or cross-field logic. All values
 * start as null, so a partly filled instance simply returns null for anything not set.
 */
package com.iflytek.zhdj.domain;

import java.util.List;

public class HotTextBean {

    /**
     * Stored exactly as given; nothing here trims, parses or checks format, so callers that need
     * numbers or dates must convert the text and handle bad input themselves.
     */
    private String zxnrXgr;
    private String zxnrScr;
    private String zxnrSfzd;
    private String zxnrNrbt;
    private String zxnrXgsj;
    private String zxnrCjr;
    private String zxnrSffb;
    private String zxnrFbsj;
    private String zxnrXxly;
    private String zxnrScsj;
    private String zxnrCjsj;
    private String zxnrBjnr;
    private String id;
    private String zxnrSslm;
    private String zxnrScbs;
    /**
     * This value is a String, so ordering records by it directly is lexicographic: "10" sorts
     * before "9" unless callers parse it first.
     */
    private String zxnrSort;
    private String zxnrYdl;

    /**
     * The setter keeps the given list reference without copying, so the caller and this object
     * share one list; it stays null until set.
     */
    private List<FileBean> fileList;

    public void setZxnrXgr(String zxnrXgr) {
        this.zxnrXgr = zxnrXgr;
    }

    public String getZxnrXgr() {
        return zxnrXgr;
    }

    public void setZxnrScr(String zxnrScr) {
        this.zxnrScr = zxnrScr;
    }

    public String getZxnrScr() {
        return zxnrScr;
    }

    public void setZxnrSfzd(String zxnrSfzd) {
        this.zxnrSfzd = zxnrSfzd;
    }

    public String getZxnrSfzd() {
        return zxnrSfzd;
    }

    public void setZxnrNrbt(String zxnrNrbt) {
        this.zxnrNrbt = zxnrNrbt;
    }

    public String getZxnrNrbt() {
        return zxnrNrbt;
    }

    public void setZxnrXgsj(String zxnrXgsj) {
        this.zxnrXgsj = zxnrXgsj;
    }

    public String getZxnrXgsj() {
        return zxnrXgsj;
    }

    public void setZxnrCjr(String zxnrCjr) {
        this.zxnrCjr = zxnrCjr;
    }

    public String getZxnrCjr() {
        return zxnrCjr;
    }

    public void setZxnrSffb(String zxnrSffb) {
        this.zxnrSffb = zxnrSffb;
    }

    public String getZxnrSffb() {
        return zxnrSffb;
    }

    public void setZxnrFbsj(String zxnrFbsj) {
        this.zxnrFbsj = zxnrFbsj;
    }

    public String getZxnrFbsj() {
        return zxnrFbsj;
    }

    public void setZxnrXxly(String zxnrXxly) {
        this.zxnrXxly = zxnrXxly;
    }

    public String getZxnrXxly() {
        return zxnrXxly;
    }

    public void setZxnrScsj(String zxnrScsj) {
        this.zxnrScsj = zxnrScsj;
    }

    public String getZxnrScsj() {
        return zxnrScsj;
    }

    public void setZxnrCjsj(String zxnrCjsj) {
        this.zxnrCjsj = zxnrCjsj;
    }

    public String getZxnrCjsj() {
        return zxnrCjsj;
    }

    public void setZxnrBjnr(String zxnrBjnr) {
        this.zxnrBjnr = zxnrBjnr;
    }

    public String getZxnrBjnr() {
        return zxnrBjnr;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setZxnrSslm(String zxnrSslm) {
        this.zxnrSslm = zxnrSslm;
    }

    public String getZxnrSslm() {
        return zxnrSslm;
    }

    public void setZxnrScbs(String zxnrScbs) {
        this.zxnrScbs = zxnrScbs;
    }

    public String getZxnrScbs() {
        return zxnrScbs;
    }

    public void setZxnrSort(String zxnrSort) {
        this.zxnrSort = zxnrSort;
    }

    public String getZxnrSort() {
        return zxnrSort;
    }

    public void setZxnrYdl(String zxnrYdl) {
        this.zxnrYdl = zxnrYdl;
    }

    public String getZxnrYdl() {
        return zxnrYdl;
    }

    /**
     * Returns the shared list itself, not a copy, and may return null, so check before iterating
     * or modifying it.
     */
    public List<FileBean> getFileList() {
        return fileList;
    }

    public void setFileList(List<FileBean> fileList) {
        this.fileList = fileList;
    }

}
