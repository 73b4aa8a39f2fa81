/*
 * Holds two text values behind getters and setters; the fields begin with capitals, so field-based
 * mappers use the keys NewContent and NewImage.
 */
package com.iflytek.zhdj.domain;

public class NewsBean {

    private String NewContent;
    private String NewImage;

    public String getNewContent() {
        return NewContent;
    }

    public void setNewContent(String newContent) {
        NewContent = newContent;
    }

    public String getNewImage() {
        return NewImage;
    }

    public void setNewImage(String newImage) {
        NewImage = newImage;
    }

}
