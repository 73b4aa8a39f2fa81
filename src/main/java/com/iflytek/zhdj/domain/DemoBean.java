/*
 * Holds one record as a plain mutable set of properties, with a getter and setter pair for each
 * field and no logic between them. Every field is a String except percent and hdScore, which are
 * int, so the text fields start as null and those two start at 0. Setters store the argument as
 * given, with no trimming, parsing or null check, and getters return exactly what was last stored.
 * Values that look numeric or date-like are kept as text, so callers that compare or count must
 * convert them first.
 */
package com.iflytek.zhdj.domain;

/**
 * No constructor is declared, so only the implicit no-argument one exists, and an instance starts
 * empty and is filled field by field through the setters.
 */
public class DemoBean {
    /**
     * Held as one String rather than a list, so any splitting into separate entries is up to the
     * code that reads it.
     */
    private String fileList;
    private String id;
    private String hdState;
    private String hdHdzt;
    private String hdLxdh;
    private String hdXgsj;
    private String hdFbzt;
    private String hdCdmc;
    private String hdHdfbrId;
    private String hdHdcdlx;
    private String hdCjsj;
    private String hdHdjzsj;
    private String hdHdcsqh;
    private String hdHdlb;
    private String hdHdnr;
    private String hdHdxxdz;
    private String hdHdlxr;
    private String hdHdwzwd;
    private String hdHdwzjd;
    private String hdDzzId;
    /**
     * applyNum, absentNum, mustCount, signNum and selfCount are Strings, so no arithmetic happens
     * here. A caller that adds or divides them must parse them first, and Integer.parseInt throws
     * NumberFormatException on null or non-digit text.
     */
    private String applyNum;
    private String hdHdkssj;
    private String absentNum;
    private String mustCount;
    private String signNum;
    private String selfCount;
    /**
     * An int, so it defaults to 0 and cannot be null; a record whose percent was never set reads
     * the same as one set to 0. A fractional value must be rounded to a whole number before it is
     * stored.
     */
    private int percent;
    private String hdReason;
    private String bmpjBmzt;
    private String historyCount;
    private String juli;
    /**
     * Like percent, an int starting at 0, so getHdScore cannot tell an unset score from a score of
     * zero.
     */
    private int hdScore;
    private String pjcount;
    private String hdHdlx;//是否是预约
    private String hdHdssqh;//所属社区编号
    private String hdHdxz;
    private String hdFwzxid;//服务中心ID

    /**
     * Declared apart from the block above, but handled like every other String field through
     * setHdHdxdrs and getHdHdxdrs.
     */
    private String hdHdxdrs;


    /**
     * Accessor pairs are listed setter first and in an order unrelated to the field declarations.
     * Each setter overwrites its field, so the last call wins.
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

    public void setMustCount(String mustCount) {
        this.mustCount = mustCount;
    }
    public String getMustCount() {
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

    public void setSelfCount(String selfCount) {
        this.selfCount = selfCount;
    }
    public String getSelfCount() {
        return selfCount;
    }

    /**
     * No range check is made, so negative values and values above 100 are stored unchanged.
     */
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

    /**
     * Stores any int as given, including negatives, because no bounds are enforced here.
     */
    public void setHdScore(int hdScore) {
        this.hdScore = hdScore;
    }
    public int getHdScore() {
        return hdScore;
    }

    public void setId(String id) {
        this.id = id;
    }
    public String getId() {
        return id;
    }

    public void setHistoryCount(String historyCount) {
        this.historyCount = historyCount;
    }
    public String getHistoryCount() {
        return historyCount;
    }

    public void setHdHdlxr(String hdHdlxr) {
        this.hdHdlxr = hdHdlxr;
    }
    public String getHdHdlxr() {
        return hdHdlxr;
    }

    /**
     * Replaces the whole string and offers no append, so adding one entry means reading, editing
     * and writing back the full value.
     */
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

    /**
     * Stored as text, so ordering by String.compareTo is lexical: "10" sorts before "9". Parse the
     * value first if numeric order is needed.
     */
    public void setJuli(String juli) {
        this.juli = juli;
    }
    public String getJuli() {
        return juli;
    }

    public void setHdHdxdrs(String hdHdxdrs) {
        this.hdHdxdrs = hdHdxdrs;
    }
    public String getHdHdxdrs() {
        return hdHdxdrs;
    }

    /**
     * Accepts any string; nothing here limits it to particular values.
     */
    public void setHdHdlx(String hdHdlx) {
        this.hdHdlx = hdHdlx;
    }
    public String getHdHdlx() {
        return hdHdlx;
    }

}
