/*
 * Holds a playback request from a page: the video URL and name, backName, the full-screen flag,
 * and the view's width, height and x/y position.
 */
package com.iflytek.hydra.framework.plugin.additional.video;

/**
 * The params of VideoPlugin.play, read from the page's JSON by field name.
 */
public class VodkaParams {
    /**
     * The field names are the JSON keys, so renaming one stops that value from being read; with no
     * setters, the fields are filled only by that name-based reading.
     */
    private String videoUrl;
    private String videoName;
    private String backName;
    private boolean fullScreen;
    private int viewWidth;
    private int viewHeight;
    private int xPosition;
    private int yPosition;

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getBackName() {
        return backName;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getxPosition() {
        return xPosition;
    }

    public int getyPosition() {
        return yPosition;
    }
}
