package com.iflytek.uaac.util;

/**
 * The id of the service the user last tapped that needs a login; the login reports it as its
 * source.
 */
public class ClickServiceId {
  private static final ClickServiceId INSTANCE = new ClickServiceId();
  private String serviceId;

  private ClickServiceId() {
  }

  public static ClickServiceId getInstance() {
    return INSTANCE;
  }

  public String getServiceId() {
    return serviceId;
  }

  public void setServiceId(String serviceId) {
    this.serviceId = serviceId;
  }
}
