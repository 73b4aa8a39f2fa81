/*
 * Holds the profile as plain strings, each returned unchanged by its getter; only the
 * certification level and its display name can be replaced after the object is built.
 */
package com.iflytek.uaac.bean;

/**
 * The signed-in person's profile: the perUserVo object of /v2/user/getLoginUser, read with Gson.
 * Codes (credentType 0 ID card, 1 passport, ...; certificationLevel 1 primary, 2 middle) come with
 * their display names. birthDat is yyyyMMdd; legalSize is the number of related legal persons.
 */
public class UserInfo {

    private String headImgUrl;
    private String account;
    /**
     * The code and its display name travel as a pair, but their setters are separate, so a caller
     * that changes one must set the other too or the shown name stops matching the code.
     */
    private String certificationLevel;
    private String certificationLevelName;
    private String credentType;
    private String credentTypeName;
    /**
     * Read according to credentType, e.g. an ID card number when credentType is "0".
     */
    private String credentNo;
    private String name;
    private String sex;
    private String sexName;
    private String nation;
    private String nationName;
    private String nationality;
    private String nationalityName;
    /**
     * Kept as text, so a caller that needs a date parses it itself: "19900101" is 1 January 1990.
     */
    private String birthDat;
    /**
     * A count held as a String, so it must be parsed before any comparison; Gson leaves it null
     * when the reply has no such field.
     */
    private String legalSize;

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getAccount() {
        return account;
    }

    public String getCertificationLevel() {
        return certificationLevel;
    }

    public void setCertificationLevel(String certificationLevel) {
        this.certificationLevel = certificationLevel;
    }

    public String getCertificationLevelName() {
        return certificationLevelName;
    }

    public void setCertificationLevelName(String certificationLevelName) {
        this.certificationLevelName = certificationLevelName;
    }

    public String getCredentType() {
        return credentType;
    }

    public String getCredentTypeName() {
        return credentTypeName;
    }

    public String getCredentNo() {
        return credentNo;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getSexName() {
        return sexName;
    }

    public String getNation() {
        return nation;
    }

    public String getNationName() {
        return nationName;
    }

    public String getNationality() {
        return nationality;
    }

    public String getNationalityName() {
        return nationalityName;
    }

    public String getBirthDat() {
        return birthDat;
    }

    public String getLegalSize() {
        return legalSize;
    }
}
