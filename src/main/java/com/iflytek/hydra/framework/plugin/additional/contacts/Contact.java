package com.iflytek.hydra.framework.plugin.additional.contacts;

/**
 * A picked contact, sent to the page as {"name", "phoneNum"}.
 */
public class Contact {

    private String name;
    private String phoneNum;

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    @Override
    public String toString() {
        return "Contact{name='" + name + "', phoneNum='" + phoneNum + "'}";
    }
}
