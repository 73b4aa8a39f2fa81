package com.iflytek.uaac.bean;

import java.util.Map;

/**
 * The outcome of an Alipay authorisation as a map of strings: resultStatus ("9000" = done),
 * resultCode ("200" = authorised) and authCode. A null map gives an empty result. With
 * removeBrackets, a value wrapped in braces ("{9000}") is read without them.
 */
public class AuthResult {

    private String resultStatus;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = value(rawResult.get("resultStatus"), removeBrackets);
        resultCode = value(rawResult.get("resultCode"), removeBrackets);
        authCode = value(rawResult.get("authCode"), removeBrackets);
    }

    private static String value(String raw, boolean removeBrackets) {
        if (raw != null && removeBrackets && raw.startsWith("{") && raw.endsWith("}")) {
            return raw.substring(1, raw.length() - 1);
        }
        return raw;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
