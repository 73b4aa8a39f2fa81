package com.iflytek.zhdj.domain;

/**
 * One hot material of the party school (video, audio, article or picture).
 */
public class HotAudioBean {
    private String id;
    private String materialName;
    private String clickNum;
    private String coverPicturePath;
    private String courseType;

    public String getId() {
        return id;
    }

    public String getMaterialName() {
        return materialName;
    }

    public String getClickNum() {
        return clickNum;
    }

    public String getCoverPicturePath() {
        return coverPicturePath;
    }

    public String getCourseType() {
        return courseType;
    }
}
