/*
 * Holds one service location record as plain fields with matching getters and setters, none of
 * which validate or transform input. Every field is a String except serviceFgdzzsl, an int, and
 * fileList, a List of FileBean. Unset strings stay null and the int stays 0.
 */
package com.iflytek.zhdj.domain;

import java.util.List;

public class AddressBean {
	/**
	 * The only primitive field, so it reads 0 rather than null until set.
	 */
	private int serviceFgdzzsl;
	private String id;
	private String serviceSysm;
	private String serviceTqyyts;
	private String serviceXgr;//修改人
	/**
	 * Longitude is held as text, as is the latitude in serviceFwcswd. Any map or distance maths
	 * must parse both and handle null or malformed values itself.
	 */
	private String serviceFwcsjd;//经度
	private String serviceSczt;
	private String weekDay;
	private String serviceFwzxmc;
	private String serviceKrnrs;
	private String serviceCjsj;//创建时间
	private String serviceXgsj;//修改时间
	private String serviceFwnr;
	private String serviceKyyts;
	/**
	 * Holds a String, not a collection; the typed list lives in fileList.
	 */
	private String list;
	private String serviceFwcswd;//纬度
	/**
	 * Held as text, so leading zeros and separators survive exactly as given.
	 */
	private String serviceLxdh;//联系电话
	private String xwSfkf;
	private String serviceFwcsmj;//面积
	/**
	 * Distance is already text here, so sorting by it as a String puts 10 before 9, and callers
	 * that need numeric order must parse it.
	 */
	private String juli;//距离
	private String serviceFwcsss;
	private String serviceXxdz;//地址
	private String serviceLxr;//  联系人
	private String serviceSsqh;//所属区划（县级）
	private String swSfkf;
	private String serviceKfsjSftgjjr;
	private String serviceCjr;
	private String serviceSsqhName;
	/**
	 * The only typed collection in the bean, and it is null when never set.
	 */
	private List<FileBean> fileList;
	

	public void setServiceLxr(String serviceLxr) {
	this.serviceLxr = serviceLxr;
	}
	public String getServiceLxr() {
	return serviceLxr;
	}
	public void setServiceSsqh(String serviceSsqh) {
	this.serviceSsqh = serviceSsqh;
	}
	public String getServiceSsqh() {
	return serviceSsqh;
	}
	public void setSwSfkf(String swSfkf) {
	this.swSfkf = swSfkf;
	}
	public String getSwSfkf() {
	return swSfkf;
	}
	public void setServiceKfsjSftgjjr(String serviceKfsjSftgjjr) {
	this.serviceKfsjSftgjjr = serviceKfsjSftgjjr;
	}
	public String getServiceKfsjSftgjjr() {
	return serviceKfsjSftgjjr;
	}
	public void setServiceCjr(String serviceCjr) {
	this.serviceCjr = serviceCjr;
	}
	public String getServiceCjr() {
	return serviceCjr;
	}
	public void setServiceKyyts(String serviceKyyts) {
	this.serviceKyyts = serviceKyyts;
	}
	public String getServiceKyyts() {
	return serviceKyyts;
	}
	public void setServiceXgsj(String serviceXgsj) {
	this.serviceXgsj = serviceXgsj;
	}
	public String getServiceXgsj() {
	return serviceXgsj;
	}
	public void setServiceSczt(String serviceSczt) {
	this.serviceSczt = serviceSczt;
	}
	public String getServiceSczt() {
	return serviceSczt;
	}
	public void setServiceCjsj(String serviceCjsj) {
	this.serviceCjsj = serviceCjsj;
	}
	public String getServiceCjsj() {
	return serviceCjsj;
	}
	public void setServiceTqyyts(String serviceTqyyts) {
	this.serviceTqyyts = serviceTqyyts;
	}
	public String getServiceTqyyts() {
	return serviceTqyyts;
	}
	public void setServiceSsqhName(String serviceSsqhName) {
	this.serviceSsqhName = serviceSsqhName;
	}
	public String getServiceSsqhName() {
	return serviceSsqhName;
	}

	public void setWeekDay(String weekDay) {
	this.weekDay = weekDay;
	}
	public String getWeekDay() {
	return weekDay;
	}
	/**
	 * No format or uniqueness check is made, and equals is not overridden, so two beans with the
	 * same id are still different objects.
	 */
	public void setId(String id) {
	this.id = id;
	}
	public String getId() {
	return id;
	}
	
	public void setServiceSysm(String serviceSysm) {
	this.serviceSysm = serviceSysm;
	}
	public String getServiceSysm() {
	return serviceSysm;
	}
	public void setServiceXgr(String serviceXgr) {
	this.serviceXgr = serviceXgr;
	}
	public String getServiceXgr() {
	return serviceXgr;
	}
	public void setServiceFwcsjd(String serviceFwcsjd) {
	this.serviceFwcsjd = serviceFwcsjd;
	}
	public String getServiceFwcsjd() {
	return serviceFwcsjd;
	}
	/**
	 * Accepts any int, including negatives, and enforces no range.
	 */
	public void setServiceFgdzzsl(int serviceFgdzzsl) {
	this.serviceFgdzzsl = serviceFgdzzsl;
	}
	public int getServiceFgdzzsl() {
	return serviceFgdzzsl;
	}
	public void setServiceFwzxmc(String serviceFwzxmc) {
	this.serviceFwzxmc = serviceFwzxmc;
	}
	public String getServiceFwzxmc() {
	return serviceFwzxmc;
	}
	public void setServiceFwnr(String serviceFwnr) {
	this.serviceFwnr = serviceFwnr;
	}
	public String getServiceFwnr() {
	return serviceFwnr;
	}
	public void setServiceKrnrs(String serviceKrnrs) {
	this.serviceKrnrs = serviceKrnrs;
	}
	public String getServiceKrnrs() {
	return serviceKrnrs;
	}
	public void setList(String list) {
	this.list = list;
	}
	public String getList() {
	return list;
	}
	public void setServiceFwcswd(String serviceFwcswd) {
	this.serviceFwcswd = serviceFwcswd;
	}
	public String getServiceFwcswd() {
	return serviceFwcswd;
	}
	public void setServiceLxdh(String serviceLxdh) {
	this.serviceLxdh = serviceLxdh;
	}
	public String getServiceLxdh() {
	return serviceLxdh;
	}
	public void setXwSfkf(String xwSfkf) {
	this.xwSfkf = xwSfkf;
	}
	public String getXwSfkf() {
	return xwSfkf;
	}
	public void setServiceFwcsss(String serviceFwcsss) {
	this.serviceFwcsss = serviceFwcsss;
	}
	public String getServiceFwcsss() {
	return serviceFwcsss;
	}
	public void setJuli(String juli) {
	this.juli = juli;
	}
	public String getJuli() {
	return juli;
	}
	public void setServiceXxdz(String serviceXxdz) {
	this.serviceXxdz = serviceXxdz;
	}
	public String getServiceXxdz() {
	return serviceXxdz;
	}
	
	public String getServiceFwcsmj() {
		return serviceFwcsmj;
	}
	public void setServiceFwcsmj(String serviceFwcsmj) {
		this.serviceFwcsmj = serviceFwcsmj;
	}
	/**
	 * Returns the stored list itself, so changes made through the returned list show up in this
	 * bean.
	 */
	public List<FileBean> getFileList() {
		return fileList;
	}
	/**
	 * Keeps the caller's list by reference without copying it, so later changes to that list are
	 * visible here.
	 */
	public void setFileList(List<FileBean> fileList) {
		this.fileList = fileList;
	}

}
