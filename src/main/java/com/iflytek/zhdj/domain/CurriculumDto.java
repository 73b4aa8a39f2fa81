/*
 * Holds one course record as fourteen String fields with bare getters and setters and no
 * validation.
 */
package com.iflytek.zhdj.domain;

/**
 * 功能描述：课程实体
 */
public class CurriculumDto {

    private String id;              //id
    private String kcKcmc;          //课程名称
    /**
     * A yes/no flag kept as text. The accepted values are not defined here, so checks must match
     * the stored strings exactly.
     */
    private String kcSfbx;          //是否必修
    /**
     * Hours and the credits in kcKcxf are text, so totals need parsing first. Summing them as
     * Strings would concatenate, turning "2" plus "3" into "23".
     */
    private String kcKcxs;          //课程学时
    private String kcKcxf;          //课程学分
    private String kcType;          //类型
    /**
     * Start and end times are independent strings, and nothing here checks their format or that
     * the end follows the start.
     */
    private String kcSkkssj;        //授课开始时间
    private String kcSkjzsj;        //授课结束时间
    private String kcCjr;           //创建人
    private String kcCjsj;          //创建时间
    private String kcXgr;           //修改人
    private String kcXgsj;          //修改时间
    private String fileList;        //附件
    /**
     * Deletion state as text. This class does not filter on it, so callers decide which records
     * count as deleted.
     */
    private String scSczt;          //删除状态
    
	public void setId(String id) {
	this.id = id;
	}
	public String getId() {
	return id;
	}
	public void setKcKcmc(String kcKcmc) {
	this.kcKcmc = kcKcmc;
	}
	public String getKcKcmc() {
	return kcKcmc;
	}
	public void setKcSfbx(String kcSfbx) {
	this.kcSfbx = kcSfbx;
	}
	public String getKcSfbx() {
	return kcSfbx;
	}
	public void setKcKcxs(String kcKcxs) {
	this.kcKcxs = kcKcxs;
	}
	public String getKcKcxs() {
	return kcKcxs;
	}
	public void setKcKcxf(String kcKcxf) {
	this.kcKcxf = kcKcxf;
	}
	public String getKcKcxf() {
	return kcKcxf;
	}
	public void setKcSkkssj(String kcSkkssj) {
	this.kcSkkssj = kcSkkssj;
	}
	public String getKcSkkssj() {
	return kcSkkssj;
	}
	public void setKcSkjzsj(String kcSkjzsj) {
	this.kcSkjzsj = kcSkjzsj;
	}
	public String getKcSkjzsj() {
	return kcSkjzsj;
	}
	public void setKcCjsj(String kcCjsj) {
	this.kcCjsj = kcCjsj;
	}
	public String getKcCjsj() {
	return kcCjsj;
	}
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
	public void setKcXgr(String kcXgr) {
	this.kcXgr = kcXgr;
	}
	public String getKcXgr() {
	return kcXgr;
	}
	public void setKcXgsj(String kcXgsj) {
	this.kcXgsj = kcXgsj;
	}
	public String getKcXgsj() {
	return kcXgsj;
	}
	public void setScSczt(String scSczt) {
	this.scSczt = scSczt;
	}
	public String getScSczt() {
	return scSczt;
	}
	public void setFileList(String fileList) {
	this.fileList = fileList;
	}
	public String getFileList() {
	return fileList;
	}
   
}
