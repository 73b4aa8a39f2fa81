package com.iflytek.wst.gateway.sdk.model;

import com.iflytek.wst.gateway.sdk.enums.HttpMethod;
import com.iflytek.wst.gateway.sdk.enums.ParamPosition;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One gateway request: method (only POST_FORM exists), full URL and the body parameters in the
 * order they were added.
 */
public class ApiRequest {

    private final HttpMethod method;
    private final String url;
    private final Map<String, String> bodyParams = new LinkedHashMap<>();

    public ApiRequest(HttpMethod method, String url) {
        this.method = method;
        this.url = url;
    }

    /**
     * A null value is left out of the request.
     */
    public void addParam(String name, Object value, ParamPosition position) {
        if (value != null && position == ParamPosition.BODY) {
            bodyParams.put(name, String.valueOf(value));
        }
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getBodyParams() {
        return bodyParams;
    }
}
