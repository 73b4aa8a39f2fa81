package com.iflytek.zhdj.domain;

/**
 * 课程统计
 * 累积登录天数 连续登录天数 今日浏览  年度浏览
 */
public class CourseStatisticsBean {

    //累积登录天数
    public long loginTimes;
    //连续登录天数
    public long continuous;
    //今日浏览
    public long today;
    //年度浏览
    public long year;

}
