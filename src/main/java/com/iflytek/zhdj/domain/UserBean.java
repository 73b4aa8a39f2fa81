/*
 * Mutable holder for one user's data, mostly as Strings, plus a list of FileBean attachments.
 * Fields are spread through the class between the accessors, but none has an initializer, so each
 * starts as null wherever it is declared. Every setter stores its argument as is and every getter
 * returns it, with no validation. Empty or null values therefore pass straight through.
 */
package com.iflytek.zhdj.domain;

import java.util.List;

public class UserBean {
    private String yhSczt;

    private String id;

    private String yhZcsj;

    private String yhSjhm;


    public void setYhSczt(String yhSczt) {
        this.yhSczt = yhSczt;
    }

    public String getYhSczt() {
        return this.yhSczt;
    }

    /**
     * Declared between accessors but behaves like the other fields. setFiles keeps the caller's
     * list reference, not a copy, so later edits to that list are visible here.
     */
    private List<FileBean> files;

    /**
     * Kept as a String, so any arithmetic on it needs parsing by the caller first.
     */
    private String yhjfDqjf;

    /**
     * role and roleName are independent fields; setting one does not update the other, so the two
     * can disagree.
     */
    private String role;
    private String roleName;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    public void setYhZcsj(String yhZcsj) {
        this.yhZcsj = yhZcsj;
    }

    public String getYhZcsj() {
        return this.yhZcsj;
    }

    public void setYhSjhm(String yhSjhm) {
        this.yhSjhm = yhSjhm;
    }

    public String getYhSjhm() {
        return this.yhSjhm;
    }

    public List<FileBean> getFiles() {
        return files;
    }

    public void setFiles(List<FileBean> files) {
        this.files = files;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getYhjfDqjf() {
        return yhjfDqjf;
    }

    public void setYhjfDqjf(String yhjfDqjf) {
        this.yhjfDqjf = yhjfDqjf;
    }

    /**
     * isVolunteer and isAdmin are Strings, not booleans, and the class does not restrict them to
     * any set of values.
     */
    private String isVolunteer;
    private String yhXgsj;
    private String jfjlYhjfid;
    private String dySzdzb;
    private String yhMm;
    private String yhRzzt;
    private String yhXm;




    private String authZjhm;
    private String yhSex;
    /**
     * nationalityTxt and nationality are set separately; the class never derives one from the
     * other.
     */
    private String nationalityTxt;
    private String nationality;
    private String isAdmin;


    public String getIsVolunteer() {
        return isVolunteer;
    }

    public void setIsVolunteer(String isVolunteer) {
        this.isVolunteer = isVolunteer;
    }

    public void setYhXgsj(String yhXgsj) {
        this.yhXgsj = yhXgsj;
    }

    public String getYhXgsj() {
        return this.yhXgsj;
    }

    public void setJfjlYhjfid(String jfjlYhjfid) {
        this.jfjlYhjfid = jfjlYhjfid;
    }

    public String getJfjlYhjfid() {
        return this.jfjlYhjfid;
    }

    public void setDySzdzb(String dySzdzb) {
        this.dySzdzb = dySzdzb;
    }

    public String getDySzdzb() {
        return this.dySzdzb;
    }

    public void setYhMm(String yhMm) {
        this.yhMm = yhMm;
    }

    public String getYhMm() {
        return this.yhMm;
    }

    public void setYhRzzt(String yhRzzt) {
        this.yhRzzt = yhRzzt;
    }

    public String getYhRzzt() {
        return this.yhRzzt;
    }

    public void setYhXm(String yhXm) {
        this.yhXm = yhXm;
    }

    public String getYhXm() {
        return this.yhXm;
    }


    public void setAuthZjhm(String authZjhm) {
        this.authZjhm = authZjhm;
    }

    public String getAuthZjhm() {
        return this.authZjhm;
    }

    public void setYhSex(String yhSex) {
        this.yhSex = yhSex;
    }

    public String getYhSex() {
        return this.yhSex;
    }

    public String getNationalityTxt() {
        return nationalityTxt;
    }

    public void setNationalityTxt(String nationalityTxt) {
        this.nationalityTxt = nationalityTxt;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(String isAdmin) {
        this.isAdmin = isAdmin;
    }

    /**
     * Declared last, with its own accessors; like every other field here it starts as null until
     * setYhRank runs.
     */
    private String yhRank;

	public String getYhRank() {
		return yhRank;
	}

	public void setYhRank(String yhRank) {
		this.yhRank = yhRank;
	}
    
}
