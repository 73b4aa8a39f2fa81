/*
 * A menu entry with an int icon, a name, a target url and an int type, all public and mutable.
 */
package com.iflytek.zhdj.domain;

public class CommonMenuBean {

    public int icon;
    public String name;
    //跳转地址
    public String url;
    //跳转类型
    public int type;

    public CommonMenuBean(int icon, String name, String url, int type) {
        this.icon = icon;
        this.name = name;
        this.url = url;
        this.type = type;
    }
}
