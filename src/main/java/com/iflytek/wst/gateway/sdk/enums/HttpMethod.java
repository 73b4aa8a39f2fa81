package com.iflytek.wst.gateway.sdk.enums;

/**
 * How a gateway request is sent. POST_FORM: an HTTP POST whose body is the url-encoded form of the
 * BODY parameters.
 */
public enum HttpMethod {
    POST_FORM
}
