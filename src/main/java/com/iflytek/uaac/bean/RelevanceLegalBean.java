/*
 * Flat record of 61 String properties, each with a one-line setter and getter that store and
 * return the value with no checks, trimming or conversion. RelevanceLegalAdapter reads orgName,
 * credentNo and orgTypeName from it to fill a list row, and the other properties are only carried
 * here. No constructor is declared, so every field starts as null and is filled only through the
 * setters.
 */
package com.iflytek.uaac.bean;

public class RelevanceLegalBean {

    /**
     * Several properties come as a value plus a matching name field, such as nation and
     * nationName, orgType and orgTypeName, credentType and credentTypeName, or sex and sexName.
     * Each is a separate field, so setting one never changes its partner and the two can disagree.
     */
    private String nation;
    /**
     * Holds the full number; RelevanceLegalAdapter passes it through CommUtil.hideString with
     * arguments 1 and 1 before display, so masking happens at display time and is never stored
     * here.
     */
    private String credentNo;
    private String nationalityName;
    /**
     * Shown unchanged in the adapter's type_tv; when null or blank the adapter writes empty text
     * instead.
     */
    private String orgTypeName;
    /**
     * bindPhone, telephone and email are separate contact strings, with no format checks applied.
     */
    private String bindPhone;
    private String certificationLevel;
    private String legalUserAdress;
    private String appCode;
    private String type;
    private String addressId;
    /**
     * identityNo, credentNo and sfzhNo are separate fields; of these only credentNo is read by the
     * adapter, and only in masked form.
     */
    private String identityNo;
    private String registerSource;
    private String orgType;
    /**
     * foundTime, like registerTime, createTime, lastLoginTime and validEndDate, is a String, so no
     * date parsing or format check happens in this class and any text is accepted.
     */
    private String foundTime;
    /**
     * Stored and returned as a plain String like every other field; nothing in this class masks or
     * clears it.
     */
    private String password;
    private String addressDetail;
    private String legUserId;
    private String sexName;
    private String attachUrl;
    private String credentType;
    private String uscCode;
    /**
     * Shown in the adapter's title_tv; a null or blank value leaves that view empty.
     */
    private String orgName;
    private String registerTime;
    private String registerAdd;
    private String certificationLevelName;
    private String telephone;
    private String taxCode;
    private String linkman;
    /**
     * areaCode, cityCode and provinceCode are three separate fields; the bean neither derives one
     * from another nor checks that they agree.
     */
    private String areaCode;
    private String aicCode;
    private String nationality;
    private String name;
    /**
     * The picture fields here and below, cardNegativePicture, documentScanningPicture,
     * passportPicture and headerPic, are plain strings; this class neither loads nor checks what
     * they refer to.
     */
    private String cardPositivePicture;
    private String status;
    private String cityCode;
    private String documentScanningPicture;
    private String typeName;
    private String credentTypePerName;
    private String cardNegativePicture;
    /**
     * Held as a String, so even a numeric value is never treated as a number here.
     */
    private String rOWNUM_;
    /**
     * A String rather than a boolean, so callers compare text; its getter is getIsLongTermValid,
     * not an is-prefixed boolean getter.
     */
    private String isLongTermValid;
    private String orgCode;
    private String email;
    private String nationName;
    private String address;
    private String legAuhId;
    private String credentTypeName;
    private String provinceCode;
    private String sex;
    /**
     * realStatus and realNameStatus are two distinct fields with no link between them in this
     * class.
     */
    private String realStatus;
    private String realNameStatus;
    private String passportPicture;
    private String lastLoginTime;
    private String sfzhNo;
    private String credentPerType;
    private String headerPic;
    private String createTime;
    private String registCode;
    private String ukey;
    private String validEndDate;
    private String account;


    /**
     * Each setter stores the reference it is given, null included, and each getter returns that
     * same reference, so a value read back is exactly what was last set.
     */
    public void setNation(String nation) {
         this.nation = nation;
     }
    public String getNation() {
         return nation;
     }

    public void setCredentNo(String credentNo) {
         this.credentNo = credentNo;
     }
    public String getCredentNo() {
         return credentNo;
     }

    public void setNationalityName(String nationalityName) {
         this.nationalityName = nationalityName;
     }
    public String getNationalityName() {
         return nationalityName;
     }

    public void setOrgTypeName(String orgTypeName) {
         this.orgTypeName = orgTypeName;
     }
    public String getOrgTypeName() {
         return orgTypeName;
     }

    public void setBindPhone(String bindPhone) {
         this.bindPhone = bindPhone;
     }
    public String getBindPhone() {
         return bindPhone;
     }

    public void setCertificationLevel(String certificationLevel) {
         this.certificationLevel = certificationLevel;
     }
    public String getCertificationLevel() {
         return certificationLevel;
     }

    public void setLegalUserAdress(String legalUserAdress) {
         this.legalUserAdress = legalUserAdress;
     }
    public String getLegalUserAdress() {
         return legalUserAdress;
     }

    public void setAppCode(String appCode) {
         this.appCode = appCode;
     }
    public String getAppCode() {
         return appCode;
     }

    public void setType(String type) {
         this.type = type;
     }
    public String getType() {
         return type;
     }

    public void setAddressId(String addressId) {
         this.addressId = addressId;
     }
    public String getAddressId() {
         return addressId;
     }

    public void setIdentityNo(String identityNo) {
         this.identityNo = identityNo;
     }
    public String getIdentityNo() {
         return identityNo;
     }

    public void setRegisterSource(String registerSource) {
         this.registerSource = registerSource;
     }
    public String getRegisterSource() {
         return registerSource;
     }

    public void setOrgType(String orgType) {
         this.orgType = orgType;
     }
    public String getOrgType() {
         return orgType;
     }

    public void setFoundTime(String foundTime) {
         this.foundTime = foundTime;
     }
    public String getFoundTime() {
         return foundTime;
     }

    public void setPassword(String password) {
         this.password = password;
     }
    public String getPassword() {
         return password;
     }

    public void setAddressDetail(String addressDetail) {
         this.addressDetail = addressDetail;
     }
    public String getAddressDetail() {
         return addressDetail;
     }

    public void setLegUserId(String legUserId) {
         this.legUserId = legUserId;
     }
    public String getLegUserId() {
         return legUserId;
     }

    public void setSexName(String sexName) {
         this.sexName = sexName;
     }
    public String getSexName() {
         return sexName;
     }

    public void setAttachUrl(String attachUrl) {
         this.attachUrl = attachUrl;
     }
    public String getAttachUrl() {
         return attachUrl;
     }

    public void setCredentType(String credentType) {
         this.credentType = credentType;
     }
    public String getCredentType() {
         return credentType;
     }

    public void setUscCode(String uscCode) {
         this.uscCode = uscCode;
     }
    public String getUscCode() {
         return uscCode;
     }

    public void setOrgName(String orgName) {
         this.orgName = orgName;
     }
    public String getOrgName() {
         return orgName;
     }

    public void setRegisterTime(String registerTime) {
         this.registerTime = registerTime;
     }
    public String getRegisterTime() {
         return registerTime;
     }

    public void setRegisterAdd(String registerAdd) {
         this.registerAdd = registerAdd;
     }
    public String getRegisterAdd() {
         return registerAdd;
     }

    public void setCertificationLevelName(String certificationLevelName) {
         this.certificationLevelName = certificationLevelName;
     }
    public String getCertificationLevelName() {
         return certificationLevelName;
     }

    public void setTelephone(String telephone) {
         this.telephone = telephone;
     }
    public String getTelephone() {
         return telephone;
     }

    public void setTaxCode(String taxCode) {
         this.taxCode = taxCode;
     }
    public String getTaxCode() {
         return taxCode;
     }

    public void setLinkman(String linkman) {
         this.linkman = linkman;
     }
    public String getLinkman() {
         return linkman;
     }

    public void setAreaCode(String areaCode) {
         this.areaCode = areaCode;
     }
    public String getAreaCode() {
         return areaCode;
     }

    public void setAicCode(String aicCode) {
         this.aicCode = aicCode;
     }
    public String getAicCode() {
         return aicCode;
     }

    public void setNationality(String nationality) {
         this.nationality = nationality;
     }
    public String getNationality() {
         return nationality;
     }

    public void setName(String name) {
         this.name = name;
     }
    public String getName() {
         return name;
     }

    public void setCardPositivePicture(String cardPositivePicture) {
         this.cardPositivePicture = cardPositivePicture;
     }
    public String getCardPositivePicture() {
         return cardPositivePicture;
     }

    public void setStatus(String status) {
         this.status = status;
     }
    public String getStatus() {
         return status;
     }

    public void setCityCode(String cityCode) {
         this.cityCode = cityCode;
     }
    public String getCityCode() {
         return cityCode;
     }

    public void setDocumentScanningPicture(String documentScanningPicture) {
         this.documentScanningPicture = documentScanningPicture;
     }
    public String getDocumentScanningPicture() {
         return documentScanningPicture;
     }

    public void setTypeName(String typeName) {
         this.typeName = typeName;
     }
    public String getTypeName() {
         return typeName;
     }

    public void setCredentTypePerName(String credentTypePerName) {
         this.credentTypePerName = credentTypePerName;
     }
    public String getCredentTypePerName() {
         return credentTypePerName;
     }

    public void setCardNegativePicture(String cardNegativePicture) {
         this.cardNegativePicture = cardNegativePicture;
     }
    public String getCardNegativePicture() {
         return cardNegativePicture;
     }

    /**
     * The accessor names upper-case the field's first letter, giving setROWNUM_ and getROWNUM_ for
     * the field rOWNUM_.
     */
    public void setROWNUM_(String rOWNUM_) {
         this.rOWNUM_ = rOWNUM_;
     }
    public String getROWNUM_() {
         return rOWNUM_;
     }

    public void setIsLongTermValid(String isLongTermValid) {
         this.isLongTermValid = isLongTermValid;
     }
    public String getIsLongTermValid() {
         return isLongTermValid;
     }

    public void setOrgCode(String orgCode) {
         this.orgCode = orgCode;
     }
    public String getOrgCode() {
         return orgCode;
     }

    public void setEmail(String email) {
         this.email = email;
     }
    public String getEmail() {
         return email;
     }

    public void setNationName(String nationName) {
         this.nationName = nationName;
     }
    public String getNationName() {
         return nationName;
     }

    public void setAddress(String address) {
         this.address = address;
     }
    public String getAddress() {
         return address;
     }

    public void setLegAuhId(String legAuhId) {
         this.legAuhId = legAuhId;
     }
    public String getLegAuhId() {
         return legAuhId;
     }

    public void setCredentTypeName(String credentTypeName) {
         this.credentTypeName = credentTypeName;
     }
    public String getCredentTypeName() {
         return credentTypeName;
     }

    public void setProvinceCode(String provinceCode) {
         this.provinceCode = provinceCode;
     }
    public String getProvinceCode() {
         return provinceCode;
     }

    public void setSex(String sex) {
         this.sex = sex;
     }
    public String getSex() {
         return sex;
     }

    public void setRealStatus(String realStatus) {
         this.realStatus = realStatus;
     }
    public String getRealStatus() {
         return realStatus;
     }

    public void setRealNameStatus(String realNameStatus) {
         this.realNameStatus = realNameStatus;
     }
    public String getRealNameStatus() {
         return realNameStatus;
     }

    public void setPassportPicture(String passportPicture) {
         this.passportPicture = passportPicture;
     }
    public String getPassportPicture() {
         return passportPicture;
     }

    public void setLastLoginTime(String lastLoginTime) {
         this.lastLoginTime = lastLoginTime;
     }
    public String getLastLoginTime() {
         return lastLoginTime;
     }

    public void setSfzhNo(String sfzhNo) {
         this.sfzhNo = sfzhNo;
     }
    public String getSfzhNo() {
         return sfzhNo;
     }

    public void setCredentPerType(String credentPerType) {
         this.credentPerType = credentPerType;
     }
    public String getCredentPerType() {
         return credentPerType;
     }

    public void setHeaderPic(String headerPic) {
         this.headerPic = headerPic;
     }
    public String getHeaderPic() {
         return headerPic;
     }

    public void setCreateTime(String createTime) {
         this.createTime = createTime;
     }
    public String getCreateTime() {
         return createTime;
     }

    public void setRegistCode(String registCode) {
         this.registCode = registCode;
     }
    public String getRegistCode() {
         return registCode;
     }

    public void setUkey(String ukey) {
         this.ukey = ukey;
     }
    public String getUkey() {
         return ukey;
     }

    public void setValidEndDate(String validEndDate) {
         this.validEndDate = validEndDate;
     }
    public String getValidEndDate() {
         return validEndDate;
     }

    /**
     * account is the last property; like the rest it has no default and stays null until
     * setAccount is called.
     */
    public void setAccount(String account) {
         this.account = account;
     }
    public String getAccount() {
         return account;
     }

}
