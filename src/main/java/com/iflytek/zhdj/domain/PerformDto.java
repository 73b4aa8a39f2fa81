/*
 * Carries one record's fields, all Strings except the int wxwxSort, each with a getter and setter
 * and no logic. Several fields come in code and text pairs: wxwxFl with wxwxFlTxt, wxwxShzt with
 * wxwxShztTxt, and wxwxFbrsf with wxwxFbrsfTxt. The class never derives one member of a pair from
 * the other, so whoever fills it decides both values.
 */
package com.iflytek.zhdj.domain;

/**
 * 发布人分页实体类对象DTO
 */
public class PerformDto {

    /**
     * id is only stored and returned. With no equals or hashCode override, instances compare by
     * identity even when their ids match.
     */
    private String id;
    /**
     * 视频标题
     */
    private String wxwxSpbt;
    /**
     * 文件名
     */
    private String wxwxWj;

    /**
     * wxwxFl and wxwxFlTxt are independent fields. Changing one through its setter leaves the
     * other as it was, so the pair can disagree unless both are set together.
     */
    private String wxwxFl;

    private String wxwxFlTxt;

    /**
     * 当前位置经度
     */
    private String wxwxDqwzjd;
    /**
     * 当前位置纬度
     */
    private String wxwxDqwzwd;
    /**
     * 当前位置.
     */
    private String wxwxDqwz;
    /**
     * 发布人
     */
    private String wxwxFbr;
    /**
     * 点赞次数
     */
    private String wxwxDzcs;
    /**
     * 观看人数
     */
    private String wxwxGkrs;
    /**
     * 排序
     */
    private int wxwxSort;
    /**
     * 审核状态.
     */
    private String wxwxShzt;

    /**
     * 审核状态.
     */
    private String wxwxShztTxt;
    /**
     * 拒绝理由
     */
    private String wxwxClyj;
    /**
     * 发布人身份
     */
    private String wxwxFbrsf;

    /**
     * wxwxFbrsfTxt stands beside wxwxFbrsf the same way wxwxFlTxt stands beside wxwxFl, and
     * neither setter touches the other field.
     */
    private String wxwxFbrsfTxt;

    private String wxwxScclr;
    /**
     * 审核时间
     */
    private String wxwxShsj;

    private String wxwxSpzt;
    /**
     * 手机号码
     */
    private String wxwxSjhm;

    private String userHead;
    /**
     * 发布时间
     */
    private String wxwxFbsj;
    /**
     * 状态
     */
    private String wxwxFbzt;
    /**
     * 附件
     */
    private String files;

    public void setId(String id) {
        this.id = id;
    }
    public String getId() {
        return id;
    }
    public void setWxwxSpbt(String wxwxSpbt) {
        this.wxwxSpbt = wxwxSpbt;
    }
    public String getWxwxSpbt() {
        return wxwxSpbt;
    }
    public void setWxwxWj(String wxwxWj) {
        this.wxwxWj = wxwxWj;
    }
    public String getWxwxWj() {
        return wxwxWj;
    }
    public void setWxwxFl(String wxwxFl) {
        this.wxwxFl = wxwxFl;
    }
    public String getWxwxFl() {
        return wxwxFl;
    }
    public void setWxwxFlTxt(String wxwxFlTxt) {
        this.wxwxFlTxt = wxwxFlTxt;
    }
    public String getWxwxFlTxt() {
        return wxwxFlTxt;
    }
    /**
     * The coordinate is stored as text with no parsing or range check, so a malformed value is
     * kept as given. setWxwxDqwzwd behaves the same way.
     */
    public void setWxwxDqwzjd(String wxwxDqwzjd) {
        this.wxwxDqwzjd = wxwxDqwzjd;
    }
    public String getWxwxDqwzjd() {
        return wxwxDqwzjd;
    }
    public void setWxwxDqwzwd(String wxwxDqwzwd) {
        this.wxwxDqwzwd = wxwxDqwzwd;
    }
    public String getWxwxDqwzwd() {
        return wxwxDqwzwd;
    }
    public void setWxwxDqwz(String wxwxDqwz) {
        this.wxwxDqwz = wxwxDqwz;
    }
    public String getWxwxDqwz() {
        return wxwxDqwz;
    }
    public void setWxwxFbr(String wxwxFbr) {
        this.wxwxFbr = wxwxFbr;
    }
    public String getWxwxFbr() {
        return wxwxFbr;
    }
    /**
     * The time is kept as a String, so no date format is checked when it is set.
     */
    public void setWxwxFbsj(String wxwxFbsj) {
        this.wxwxFbsj = wxwxFbsj;
    }
    public String getWxwxFbsj() {
        return wxwxFbsj;
    }
    public void setWxwxFbzt(String wxwxFbzt) {
        this.wxwxFbzt = wxwxFbzt;
    }
    public String getWxwxFbzt() {
        return wxwxFbzt;
    }
    /**
     * This count and wxwxGkrs are kept as Strings, so null means unset and any increment or
     * comparison requires parsing outside this class.
     */
    public void setWxwxDzcs(String wxwxDzcs) {
        this.wxwxDzcs = wxwxDzcs;
    }
    public String getWxwxDzcs() {
        return wxwxDzcs;
    }
    public void setWxwxGkrs(String wxwxGkrs) {
        this.wxwxGkrs = wxwxGkrs;
    }
    public String getWxwxGkrs() {
        return wxwxGkrs;
    }
    /**
     * wxwxSort is a primitive int, so a bean whose sort value was never set reads 0, the same as
     * one explicitly set to 0.
     */
    public void setWxwxSort(int wxwxSort) {
        this.wxwxSort = wxwxSort;
    }
    public int getWxwxSort() {
        return wxwxSort;
    }
    /**
     * Setting the status code does not refresh wxwxShztTxt. The text must be set separately to
     * stay in step.
     */
    public void setWxwxShzt(String wxwxShzt) {
        this.wxwxShzt = wxwxShzt;
    }
    public String getWxwxShzt() {
        return wxwxShzt;
    }
    public void setWxwxShztTxt(String wxwxShztTxt) {
        this.wxwxShztTxt = wxwxShztTxt;
    }
    public String getWxwxShztTxt() {
        return wxwxShztTxt;
    }
    public void setWxwxClyj(String wxwxClyj) {
        this.wxwxClyj = wxwxClyj;
    }
    public String getWxwxClyj() {
        return wxwxClyj;
    }
    public void setWxwxFbrsf(String wxwxFbrsf) {
        this.wxwxFbrsf = wxwxFbrsf;
    }
    public String getWxwxFbrsf() {
        return wxwxFbrsf;
    }
    public void setWxwxFbrsfTxt(String wxwxFbrsfTxt) {
        this.wxwxFbrsfTxt = wxwxFbrsfTxt;
    }
    public String getWxwxFbrsfTxt() {
        return wxwxFbrsfTxt;
    }
    public void setWxwxScclr(String wxwxScclr) {
        this.wxwxScclr = wxwxScclr;
    }
    public String getWxwxScclr() {
        return wxwxScclr;
    }
    public void setWxwxShsj(String wxwxShsj) {
        this.wxwxShsj = wxwxShsj;
    }
    public String getWxwxShsj() {
        return wxwxShsj;
    }
    public void setWxwxSpzt(String wxwxSpzt) {
        this.wxwxSpzt = wxwxSpzt;
    }
    public String getWxwxSpzt() {
        return wxwxSpzt;
    }
    public void setWxwxSjhm(String wxwxSjhm) {
        this.wxwxSjhm = wxwxSjhm;
    }
    public String getWxwxSjhm() {
        return wxwxSjhm;
    }
    /**
     * files is one String, not a list, so any splitting of it happens outside this class.
     */
    public void setFiles(String files) {
        this.files = files;
    }
    public String getFiles() {
        return files;
    }
    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }
    public String getUserHead() {
        return userHead;
    }

}
