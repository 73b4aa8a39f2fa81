/*
 * Holds two public string constants whose values are the lowercase forms of their names.
 */
package com.iflytek.uaac.request;

public class NetRequestConstants {

    /**
     * MSERVER
     */
    public static final String MSERVER = "mserver";

    /**
     * WSTREST
     */
    public static final String WSTREST = "wstrest";

}
