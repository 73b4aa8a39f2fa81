/*
 * Holds one record as mutable text fields plus an attached FileBean list, each behind a plain
 * getter and setter with no checks. Three fields start as empty strings instead of null, so their
 * getters return "" until set, while the rest return null.
 */
package com.iflytek.zhdj.domain;

import java.util.List;

public class PartyBean {

    /**
     * Defaults to "", so callers can call isEmpty() on it without a null check, unless a setter
     * later stores null.
     */
    private String hdHdxxdz = "";
    private String hdHdjzsj;
    private String hdbmzt;
    private String hdHdzt = "";
    private String hdrszt;
    private String id;
    private String hdjxzt;
    private String hdHdkssj;
    private String hdzzbmzt;
    /**
     * The setter keeps the caller's list reference as is, and getFileList returns that same
     * object, or null if it was never set.
     */
    private List<FileBean> fileList;
    /**
     * Uses the same empty-string default, but setApplyState(null) replaces it, so the no-null
     * guarantee lasts only until something assigns null.
     */
    private String applyState = "";

    public void setHdHdxxdz(String hdHdxxdz) {
        this.hdHdxxdz = hdHdxxdz;
    }

    public String getHdHdxxdz() {
        return hdHdxxdz;
    }

    public void setHdHdjzsj(String hdHdjzsj) {
        this.hdHdjzsj = hdHdjzsj;
    }

    public String getHdHdjzsj() {
        return hdHdjzsj;
    }

    public void setHdbmzt(String hdbmzt) {
        this.hdbmzt = hdbmzt;
    }

    public String getHdbmzt() {
        return hdbmzt;
    }

    public void setHdHdzt(String hdHdzt) {
        this.hdHdzt = hdHdzt;
    }

    public String getHdHdzt() {
        return hdHdzt;
    }

    public void setHdrszt(String hdrszt) {
        this.hdrszt = hdrszt;
    }

    public String getHdrszt() {
        return hdrszt;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setHdHdkssj(String hdHdkssj) {
        this.hdHdkssj = hdHdkssj;
    }

    public String getHdHdkssj() {
        return hdHdkssj;
    }

    public void setFileList(List<FileBean> fileList) {
        this.fileList = fileList;
    }

    public List<FileBean> getFileList() {
        return fileList;
    }

    public void setHdjxzt(String hdjxzt) {
        this.hdjxzt = hdjxzt;
    }

    public String getHdjxzt() {
        return hdjxzt;
    }

    public void setHdzzbmzt(String hdzzbmzt) {
        this.hdzzbmzt = hdzzbmzt;
    }

    public String getHdzzbmzt() {
        return hdzzbmzt;
    }

    public String getApplyState() {
        return applyState;
    }

    public void setApplyState(String applyState) {
        this.applyState = applyState;
    }
}
