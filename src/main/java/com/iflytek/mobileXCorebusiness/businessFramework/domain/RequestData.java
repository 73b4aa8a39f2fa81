/*
 * Holds a request's token, service code and Gson parameter object; all three are fixed by the
 * constructor and have no setters.
 */
package com.iflytek.mobileXCorebusiness.businessFramework.domain;

import com.google.gson.JsonObject;

/**
 * 业务请求报文：令牌、服务编码及服务参数
 */
public class RequestData {

    private String token;
    private String serviceCode;
    private JsonObject param;

    public RequestData(String token, String serviceCode, JsonObject param) {
        this.token = token;
        this.serviceCode = serviceCode;
        this.param = param;
    }
}
