package com.iflytek.zhdj.domain;

/**
 * One option of the nation or position lists: its code and its name.
 */
public class NationBean {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * The option picker shows each item's text; a nation or position shows its name.
     */
    @Override
    public String toString() {
        return name;
    }
}
