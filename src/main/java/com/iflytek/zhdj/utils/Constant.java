/*
 * Static settings for one test environment: its stage label, a host and port, and base URLs for
 * web content and images.
 */
package com.iflytek.zhdj.utils;

public class Constant {
    public static final String TEST_STAGE = "PRE";// 当前环境  DEV-开发、 PRE-预发布、 PRO-生产
    public static final String TEST_HOST = "172.31.63.82";
    public static final int TEST_HTTPPORT = 4989;
    public static final String TEST_WEBURL = "http://172.30.8.52:8808/";
    public static final String TEST_IMAGEURL = "http://172.31.184.199:8888/";
}
