package com.iflytek.uaac.util;

/**
 * A reply of the uniform server as Gson reads it: code, msg, status, accessToken and data.
 */
public class VolleyNewResult {
  private String code;
  private String msg;
  private boolean status;
  private String accessToken;
  private Object data;

  public String getCode() {
    return code;
  }

  public String getMsg() {
    return msg;
  }

  public boolean getStatus() {
    return status;
  }

  public String getAccessToken() {
    return accessToken;
  }

  public Object getData() {
    return data;
  }
}
