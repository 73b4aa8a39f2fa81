/*
 * Holds a single public meetingId text field, null until assigned.
 */
package com.iflytek.zhdj.domain;

public class MeetingScanBean {
    public String meetingId;
}
