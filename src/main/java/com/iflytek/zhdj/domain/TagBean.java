package com.iflytek.zhdj.domain;

/**
 * One tag option of a service or a news row.
 */
public class TagBean {
    private String id;
    private String optionValue;

    public String getId() {
        return id;
    }

    public String getOptionValue() {
        return optionValue;
    }
}
