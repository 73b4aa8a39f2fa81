/*
 * Mutable holder for one record of twenty-three fields, every one a String, including personCount
 * and rlcount. Nothing is computed or validated: each setter stores its argument and each getter
 * returns it. Callers must parse any numeric or time value themselves and must handle null for any
 * field never set. Some fields are declared next to their accessors or after them, which has no
 * effect because none has an initializer.
 */
package com.iflytek.zhdj.domain;

public class WishDto {
    private String xyZzmm;

    private String xyJzsj;

    private String xyXyfbzt;

    private String xyXylb;

    private String xyXyly;

    private String xyRsxz;

    private String xySzdzb;

    private String xyLxdh;

    private String xyXyr;

    private String xySpsj;

    private String id;

    private String xyYjbc;

    private String xyZjhm;

    private String xyXysj;

    private String xySpr;

    private String xyXyzt;

    private String xyXynr;
    
    /**
     * xyRlzt and xyXyzt are separate fields; changing one never updates the other.
     */
    private String xyRlzt;
    
    /**
     * Held as a String, so comparing or adding counts needs parsing first. A null or non-numeric
     * value would make Integer.parseInt throw NumberFormatException.
     */
    private String personCount;

    /**
     * Kept apart from personCount; the class neither sums nor compares the two.
     */
    private String rlcount;
    
    
    /**
     * These accessors come before the xySpyj declaration below. Java resolves field names across
     * the whole class body, so this compiles and behaves the same as declaring the field first.
     */
    public String getXySpyj() {
		return xySpyj;
	}

	public void setXySpyj(String xySpyj) {
		this.xySpyj = xySpyj;
	}

	private String xySpyj;

    /**
     * Every setter below assigns without trimming or checking, so an empty string stays empty and
     * remains distinct from null.
     */
    public void setXyZzmm(String xyZzmm){
        this.xyZzmm = xyZzmm;
    }
    public String getXyZzmm(){
        return this.xyZzmm;
    }
    public void setXyJzsj(String xyJzsj){
        this.xyJzsj = xyJzsj;
    }
    public String getXyJzsj(){
        return this.xyJzsj;
    }
    public void setXyXyfbzt(String xyXyfbzt){
        this.xyXyfbzt = xyXyfbzt;
    }
    public String getXyXyfbzt(){
        return this.xyXyfbzt;
    }
    public void setXyXylb(String xyXylb){
        this.xyXylb = xyXylb;
    }
    public String getXyXylb(){
        return this.xyXylb;
    }
    public void setXyXyly(String xyXyly){
        this.xyXyly = xyXyly;
    }
    public String getXyXyly(){
        return this.xyXyly;
    }
    public void setXyRsxz(String xyRsxz){
        this.xyRsxz = xyRsxz;
    }
    public String getXyRsxz(){
        return this.xyRsxz;
    }
    public void setXySzdzb(String xySzdzb){
        this.xySzdzb = xySzdzb;
    }
    public String getXySzdzb(){
        return this.xySzdzb;
    }
    public void setXyLxdh(String xyLxdh){
        this.xyLxdh = xyLxdh;
    }
    public String getXyLxdh(){
        return this.xyLxdh;
    }
    public void setXyXyr(String xyXyr){
        this.xyXyr = xyXyr;
    }
    public String getXyXyr(){
        return this.xyXyr;
    }
    public void setXySpsj(String xySpsj){
        this.xySpsj = xySpsj;
    }
    public String getXySpsj(){
        return this.xySpsj;
    }
    public void setId(String id){
        this.id = id;
    }
    public String getId(){
        return this.id;
    }
    public void setXyYjbc(String xyYjbc){
        this.xyYjbc = xyYjbc;
    }
    public String getXyYjbc(){
        return this.xyYjbc;
    }
    public void setXyZjhm(String xyZjhm){
        this.xyZjhm = xyZjhm;
    }
    public String getXyZjhm(){
        return this.xyZjhm;
    }
    public void setXyXysj(String xyXysj){
        this.xyXysj = xyXysj;
    }
    public String getXyXysj(){
        return this.xyXysj;
    }
    public void setXySpr(String xySpr){
        this.xySpr = xySpr;
    }
    public String getXySpr(){
        return this.xySpr;
    }
    public void setXyXyzt(String xyXyzt){
        this.xyXyzt = xyXyzt;
    }
    public String getXyXyzt(){
        return this.xyXyzt;
    }
    public void setXyXynr(String xyXynr){
        this.xyXynr = xyXynr;
    }
    public String getXyXynr(){
        return this.xyXynr;
    }
    
    /**
     * xySprSzdwmc and xySprSzdwbm are declared right beside their accessors. They are set
     * independently of xySpr and of each other, so nothing keeps the three in step.
     */
    private String xySprSzdwmc;
    public void setXySprSzdwmc(String xySprSzdwmc){
        this.xySprSzdwmc = xySprSzdwmc;
    }
    public String getXySprSzdwmc(){
        return this.xySprSzdwmc;
    }
    
    private String xySprSzdwbm;
    public void setXySprSzdwbm(String xySprSzdwbm){
        this.xySprSzdwbm = xySprSzdwbm;
    }
    public String getXySprSzdwbm(){
        return this.xySprSzdwbm;
    }



	/**
	 * Returns the stored text unchanged; a count of zero and an unset count differ here only as
	 * "0" versus null.
	 */
	public String getPersonCount() {
		return personCount;
	}

	public void setPersonCount(String personCount) {
		this.personCount = personCount;
	}

	public String getXyRlzt() {
		return xyRlzt;
	}

	public void setXyRlzt(String xyRlzt) {
		this.xyRlzt = xyRlzt;
	}

	public String getRlcount() {
		return rlcount;
	}

	public void setRlcount(String rlcount) {
		this.rlcount = rlcount;
	}
    
}
