package com.iflytek.zhdj.domain;

/**
 * One uploaded ID-card photo as the upload reply lists it; sent back in the verification request.
 */
public class VertifyBean {
    private String url;
}
