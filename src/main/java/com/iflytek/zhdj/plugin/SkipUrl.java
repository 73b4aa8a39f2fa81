/*
 * Holds the web front end's page addresses, all built from one base address. The base address is
 * read from HostSettings under the key "web", with a default that depends on whether the manual
 * test environment is switched on. Each constant joins the base with an HTML page and a hash
 * route, so callers get full addresses ready to load. Some constants end in an open query
 * parameter or hold format placeholders and need a value added before use.
 */
package com.iflytek.zhdj.plugin;

import com.iflytek.zhdj.utils.HostSettings;
import com.iflytek.zhdj.utils.MyUtils;

public class SkipUrl {

    /**
     * This is read once, when the class initializes. It is declared before the constants so it
     * already holds its value when they are built. The constants below are final copies made at
     * that moment, so assigning a new value to this public field later changes none of them.
     */
    public static String URL = HostSettings.get("web", MyUtils.isTestEnvironmentManualOpen() ? "http://203.0.113.20:8808/" : "http://203.0.113.10:8893/");

    /**
     * Each address is the base plus a page such as server.html, study.html, my.html or
     * activity.html, followed by a hash route for the front-end router.
     */
    public static final String joinParty = URL + "/server.html#/joinPartyProcess";//个人入党
    public static final String partyCircle = URL + "/server.html#/party-circle";//党员圈
    public static final String volunteerActive = URL + "/server.html#/volunteerActive";//社区（志愿活动）
    public static final String loveStation = URL + "/server.html#/loveStation";//爱心人士
    public static final String voteList = URL + "/study.html#/questionnaire";//投票列表
    public static final String partMap = URL + "/server.html#/partMap";//党支部活动
    /**
     * The address ends with "id=", so the caller appends the news id directly, as in
     * newsDetailText + id.
     */
    public static final String newsDetailText = URL + "/study.html#/newsDetail?type=news&id=";//主页新闻公告
    public static final String scoreCenter = URL + "/my.html#/scoreCenter";//积分中心
    public static final String knowledgeBase = URL + "/server.html#/knowledgeBase";//知识库
    public static final String partyMember = URL + "/server.html#/partyMember";//我的党员
    public static final String myCurriculum = URL + "/study.html#/myCurriculum";//订阅就是我的课程
    public static final String myExam = URL + "/study.html#/myExam";//我的考试
    public static final String cadreTrain = URL + "/server.html#/cadreTrain";//党员教学（干部培训）
    public static final String partyFiles = URL + "/server.html#/partyFiles";//党建文件，机构分组的传递
    public static final String partyArea = URL + "/server.html#/partyArea";//党建园地
    public static final String fourTwoOne = URL + "/server.html#/fourTwoOne";
    /**
     * The address is meant for String.format: %1$s takes the item id and %2$s the course type, in
     * that order.
     */
    public static final String knowledgeDetail = URL + "/server.html#/video?id=%1$s&courseType=%2$s";//知识库详情
    public static final String activitySearch = URL + "/activity.html#/activitySearch";//活动搜索
    public static final String myActivity = URL + "/activity.html#/myActivity";//我的活动
    /**
     * The address ends with "id=", so the activity id must be appended before loading it.
     */
    public static final String activityDetail = URL + "/activity.html#/activityDetail?id=";//活动详情
    public static final String partyMemberInfo = URL + "/my.html#/partyMemberInfo";//党员基本信息
    public static final String PartyMemberFiles = URL + "/my.html#/PartyMemberFiles";//党员档案
    public static final String Collection = URL + "/my.html#/Collection";//我的收藏
    public static final String myActiveList = URL + "/server.html#/myActiveList";//我的活动
    public static final String myOrder = URL + "/activity.html#/myActivity?title=我的组织会议";//我的组织会议
    public static final String feedBack = URL + "/my.html#/feedback";//我的反馈
    public static final String userAgreements = URL + "/userAgreements.html";//用户须知
    public static final String privacyPolicy = URL + "/privacyPolicy.html";//隐私政策
    public static final String cancellationAgreement=URL+"/cancellationAgreement.html";//注销账号协议
    public static final String authentication= URL+"/my.html#/authentication";//实名认证未认证跳转
    public static final String partyAreaComment= URL+"/server.html#/partyAreaComment";//党建园地评论
    public static final String meetingManage= URL+"/server.html#/meetingManage";//三会一课

}
