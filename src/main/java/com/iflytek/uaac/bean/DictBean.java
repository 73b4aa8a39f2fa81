package com.iflytek.uaac.bean;

/**
 * One entry of a /v2/user/commboDict.do dictionary (sex, nation, nationality): the text shown and
 * the value sent back. A picker shows an entry by its text.
 */
public class DictBean {

    private String text;
    private String value;

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return text;
    }
}
