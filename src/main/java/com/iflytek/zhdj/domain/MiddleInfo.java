/*
 * Models a list response: a total count plus a list of RowsBean entries, each a mutable holder of
 * text fields. The Gson annotations let three RowsBean fields accept several source key names, so
 * payloads with different naming fill the same property. Apart from those annotations, every type
 * is a plain holder with getters and setters and no logic. Values therefore arrive exactly as the
 * JSON supplied them.
 */
package com.iflytek.zhdj.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 应用中心数据
 */
public class MiddleInfo {

    /**
     * Nothing here ties this count to rows.size(), so the two can differ; it stays 0 when never
     * set.
     */
    private int total;
    /**
     * Null until set; a missing list and an empty list are different states, so callers should
     * check for null before iterating.
     */
    private List<RowsBean> rows;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * This static nested class has an implicit no-argument constructor, so Gson runs the field
     * initializers before reading JSON. Any key absent from the payload therefore leaves its field
     * at the default.
     */
    public static class RowsBean {
        /**
         * Starts as the text "false" rather than null, so getIsBanner returns "false" when the key
         * is absent, but an explicit JSON null overwrites it with null. Because it is a String,
         * callers must compare it as text, e.g. "false".equals(getIsBanner()).
         */
        private String isBanner = "false";
        /**
         * Like every other RowsBean field except isBanner, this starts as null, and under default
         * naming only the exact key androidVersion fills it.
         */
        private String androidVersion;
        /**
         * Read from whichever of fwmc, figureName or name appears, and written back only as fwmc.
         * If one object carries several of these keys, the value read last wins, so
         * {"name":"A","fwmc":"B"} yields "B".
         */
        @SerializedName(alternate = {"figureName","name"},value = "fwmc")
        private String fwmc;
        private String isDelete;
        /**
         * Uses the same alternate scheme: fwdz, linkUrl or jumpurl fill this field, and
         * serialization always writes the key fwdz.
         */
        @SerializedName(alternate = {"linkUrl","jumpurl"},value = "fwdz")
        private String fwdz;
        private String createTime;
        private String isSourceShow;
        private String sourceManager;
        /**
         * Filled from finalId, bmfwId or id, so the identifier is captured whichever key the
         * payload uses. It is written back as finalId, so output keys can differ from the input,
         * e.g. input {"id":"7"} serializes as {"finalId":"7"}.
         */
        @SerializedName(alternate = {"bmfwId","id"},value = "finalId")
        private String finalId;
        private String source;
        private String isHead;
        private String littleFwmc;
        /**
         * Kept as text, so counting or comparing requires parsing, and a non-numeric value would
         * make Integer.parseInt throw NumberFormatException.
         */
        private String clickCount;
        private String icon;
        private String iconName;
        private String xzqhbm;
        private String isReturn;
        private String isLogin;
        private String isCheckToken;
        private String isCache;
        private String userTypeTxt;
        private String userLevelTxt;
        private String xzqhbmTxt;
        private String userLevel;
        private String ratelimitStrategyId;
        private String userType;
        private String nativeName;
        private String sslm;
        private String sslmTxt;
        private String pageSource;

        /**
         * Has no alternate names, so under default naming only a JSON key spelled exactly dzsbkId
         * fills it.
         */
        private String dzsbkId;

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

        /**
         * These three fields are declared below the accessors that use them, which Java allows
         * because field position only matters for initializer order. None has a default, so each
         * is null until set.
         */
        private String nativePackage;
        private String nativeDownloadUrl;
        private String nativePage;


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

        public String getUserTypeTxt() {
            return userTypeTxt;
        }

        public void setUserTypeTxt(String userTypeTxt) {
            this.userTypeTxt = userTypeTxt;
        }

        public String getUserLevelTxt() {
            return userLevelTxt;
        }

        public void setUserLevelTxt(String userLevelTxt) {
            this.userLevelTxt = userLevelTxt;
        }

        public String getUserLevel() {
            return userLevel;
        }

        public void setUserLevel(String userLevel) {
            this.userLevel = userLevel;
        }

        public String getUserType() {
            return userType;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public String getIsLogin() {
            return isLogin;
        }

        public void setIsLogin(String isLogin) {
            this.isLogin = isLogin;
        }


        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }


        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }


        public String getIsHead() {
            return isHead;
        }

        public void setIsHead(String isHead) {
            this.isHead = isHead;
        }


        public String getIsReturn() {
            return isReturn;
        }

        public void setIsReturn(String isReturn) {
            this.isReturn = isReturn;
        }

        public String getIsDelete() {
            return isDelete;
        }

        public void setIsDelete(String isDelete) {
            this.isDelete = isDelete;
        }


        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }


        public String getFwmc() {
            return fwmc;
        }

        public void setFwmc(String fwmc) {
            this.fwmc = fwmc;
        }


        public String getFinalId() {
            return finalId;
        }

        public void setFinalId(String finalId) {
            this.finalId = finalId;
        }


        public String getFwdz() {
            return fwdz;
        }

        public void setFwdz(String fwdz) {
            this.fwdz = fwdz;
        }


        public String getSslmTxt() {
            return sslmTxt;
        }

        public void setSslmTxt(String sslmTxt) {
            this.sslmTxt = sslmTxt;
        }

        public String getSslm() {
            return sslm;
        }

        public void setSslm(String sslm) {
            this.sslm = sslm;
        }


        public String getLittleFwmc() {
            return littleFwmc;
        }

        public void setLittleFwmc(String littleFwmc) {
            this.littleFwmc = littleFwmc;
        }


        public String getClickCount() {
            return clickCount;
        }

        public void setClickCount(String clickCount) {
            this.clickCount = clickCount;
        }


        public String getIconName() {
            return iconName;
        }

        public void setIconName(String iconName) {
            this.iconName = iconName;
        }


        public String getXzqhbmTxt() {
            return xzqhbmTxt;
        }

        public void setXzqhbmTxt(String xzqhbmTxt) {
            this.xzqhbmTxt = xzqhbmTxt;
        }


        public String getXzqhbm() {
            return xzqhbm;
        }

        public void setXzqhbm(String xzqhbm) {
            this.xzqhbm = xzqhbm;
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
         * Returns text, not a boolean, and passes through whatever was stored unchanged, including
         * null after an explicit JSON null.
         */
        public String getIsBanner() {
            return isBanner;
        }

        public void setIsBanner(String isBanner) {
            this.isBanner = isBanner;
        }

        public String getPageSource() {
            return pageSource;
        }

        public void setPageSource(String pageSource) {
            this.pageSource = pageSource;
        }
    }
}
