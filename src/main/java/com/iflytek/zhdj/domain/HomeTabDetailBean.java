package com.iflytek.zhdj.domain;

import java.util.List;

/**
 * One news row of a home column: id, title, release date, introduction and its tag chips.
 */
public class HomeTabDetailBean {
    private String id;
    private String title;
    private String releaseDate;
    private String introduction;
    private List<TagBean> tagOptionList;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getIntroduction() {
        return introduction;
    }

    public List<TagBean> getTagOptionList() {
        return tagOptionList;
    }
}
