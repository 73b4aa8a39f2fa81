/*
 * Callback through which a log request hands back its ResponseData.
 */
package com.iflytek.mobileXCorebusiness.component.log.httputil;

import com.iflytek.mobileXCorebusiness.businessFramework.domain.ResponseData;

/**
 * 日志服务应答监听
 */
public interface IResponseListener {

    void onResponse(ResponseData responseData);
}
