/*
 * Groups ten public text fields with no accessors or checks; each starts as null.
 */
package com.iflytek.zhdj.domain;

public class MessageBean {

    public String id ;
    public String msgType ;
    public String msgModule;
    public String msgInfo;
    public String msgSourceId;
    public  String userId;
    public  String isRead;
    public  String msgTime;
    public String isDel;
    public String deptCode;

}
