/*
 * Mutable event carrying a message string and a position string, both null until set, with no
 * constructor arguments.
 */
package com.iflytek.uaac.bean;

public class MessageEvent {
    private String mMsg;
    private String position;

    public String getmMsg() {
        return mMsg;
    }

    public void setmMsg(String mMsg) {
        this.mMsg = mMsg;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
