/*
 * Holds one tree node record as plain String fields with bare getters and setters and no
 * validation.
 */
package com.iflytek.zhdj.domain;

public class ChildBean {
	private String zykXgsj;//修改时间
	private String zykFjlm;
	private String zykFjlmMc;
	/**
	 * A String rather than a boolean, so checks must compare text, and a null here is distinct
	 * from any stored value.
	 */
	private String hasChild;
	/**
	 * Sort key held as text; string ordering puts 10 before 9, so numeric order needs parsing.
	 */
	private String zykSort;
	private String zykLmmc;//栏目名字
	private String zykSfqy;
	private String id;//id
	private String zykLmdm;
	/**
	 * Child nodes arrive as a single String, not a list of ChildBean, so walking the tree means
	 * parsing this text first.
	 */
	private String childs;//子节点
	private String treeJb;//层级
	/**
	 * Unlike AddressBean's List of FileBean, this fileList is a plain String.
	 */
	private String fileList;
	
	public void setZykXgsj(String zykXgsj) {
	this.zykXgsj = zykXgsj;
	}
	public String getZykXgsj() {
	return zykXgsj;
	}
	public void setZykFjlm(String zykFjlm) {
	this.zykFjlm = zykFjlm;
	}
	public String getZykFjlm() {
	return zykFjlm;
	}
	public void setZykFjlmMc(String zykFjlmMc) {
	this.zykFjlmMc = zykFjlmMc;
	}
	public String getZykFjlmMc() {
	return zykFjlmMc;
	}
	public void setHasChild(String hasChild) {
	this.hasChild = hasChild;
	}
	public String getHasChild() {
	return hasChild;
	}
	public void setZykSort(String zykSort) {
	this.zykSort = zykSort;
	}
	public String getZykSort() {
	return zykSort;
	}
	public void setZykLmmc(String zykLmmc) {
	this.zykLmmc = zykLmmc;
	}
	public String getZykLmmc() {
	return zykLmmc;
	}
	public void setZykSfqy(String zykSfqy) {
	this.zykSfqy = zykSfqy;
	}
	public String getZykSfqy() {
	return zykSfqy;
	}
	public void setId(String id) {
	this.id = id;
	}
	public String getId() {
	return id;
	}
	public void setZykLmdm(String zykLmdm) {
	this.zykLmdm = zykLmdm;
	}
	public String getZykLmdm() {
	return zykLmdm;
	}
	public void setChilds(String childs) {
	this.childs = childs;
	}
	public String getChilds() {
	return childs;
	}
	public void setTreeJb(String treeJb) {
	this.treeJb = treeJb;
	}
	public String getTreeJb() {
	return treeJb;
	}
	public void setFileList(String fileList) {
	this.fileList = fileList;
	}
	public String getFileList() {
	return fileList;
	}

}
