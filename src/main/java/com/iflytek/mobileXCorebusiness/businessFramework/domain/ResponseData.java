/*
 * Holds a reply's status, type and result text; the constructor sets status and type, and getters
 * expose status and result.
 */
package com.iflytek.mobileXCorebusiness.businessFramework.domain;

/**
 * 业务应答报文：状态("1" 成功)、业务类型及结果(JSON 文本)
 */
public class ResponseData {

    private String status;
    private String type;
    private String result;

    public ResponseData(String status, String type) {
        this.status = status;
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public String getResult() {
        return result;
    }
}
