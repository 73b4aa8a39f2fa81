/*
 * Holds one record as plain mutable fields, each with a getter and setter and no other logic, so
 * every getter returns exactly what its setter last stored. Nothing here validates, parses or
 * links fields to each other. The four int fields default to 0 and every String field defaults to
 * null until set. Only the implicit no-argument constructor exists, so an instance starts empty
 * and its setters can be called in any order.
 */
package com.iflytek.zhdj.domain;

public class PartyNumBean {
	/**
	 * This and every other String field stays null if its setter is never called, so callers
	 * reading any of them must allow for null.
	 */
	private String qdzt;
	private String hdHdlx;
	private String bmpjSfpj;
	private String hdState;
	private String hdDzzId;
	/**
	 * mustCount is a primitive int, so an unset value reads as 0 and cannot be told apart from a
	 * real 0. The same holds for historyCount, percent and selfCount.
	 */
	private int mustCount;
	private int historyCount;
	/**
	 * applyNum is a String, unlike mustCount, so an unset value stays null instead of 0 and any
	 * arithmetic on it needs parsing first. signNum, absentNum and pjcount follow the same
	 * pattern.
	 */
	private String applyNum;
	/**
	 * id is only stored here. With no equals or hashCode override, two beans with the same id
	 * still compare by identity.
	 */
	private String id;
	private String hdHdxdrs;
	private String hdHdlxr;
	private String hdCdmc;
	private String hdHdwzjd;
	private String hdHdkssj;
	private String hdHdzt;
	private String hdFbzt;
	private String hdCjsj;
	private String hdXgsj;
	/**
	 * fileList is one String rather than a collection, and nothing in this class splits or
	 * interprets its contents.
	 */
	private String fileList;
	private String hdFwzxid;
	private String hdHdcsqh;
	private String hdHdfbrId;
	private String hdHdjzsj;
	private String hdHdnr;
	private String hdHdcdlx;
	private String pjcount;
	private String hdHdxz;
	private String hdHdssqh;
	private String signNum;
	private String hdHdwzwd;
	private String hdReason;
	private String hdHdlb;
	private String hdScore;
	private String hdHdxxdz;
	private String hdLxdh;
	private String bmpjBmzt;
	private String juli;
	private String hdztxq;
	private String absentNum;
	/**
	 * percent is never computed from mustCount, historyCount or selfCount in this class. It holds
	 * whatever int its setter received, with no range check, so negative values pass through
	 * unchanged.
	 */
	private int percent;
	private int selfCount;
	/**
	 * Accessors follow no particular order. Each setter overwrites its field without checks, so
	 * passing null clears a String field.
	 */
	public void setHdXgsj(String hdXgsj) {
		this.hdXgsj = hdXgsj;
	}
	public String getHdXgsj() {
		return hdXgsj;
	}
	public void setHdHdxz(String hdHdxz) {
		this.hdHdxz = hdHdxz;
	}
	public String getHdHdxz() {
		return hdHdxz;
	}
	public void setHdState(String hdState) {
		this.hdState = hdState;
	}
	public String getHdState() {
		return hdState;
	}
	public void setHdCjsj(String hdCjsj) {
		this.hdCjsj = hdCjsj;
	}
	public String getHdCjsj() {
		return hdCjsj;
	}
	public void setHdHdjzsj(String hdHdjzsj) {
		this.hdHdjzsj = hdHdjzsj;
	}
	public String getHdHdjzsj() {
		return hdHdjzsj;
	}
	public void setHdHdnr(String hdHdnr) {
		this.hdHdnr = hdHdnr;
	}
	public String getHdHdnr() {
		return hdHdnr;
	}
	public void setHdFbzt(String hdFbzt) {
		this.hdFbzt = hdFbzt;
	}
	public String getHdFbzt() {
		return hdFbzt;
	}
	public void setHdHdzt(String hdHdzt) {
		this.hdHdzt = hdHdzt;
	}
	public String getHdHdzt() {
		return hdHdzt;
	}
	public void setMustCount(int mustCount) {
		this.mustCount = mustCount;
	}
	public int getMustCount() {
		return mustCount;
	}
	public void setHdCdmc(String hdCdmc) {
		this.hdCdmc = hdCdmc;
	}
	public String getHdCdmc() {
		return hdCdmc;
	}
	public void setHdHdwzjd(String hdHdwzjd) {
		this.hdHdwzjd = hdHdwzjd;
	}
	public String getHdHdwzjd() {
		return hdHdwzjd;
	}
	public void setSelfCount(int selfCount) {
		this.selfCount = selfCount;
	}
	public int getSelfCount() {
		return selfCount;
	}
	public void setPercent(int percent) {
		this.percent = percent;
	}
	public int getPercent() {
		return percent;
	}
	public void setHdHdxxdz(String hdHdxxdz) {
		this.hdHdxxdz = hdHdxxdz;
	}
	public String getHdHdxxdz() {
		return hdHdxxdz;
	}
	public void setHdHdlb(String hdHdlb) {
		this.hdHdlb = hdHdlb;
	}
	public String getHdHdlb() {
		return hdHdlb;
	}
	public void setPjcount(String pjcount) {
		this.pjcount = pjcount;
	}
	public String getPjcount() {
		return pjcount;
	}
	public void setHdScore(String hdScore) {
		this.hdScore = hdScore;
	}
	public String getHdScore() {
		return hdScore;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}
	public void setHistoryCount(int historyCount) {
		this.historyCount = historyCount;
	}
	public int getHistoryCount() {
		return historyCount;
	}
	public void setHdHdlxr(String hdHdlxr) {
		this.hdHdlxr = hdHdlxr;
	}
	public String getHdHdlxr() {
		return hdHdlxr;
	}
	public void setHdztxq(String hdztxq) {
		this.hdztxq = hdztxq;
	}
	public String getHdztxq() {
		return hdztxq;
	}
	public void setFileList(String fileList) {
		this.fileList = fileList;
	}
	public String getFileList() {
		return fileList;
	}
	public void setHdFwzxid(String hdFwzxid) {
		this.hdFwzxid = hdFwzxid;
	}
	public String getHdFwzxid() {
		return hdFwzxid;
	}
	public void setBmpjBmzt(String bmpjBmzt) {
		this.bmpjBmzt = bmpjBmzt;
	}
	public String getBmpjBmzt() {
		return bmpjBmzt;
	}
	public void setBmpjSfpj(String bmpjSfpj) {
		this.bmpjSfpj = bmpjSfpj;
	}
	public String getBmpjSfpj() {
		return bmpjSfpj;
	}
	public void setAbsentNum(String absentNum) {
		this.absentNum = absentNum;
	}
	public String getAbsentNum() {
		return absentNum;
	}
	public void setHdDzzId(String hdDzzId) {
		this.hdDzzId = hdDzzId;
	}
	public String getHdDzzId() {
		return hdDzzId;
	}
	public void setHdHdcsqh(String hdHdcsqh) {
		this.hdHdcsqh = hdHdcsqh;
	}
	public String getHdHdcsqh() {
		return hdHdcsqh;
	}
	public void setHdHdfbrId(String hdHdfbrId) {
		this.hdHdfbrId = hdHdfbrId;
	}
	public String getHdHdfbrId() {
		return hdHdfbrId;
	}
	public void setApplyNum(String applyNum) {
		this.applyNum = applyNum;
	}
	public String getApplyNum() {
		return applyNum;
	}
	public void setHdHdkssj(String hdHdkssj) {
		this.hdHdkssj = hdHdkssj;
	}
	public String getHdHdkssj() {
		return hdHdkssj;
	}
	public void setHdLxdh(String hdLxdh) {
		this.hdLxdh = hdLxdh;
	}
	public String getHdLxdh() {
		return hdLxdh;
	}
	public void setSignNum(String signNum) {
		this.signNum = signNum;
	}
	public String getSignNum() {
		return signNum;
	}
	public void setHdHdssqh(String hdHdssqh) {
		this.hdHdssqh = hdHdssqh;
	}
	public String getHdHdssqh() {
		return hdHdssqh;
	}
	public void setHdReason(String hdReason) {
		this.hdReason = hdReason;
	}
	public String getHdReason() {
		return hdReason;
	}
	public void setHdHdcdlx(String hdHdcdlx) {
		this.hdHdcdlx = hdHdcdlx;
	}
	public String getHdHdcdlx() {
		return hdHdcdlx;
	}
	public void setHdHdwzwd(String hdHdwzwd) {
		this.hdHdwzwd = hdHdwzwd;
	}
	public String getHdHdwzwd() {
		return hdHdwzwd;
	}
	public void setJuli(String juli) {
		this.juli = juli;
	}
	public String getJuli() {
		return juli;
	}
	public void setQdzt(String qdzt) {
		this.qdzt = qdzt;
	}
	public String getQdzt() {
		return qdzt;
	}
	public void setHdHdxdrs(String hdHdxdrs) {
		this.hdHdxdrs = hdHdxdrs;
	}
	public String getHdHdxdrs() {
		return hdHdxdrs;
	}
	public void setHdHdlx(String hdHdlx) {
		this.hdHdlx = hdHdlx;
	}
	public String getHdHdlx() {
		return hdHdlx;
	}

}
