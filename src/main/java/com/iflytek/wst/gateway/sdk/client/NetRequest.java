/*
 * Sends a synchronous form POST through the inherited HttpApiClient. Each map entry becomes a body
 * parameter of one ApiRequest, which sendSyncRequest then executes, and its response is returned
 * unchanged.
 */
package com.iflytek.wst.gateway.sdk.client;

import com.iflytek.wst.gateway.sdk.enums.HttpMethod;
import com.iflytek.wst.gateway.sdk.enums.ParamPosition;
import com.iflytek.wst.gateway.sdk.model.ApiRequest;
import com.iflytek.wst.gateway.sdk.model.ApiResponse;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NetRequest extends HttpApiClient {
    /**
     * 表单形式请求
     * @param url 访问路径
     * @param parms 入参
     * @return 同步请求的响应
     */
    public ApiResponse formRequest(String url,Map<String,Object> parms){
        //1-校验参数合格性
        if (parms==null){
            // A null map fails fast here. An empty map still sends a POST, just with no body
            // parameters.
            throw new IllegalArgumentException("request parms must not be null");
        }
        //2-初始化ApiRequest对象
        ApiRequest apiRequest = new ApiRequest(HttpMethod.POST_FORM, url);
        //3-遍历参数map 添加到ApiRequest对象中去。
        Set<String> keyset = parms.keySet();
        for (Iterator<String> iterator = keyset.iterator(); iterator.hasNext();) {
            String key = iterator.next();
            Object value = parms.get(key);
            // Values go in as Object without conversion, and entries are added in the map's own
            // iteration order.
            apiRequest.addParam(key, value, ParamPosition.BODY);
        }
        //4-发起同步请求
        return sendSyncRequest(apiRequest);
    }
}
