package com.iflytek.zhdj.domain;

/**
 * One meeting-type chip of the organisation-life filter: its name, whether it is chosen, and the
 * meeting type it sends.
 */
public class PartyItemInfo {
    private String name;
    private boolean click;
    private String id;

    public PartyItemInfo(String name, boolean click, String id) {
        this.name = name;
        this.click = click;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }

    public String getId() {
        return id;
    }
}
