/*
 * Mutable holder for one record with a list of VertifyFilesBean and several String values. Each
 * accessor passes a reference in or out with no checks, so fields stay null until set.
 */
package com.iflytek.zhdj.domain;

import java.util.List;

public class VertifyInfoBean {
	private String authRzfs	;
	private String authYhid	;
	/**
	 * The list given to setFiles is stored as the same reference, so changes the caller makes
	 * later are visible through getFiles.
	 */
	private List<VertifyFilesBean> files	;
	private String authRzsj	;
	private String id	;
	private String authYhtx;
	private String authZjhm;
	/**
	 * userName and authYhid are separate fields; nothing here keeps them consistent with each
	 * other.
	 */
	private String userName;
	public void setAuthRzfs(String authRzfs){
		this.authRzfs = authRzfs;
	}
	public String getAuthRzfs(){
		return this.authRzfs;
	}
	public void setAuthYhid(String authYhid){
		this.authYhid = authYhid;
	}
	public String getAuthYhid(){
		return this.authYhid;
	}
	public void setFiles(List<VertifyFilesBean> files){
		this.files = files;
	}
	public List<VertifyFilesBean> getFiles(){
		return this.files;
	}
	public void setAuthRzsj(String authRzsj){
		this.authRzsj = authRzsj;
	}
	public String getAuthRzsj(){
		return this.authRzsj;
	}
	public void setId(String id){
		this.id = id;
	}
	public String getId(){
		return this.id;
	}
	public void setAuthYhtx(String authYhtx){
		this.authYhtx = authYhtx;
	}
	public String getAuthYhtx(){
		return this.authYhtx;
	}
	public void setAuthZjhm(String authZjhm){
		this.authZjhm = authZjhm;
	}
	public String getAuthZjhm(){
		return this.authZjhm;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
}
