/*
 * Holds one column content record as eighteen String fields with bare getters and setters, no
 * defaults and no validation.
 */
package com.iflytek.zhdj.domain;

/**
 * 功能描述：栏目内容实体
 */
public class ColumnContentDto {

    private String id;
    private String zxnrCjr;//创建人
    private String zxnrNrbt;//内容标题
    private String zxnrSslm;//所属栏目
    private String zxnrXxly;//消息来源
    /**
     * Yes/no flag kept as text, as are zxnrScbs and zxnrSfzd. The accepted values are not defined
     * in this class, so comparisons must match the stored strings exactly.
     */
    private String zxnrSffb;//是否发布
    /**
     * This and the other time fields are plain text with no format enforced. Comparing or sorting
     * them relies on whoever sets them using a consistent format.
     */
    private String zxnrFbsj;//发布时间
    /**
     * The edited body is stored as given, with no escaping or length limit applied here.
     */
    private String zxnrBjnr;//编辑内容
    private String zxnrCjsj;//创建时间
    private String zxnrXgr;//修改人
    private String zxnrXgsj;//修改时间
    private String zxnrScbs;//删除标识
    private String fileList;//附件
    private String zxnrScr;//删除人
    private String zxnrScsj;//删除时间
    private String zxnrSfzd;//是否置顶
    /**
     * Text sort key: as Strings, 10 sorts before 9, so numeric ordering needs parsing first.
     */
    private String zxnrSort;//排序
    /**
     * Read count stored as text, so incrementing it means parsing, adding and writing back through
     * setZxnrYdl.
     */
    private String zxnrYdl;//阅读量
    
	public void setId(String id) {
	this.id = id;
	}
	public String getId() {
	return id;
	}
	public void setZxnrNrbt(String zxnrNrbt) {
	this.zxnrNrbt = zxnrNrbt;
	}
	public String getZxnrNrbt() {
	return zxnrNrbt;
	}
	public void setZxnrSslm(String zxnrSslm) {
	this.zxnrSslm = zxnrSslm;
	}
	public String getZxnrSslm() {
	return zxnrSslm;
	}
	public void setZxnrXxly(String zxnrXxly) {
	this.zxnrXxly = zxnrXxly;
	}
	public String getZxnrXxly() {
	return zxnrXxly;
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
	public void setZxnrBjnr(String zxnrBjnr) {
	this.zxnrBjnr = zxnrBjnr;
	}
	public String getZxnrBjnr() {
	return zxnrBjnr;
	}
	public void setZxnrCjsj(String zxnrCjsj) {
	this.zxnrCjsj = zxnrCjsj;
	}
	public String getZxnrCjsj() {
	return zxnrCjsj;
	}
	public void setZxnrCjr(String zxnrCjr) {
	this.zxnrCjr = zxnrCjr;
	}
	public String getZxnrCjr() {
	return zxnrCjr;
	}
	public void setZxnrXgsj(String zxnrXgsj) {
	this.zxnrXgsj = zxnrXgsj;
	}
	public String getZxnrXgsj() {
	return zxnrXgsj;
	}
	public void setZxnrXgr(String zxnrXgr) {
	this.zxnrXgr = zxnrXgr;
	}
	public String getZxnrXgr() {
	return zxnrXgr;
	}
	public void setZxnrScbs(String zxnrScbs) {
	this.zxnrScbs = zxnrScbs;
	}
	public String getZxnrScbs() {
	return zxnrScbs;
	}
	public void setZxnrScr(String zxnrScr) {
	this.zxnrScr = zxnrScr;
	}
	public String getZxnrScr() {
	return zxnrScr;
	}
	public void setZxnrScsj(String zxnrScsj) {
	this.zxnrScsj = zxnrScsj;
	}
	public String getZxnrScsj() {
	return zxnrScsj;
	}
	public void setZxnrSfzd(String zxnrSfzd) {
	this.zxnrSfzd = zxnrSfzd;
	}
	public String getZxnrSfzd() {
	return zxnrSfzd;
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
	public void setFileList(String fileList) {
	this.fileList = fileList;
	}
	public String getFileList() {
	return fileList;
	}
}
