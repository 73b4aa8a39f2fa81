package com.iflytek.wst.gateway.sdk.enums;

/**
 * Where a request parameter goes. BODY: into the form body.
 */
public enum ParamPosition {
    BODY
}
