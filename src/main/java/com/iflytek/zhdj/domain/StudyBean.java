/*
 * Plain mutable holder for a record that carries its child entries as a typed list of ChildBean
 * and its file list as one String. Every accessor reads or writes its field directly with no
 * checks, so any field may be null until set.
 */
package com.iflytek.zhdj.domain;

import java.util.List;

public class StudyBean {
	private String zykXgsj;
	
	private String zykFjlm;
	
	private String zykFjlmMc;
	
	private String hasChild;
	
	private String zykSort;
	
	private String zykLmmc;
	
	private String zykSfqy;
	
	private String id;
	
	private String zykLmdm;
	
	/**
	 * Typed as a List of ChildBean, whereas StudyBannerIconBean keeps a field of the same name as
	 * a String.
	 */
	private List<ChildBean> childs;
	
	private String treeJb;
	
	/**
	 * Despite the plural name, this is a single String; nothing here splits it into items.
	 */
	private String fileList;
	
	public void setZykXgsj(String zykXgsj){this.zykXgsj = zykXgsj;}
	public String getZykXgsj(){return this.zykXgsj;}
	public void setZykFjlm(String zykFjlm){this.zykFjlm = zykFjlm;}
	public String getZykFjlm(){return this.zykFjlm;}
	public void setZykFjlmMc(String zykFjlmMc){this.zykFjlmMc = zykFjlmMc;}
	public String getZykFjlmMc(){return this.zykFjlmMc;}
	public void setHasChild(String hasChild){this.hasChild = hasChild;}
	public String getHasChild(){return this.hasChild;}
	public void setZykSort(String zykSort){this.zykSort = zykSort;}
	public String getZykSort(){return this.zykSort;}
	public void setZykLmmc(String zykLmmc){this.zykLmmc = zykLmmc;}
	public String getZykLmmc(){return this.zykLmmc;}
	public void setZykSfqy(String zykSfqy){this.zykSfqy = zykSfqy;}
	public String getZykSfqy(){return this.zykSfqy;}
	public void setId(String id){this.id = id;}
	public String getId(){return this.id;}
	public void setZykLmdm(String zykLmdm){this.zykLmdm = zykLmdm;}
	public String getZykLmdm(){return this.zykLmdm;}
	/**
	 * Keeps the list reference passed in rather than a copy, so edits the caller makes afterwards
	 * are seen through getChilds. Passing null stores null.
	 */
	public void setChilds(List<ChildBean> childs){this.childs = childs;}
	public List<ChildBean> getChilds(){return this.childs;}
	public void setTreeJb(String treeJb){this.treeJb = treeJb;}
	public String getTreeJb(){return this.treeJb;}
	public void setFileList(String fileList){this.fileList = fileList;}
	public String getFileList(){return this.fileList;}
	
	
}
