package com.iflytek.zhdj.domain;

/**
 * One clicked tag, sent to the click statistics as part of a JSON array.
 */
public class LabelBean {
    private String id;
    private String optionValue;

    public LabelBean(String id, String optionValue) {
        this.id = id;
        this.optionValue = optionValue;
    }
}
