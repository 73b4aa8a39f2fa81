/*
 * Carries the outcome of a service call to its handlers. It holds a success flag, several error
 * and message fields, the payload as JSON text in data, and optional parsed JsonObject or
 * JsonArray forms. Handlers such as ServiceIDJumpUtils.handleMessage check flag before decoding
 * data with Gson.
 */
package com.iflytek.zhdj.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class SoapResult {

    /**
     * Defaults to false, so a result whose flag is never set reads as failed to handlers that test
     * isFlag.
     */
    private boolean flag;

    private String resultString;

    private String errorCode;

    private String errCode;

    private String errorName;

    /**
     * JSON text that handlers parse themselves; for example, handleMessage decodes it into a list
     * of rows.
     */
    private String data;

    public String getFailCode() {
        return failCode;
    }

    public void setFailCode(String failCode) {
        this.failCode = failCode;
    }

    private String failCode;

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getResultString() {
        return resultString;
    }

    public void setResultString(String resultString) {
        this.resultString = resultString;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorName() {
        return errorName;
    }

    public void setErrorName(String errorName) {
        this.errorName = errorName;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Data handed over as the object it is (VolleyUtil's uniform replies); kept apart from the
     * JSON text of getData.
     */
    private Object dataObject;

    /**
     * Overloads setData(String), and Java picks the String version for any argument typed as
     * String. So setData("x") fills data, and only other static types, or a cast to Object, reach
     * dataObject, which getData never returns.
     */
    public void setData(Object data) {
        this.dataObject = data;
    }

    private String code;

    private String msg;

    private String accessToken;

    /**
     * code and accessToken have setters but no getters in this class.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    private String jsMethod;

    public String getJsMethod() {
        return jsMethod;
    }

    public void setJsMethod(String jsMethod) {
        this.jsMethod = jsMethod;
    }

    /**
     * Public as well as exposed through accessors, so it can be read or replaced directly.
     */
    public JsonObject resultJson;

    public JsonObject getResultJson() {
        return resultJson;
    }

    public void setResultJson(JsonObject resultJson) {
        this.resultJson = resultJson;
    }

    /**
     * Public like resultJson, and independent of it and of data, so any of the three may be
     * filled.
     */
    public JsonArray resultArray;

    public JsonArray getResultArray() {
        return resultArray;
    }

    public void setResultArray(JsonArray resultArray) {
        this.resultArray = resultArray;
    }

}
