/*
 * Plain mutable holder for one record with banner and icon attachments. Every value is a field
 * with a public getter and setter, and nothing is computed, checked or converted. Each field
 * starts as null until its setter runs. Callers can fill and read fields in any order.
 */
package com.iflytek.zhdj.domain;

import java.util.List;

public class StudyBannerIconBean {
    /**
     * Held as a single String here, while StudyBean keeps a field of the same name as a List of
     * ChildBean, so code moving data between the two classes cannot assign one to the other
     * directly.
     */
    private String childs;

    private String zykLmdm;

    private String id;

    private String zykSfqy;

    private String zykFjlmMc;

    private String zykLmmc;

    /**
     * A String, not a boolean; the class puts no limit on its values, so callers decide which
     * values mean yes.
     */
    private String hasChild;

    private String zykSort;

    private String zykJb;

    private String treeJb;

    private String zykFjlm;

    private String zykXgsj;

    private String path;

    public void setChilds(String childs) {
        this.childs = childs;
    }

    public String getChilds() {
        return this.childs;
    }

    public void setZykLmdm(String zykLmdm) {
        this.zykLmdm = zykLmdm;
    }

    public String getZykLmdm() {
        return this.zykLmdm;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    public void setZykSfqy(String zykSfqy) {
        this.zykSfqy = zykSfqy;
    }

    public String getZykSfqy() {
        return this.zykSfqy;
    }

    public void setZykFjlmMc(String zykFjlmMc) {
        this.zykFjlmMc = zykFjlmMc;
    }

    public String getZykFjlmMc() {
        return this.zykFjlmMc;
    }

    public void setZykLmmc(String zykLmmc) {
        this.zykLmmc = zykLmmc;
    }

    public String getZykLmmc() {
        return this.zykLmmc;
    }

    public void setHasChild(String hasChild) {
        this.hasChild = hasChild;
    }

    public String getHasChild() {
        return this.hasChild;
    }

    public void setZykSort(String zykSort) {
        this.zykSort = zykSort;
    }

    public String getZykSort() {
        return this.zykSort;
    }

    public void setZykJb(String zykJb) {
        this.zykJb = zykJb;
    }

    public String getZykJb() {
        return this.zykJb;
    }

    public void setTreeJb(String treeJb) {
        this.treeJb = treeJb;
    }

    public String getTreeJb() {
        return this.treeJb;
    }

    public void setZykFjlm(String zykFjlm) {
        this.zykFjlm = zykFjlm;
    }

    public String getZykFjlm() {
        return this.zykFjlm;
    }

    public void setZykXgsj(String zykXgsj) {
        this.zykXgsj = zykXgsj;
    }

    public String getZykXgsj() {
        return this.zykXgsj;
    }

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

    /**
     * iconFile and bannerFile are declared after the accessors above. Neither has an initializer,
     * so both start as null like the rest, whatever their position.
     */
    private List<FileBean> iconFile;

    private String bannerFile;



    /**
     * Stores the caller's list reference itself, not a copy, so later changes to that list show
     * through getIconFile. Null is accepted and is returned as null.
     */
    public void setIconFile(List<FileBean> iconFile){
        this.iconFile = iconFile;
    }
    public List<FileBean> getIconFile(){
        return this.iconFile;
    }
    /**
     * Unlike iconFile, this is a single String rather than a list of FileBean, so only one banner
     * value is held.
     */
    public void setBannerFile(String bannerFile){
        this.bannerFile = bannerFile;
    }
    public String getBannerFile(){
        return this.bannerFile;
    }

}
