package com.iflytek.zhdj.domain;

/**
 * One picture of the home banner: the image path and the page a tap opens.
 */
public class BannerBean {
    private String imgUrl;
    private String htmlUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }
}
