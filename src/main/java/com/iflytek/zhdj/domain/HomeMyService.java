/*
 * Models a result made of an int count plus a list of RowsBean entries, each a flat record of
 * mostly String fields. Both classes are plain mutable holders: setters store their arguments
 * unchanged and getters return the stored values. total and rows are set independently, so nothing
 * makes total equal rows.size(), and total may describe more or fewer rows than the list holds.
 */
package com.iflytek.zhdj.domain;

import java.util.List;

public class HomeMyService {

    /**
     * An int, so it reads 0 until set, which looks the same as a genuinely empty result.
     */
    private int total;
    /**
     * Null until setRows is called, so code that iterates getRows() must handle null as well as an
     * empty list.
     */
    private List<RowsBean> rows;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing through the result changes
     * this object's rows.
     */
    public List<RowsBean> getRows() {
        return rows;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here too.
     */
    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * Static, so an instance needs no enclosing HomeMyService. equals and hashCode are not
     * overridden, so two rows with equal fields still compare unequal, and set-based code will not
     * drop rows that look like duplicates.
     */
    public static class RowsBean {

        /**
         * Flag-like fields such as isCheckToken, isCache, isLogin, isHead, isReturn, isDelete,
         * isSourceShow and isHot are Strings. Their values are compared as text and default to
         * null rather than false.
         */
        private String dzsbkId;
        private String isCheckToken;
        private String isCache;
        private String nativePackage;
        private String nativeDownloadUrl;
        private String createTime;
        private String id;
        private String nativePage;
        private String nativeName;
        private String xzqhbm;
        private String convergeId;
        private String userType;
        private String isLogin;
        private String sslm;
        private String fwmc;
        private String sourceManager;
        private String userLevelTxt;
        private String xzqhbmTxt;
        private String userLevel;
        private String userTypeTxt;
        private String isHead;
        private String fwdz;
        private String littleFwmc;
        private String isReturn;
        private String sslmTxt;
        /**
         * A String, so incrementing it means parse, add one, then set it back. Parsing null or
         * non-digit text throws NumberFormatException.
         */
        private String clickCount;
        private String source;
        private String androidServiceinterfaceurl;
        private String isSourceShow;
        /**
         * An int defaulting to 0, so when rows are ordered by it an unset position sorts together
         * with an explicit 0.
         */
        private int position;
        private String isDelete;
        private String icon;
        /**
         * Kept as text, so a plain string comparison is lexical: "10" sorts before "9". Split and
         * parse the parts if numeric order matters.
         */
        private String androidVersion;
        private String ratelimitStrategyId;
        private String iconName;
        private String pageSource;
        /**
         * Unlike icon and hotIcon, which are Strings, this is an int, and it starts at 0 when
         * unset.
         */
        private int defaultIcon;
        private String defaultService;
        private String hotIcon;
        private String isHot;


        /**
         * Accessors here are listed getter first; none adds logic, so each getter returns exactly
         * what its matching setter last stored.
         */
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDzsbkId() {
            return dzsbkId;
        }

        public void setDzsbkId(String dzsbkId) {
            this.dzsbkId = dzsbkId;
        }

        public String getIsCheckToken() {
            return isCheckToken;
        }

        public void setIsCheckToken(String isCheckToken) {
            this.isCheckToken = isCheckToken;
        }

        public String getIsCache() {
            return isCache;
        }

        public void setIsCache(String isCache) {
            this.isCache = isCache;
        }

        public String getNativePackage() {
            return nativePackage;
        }

        public void setNativePackage(String nativePackage) {
            this.nativePackage = nativePackage;
        }

        public String getNativeDownloadUrl() {
            return nativeDownloadUrl;
        }

        public void setNativeDownloadUrl(String nativeDownloadUrl) {
            this.nativeDownloadUrl = nativeDownloadUrl;
        }

        public String getNativePage() {
            return nativePage;
        }

        public void setNativePage(String nativePage) {
            this.nativePage = nativePage;
        }

        public String getNativeName() {
            return nativeName;
        }

        public void setNativeName(String nativeName) {
            this.nativeName = nativeName;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getClickCount() {
            return clickCount;
        }

        public void setClickCount(String clickCount) {
            this.clickCount = clickCount;
        }

        public String getFwdz() {
            return fwdz;
        }

        public void setFwdz(String fwdz) {
            this.fwdz = fwdz;
        }

        public String getFwmc() {
            return fwmc;
        }

        public void setFwmc(String fwmc) {
            this.fwmc = fwmc;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getIconName() {
            return iconName;
        }

        public void setIconName(String iconName) {
            this.iconName = iconName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getIsDelete() {
            return isDelete;
        }

        public void setIsDelete(String isDelete) {
            this.isDelete = isDelete;
        }

        public String getIsHead() {
            return isHead;
        }

        public void setIsHead(String isHead) {
            this.isHead = isHead;
        }

        public String getIsLogin() {
            return isLogin;
        }

        public void setIsLogin(String isLogin) {
            this.isLogin = isLogin;
        }

        public String getIsReturn() {
            return isReturn;
        }

        public void setIsReturn(String isReturn) {
            this.isReturn = isReturn;
        }

        public String getLittleFwmc() {
            return littleFwmc;
        }

        public void setLittleFwmc(String littleFwmc) {
            this.littleFwmc = littleFwmc;
        }

        public String getSslm() {
            return sslm;
        }

        public void setSslm(String sslm) {
            this.sslm = sslm;
        }

        public String getSslmTxt() {
            return sslmTxt;
        }

        public void setSslmTxt(String sslmTxt) {
            this.sslmTxt = sslmTxt;
        }

        public String getUserLevel() {
            return userLevel;
        }

        public void setUserLevel(String userLevel) {
            this.userLevel = userLevel;
        }

        public String getUserLevelTxt() {
            return userLevelTxt;
        }

        public void setUserLevelTxt(String userLevelTxt) {
            this.userLevelTxt = userLevelTxt;
        }

        public String getUserType() {
            return userType;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public String getUserTypeTxt() {
            return userTypeTxt;
        }

        public void setUserTypeTxt(String userTypeTxt) {
            this.userTypeTxt = userTypeTxt;
        }

        public String getXzqhbm() {
            return xzqhbm;
        }

        public void setXzqhbm(String xzqhbm) {
            this.xzqhbm = xzqhbm;
        }

        public String getXzqhbmTxt() {
            return xzqhbmTxt;
        }

        public void setXzqhbmTxt(String xzqhbmTxt) {
            this.xzqhbmTxt = xzqhbmTxt;
        }

        public String getAndroidVersion() {
            return androidVersion;
        }

        public void setAndroidVersion(String androidVersion) {
            this.androidVersion = androidVersion;
        }

        public String getRatelimitStrategyId() {
            return ratelimitStrategyId;
        }

        public void setRatelimitStrategyId(String ratelimitStrategyId) {
            this.ratelimitStrategyId = ratelimitStrategyId;
        }

        public String getConvergeId() {
            return convergeId;
        }

        public void setConvergeId(String convergeId) {
            this.convergeId = convergeId;
        }

        public String getAndroidServiceinterfaceurl() {
            return androidServiceinterfaceurl;
        }

        public void setAndroidServiceinterfaceurl(String androidServiceinterfaceurl) {
            this.androidServiceinterfaceurl = androidServiceinterfaceurl;
        }

        public String getIsSourceShow() {
            return isSourceShow;
        }

        public void setIsSourceShow(String isSourceShow) {
            this.isSourceShow = isSourceShow;
        }

        public String getSourceManager() {
            return sourceManager;
        }

        public void setSourceManager(String sourceManager) {
            this.sourceManager = sourceManager;
        }

        /**
         * Returns 0 for a row whose position was never set, so 0 is not proof that a position was
         * assigned.
         */
        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public String getPageSource() {
            return pageSource;
        }

        public void setPageSource(String pageSource) {
            this.pageSource = pageSource;
        }

        public String getHotIcon() {
            return hotIcon;
        }

        public void setHotIcon(String hotIcon) {
            this.hotIcon = hotIcon;
        }

        public String getDefaultService() {
            return defaultService;
        }

        public void setDefaultService(String defaultService) {
            this.defaultService = defaultService;
        }

        public int getDefaultIcon() {
            return defaultIcon;
        }

        /**
         * Any int is accepted, including 0 and negatives; nothing here checks the value.
         */
        public void setDefaultIcon(int defaultIcon) {
            this.defaultIcon = defaultIcon;
        }

        public String getIsHot() {
            return isHot;
        }

        /**
         * Stores the text as given, so spellings that differ only in case or spacing are kept as
         * distinct values.
         */
        public void setIsHot(String isHot) {
            this.isHot = isHot;
        }
    }
}
