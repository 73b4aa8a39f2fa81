/*
 * Holds the app's shared constants as static fields and nested interfaces, with no methods and no
 * state beyond their values. The groups cover message codes, request codes, intent extra keys,
 * stored-value keys, error codes with their messages, and user-facing text, and callers reach them
 * as, for example, SysCode.HANDLE_MSG.HANDLER_LOGIN. Every field inside a nested interface is
 * implicitly public, static and final. Equal numbers occur both within a group and across groups,
 * so any comparison against names from more than one group, or against several names of one group,
 * matches every name that shares the number.
 */
package com.iflytek.uaac.util;

/**
 * 常量
 */
public class SysCode {
    public static final String ROOT_FILE = "iFlytek_TYRZ";
    /**
     * The leading dot is part of the value, so it is appended straight to a base name: "clip" +
     * VIDEO_FORMAT gives "clip.mp4" with no separator added.
     */
    public static final String VIDEO_FORMAT = ".mp4";
    /**
     * Date-format letters with no separators give a fixed 14-digit string of year, month, day,
     * 24-hour hour, minute and second. The yyyyMMdd pattern below keeps only the first 8 of those
     * digits, so for the same moment the first 8 characters of a DEAFULTFORMAT string equal the
     * DEAFULTFORMATDATE string.
     */
    public static final String DEAFULTFORMAT = "yyyyMMddHHmmss";
    public static final String DEAFULTFORMATDATE = "yyyyMMdd";
    public static final int TOAST_TIME = 2000;
    /**
     * TASK_MONTH yields six digits. TASK_FORMAT renders the same year and month fields with the
     * two Chinese characters as literal text, because date-format parsers treat only ASCII letters
     * as pattern letters, so parsing with one pattern and formatting with the other converts
     * between the compact form and the displayed form.
     */
    public static final String TASK_MONTH = "yyyyMM";
    public static final String TASK_FORMAT = "yyyy年MM月";
    /**
     * Unlike the patterns above, this one has separators and milliseconds, so its output is always
     * 23 characters: 10 for the date with its two hyphens, one space, 8 for the time with colons,
     * and a dot plus three digits.
     */
    public static final String WORK_SCHEDULE = "yyyy-MM-dd HH:mm:ss.SSS";
    /**
     * final fixes only the array reference; Java arrays stay writable, so assigning an element
     * anywhere changes the list for every reader.
     */
    public static final String[] WST_APP = new String[]{"com.iflytek.oshall.ahzwfw", "com.iflytek.oshall.ceshi"};

    /**
     * Mixes String and int constants. The String values are fixed tokens, and when the other side
     * of a comparison comes from outside the program it needs equals, because == checks identity.
     */
    public interface REQUEST_CODE {
        String SEND_CODE = "6b6d7af87ea340eeb4df9b0cc6779ec4";
        String LOGIN = "t98t4908ef224d4d666f85307e639gg3";
        String SUBMIT = "a7b2a186c2804238b4c111f4211e9024";
        String GET_ALIPY_CODE = "09c520cbbb8e4fc5b1bdbad553593984";
        String GET_ALIPY_AUTH_IFNO = "c79a4fa407ca4e4c985ab4bd0e1201d8";
        String GET_ALIPY_BIND_ACCOUT = "lfkd8sd9se23ndff6dfdvbsjkds5543h";
        /**
         * This CAMERA is 0, while INTENT_CODE.CAMERA is 0X3005; the two are separate fields and
         * every use must name its interface.
         */
        int CAMERA = 0;
    }

    /**
     * Decimal and hex spellings share one range: 4102 is 0x1006, 16410 is 0x401A and 0x4024 is
     * 16420. Several names here share a value; PERSON, INSUREDINFO, GET_WEIBO_USER_INFO and
     * PERSONAL_ACCOUNT_LIST are all 0x4003. Java rejects two case labels with the same constant in
     * one switch, so a switch can use only one name per value.
     */
    public interface HANDLE_MSG {
        //登录
        int HANDLER_SEND_CODE = 4102;
        int HANDLER_SUBMIT = 4103;
        /**
         * 4097 to 4103 form one contiguous block together with the Alipay entries below:
         * HANDLER_LOGIN is 4097, the four GET_ALIPY codes take 4098 to 4101, and HANDLER_SEND_CODE
         * and HANDLER_SUBMIT are 4102 and 4103.
         */
        int HANDLER_LOGIN = 4097;
        /**
         * The _1 variants sit in the 0x40xx series and not next to their counterparts:
         * HANDLER_LOGIN_1 is 16410 (0x401A) against 4097, GET_ALIPY_CODE_1 is 16411 against 4098,
         * and GET_ALIPY_AUTH_IFNO_1 is 16412 against 4099.
         */
        int HANDLER_LOGIN_1 = 16410;
        int HANDLER_NEW_LOGIN = 16413;
        int SDK_AUTH_FLAG = 16424;
        int HANDLER_REFRESH_PICTURE = 16419;
        int HANDLER_TICKET_PICTURE = 16418;
        int HANDLER_SLIDER_CODE = 16417;
        int HANDLER_CHANGE_SLIDING_CODE = 16416;
        int HANDLER_DEVICE_VERIFY_GET_CODE = 16422;
        int HANDLER_DEVICE_VERIFY_LOGIN = 16423;
        int HANDLER_GET_ELECTRONIC_SOCIAL_SIGN = 16425;
        int HANDLER_GET_WST_MSG_CODE = 16426;
        /**
         * 0x403B is 16443. With 0x403D, 0x403F, 0x4024 (16420) and 0x4025 (16421), these continue
         * the series that the decimal 164xx entries above also use, so a new code must be checked
         * against both spellings.
         */
        int HANDLER_WST_MSG_CODE_LOGIN = 0x403B;
        int HANDLER_CHANGE_MSG_CODE_CARD = 0x403D;
        int HANDLER_DEVICE_BINS_USER_PHONE = 0x403F;
        int HANDLER_UNION_PAY_LOGIN = 0x4024;
        int HANDLER_UNION_PAY_SEND_CODE = 0x4025;
        int HANDLER_HANDLER_FACE_LOGIN = 0x405D;

        // 支付宝
        int GET_ALIPY_CODE = 4098;
        int GET_ALIPY_CODE_1 = 16411;
        int GET_ALIPY_AUTH_IFNO = 4099;
        int GET_ALIPY_AUTH_IFNO_1 = 16412;
        int GET_ALIPY_CREATE_ACCOUT = 4100;
        int GET_ALIPY_BIND_ACCOUT = 4101;
        int HANDLER_ALIPAY_CHANGE_PHONE = 0x4057;
        int HANDLER_ALIPAY_SET_PASSWORD = 0x4058;
        //选择器
        int GET_AREA = 0xA000;//地区
        int GET_TRANSATION_ALL = 0xA001;//所有字典
        int GET_TRANSATION_LIST = 0xA002;//类别字典
        int GET_CONSULT = 0XA003;//政务超市
        //第三方登录
        int GET_OTHER_USER_INFO = 0x4002;//第三方
        int GET_WEIBO_USER_INFO = 0x4003;//微博
        //个人信息
        int PERSON = 0x4003;//我的账户
        int INSUREDINFO = 0x4003;//我的二代社保卡
        int PAYINFO = 0x4004;//个人缴费记录
        int VEHICLE = 0x4004;//缴费人员查询
        int PERSONAL_ACCOUNT_LIST = 0X4003;//个人账户列表数据
        int ADD_PERSONAL_ACCOUNT = 0X4004;//添加/修改个人账号
        int CHOOSE_RELATIONSHIP = 0X4005;//选择关系
        int DELETE_PERSONAL_ACCOUNT = 0X4006;//删除个人账号
        int CHANGE_PERSONAL_ACCOUNT = 0x4008;//切换个人账号
        int CHECK_ACCOUNT_COUNT = 0x4009;//反查个人账号数量
        int TESTSOCIAL = 0x4011;//测试社保
        int VIOLATION_CAR = 0x4010;//查询车辆信息
        int VIOLATION_LIST = 0x4002;//查询违章列表
        int MYCARLIST = 0x4006;//我的车辆列表（无token，仅车牌号）
        int ADDCAR = 0x4007;//添加车辆
        int VIOLATION_TOTAL = 0x4001;//违章总记录
        int DELETECAR = 0x4008;//删除车辆
        int DRIVER = 0x4002;
        int DELETE_QUERY_ITEM = 0x4007;
        /**
         * 0x409 has only three hex digits, so it is 1033, far below the 0x40xx codes around it
         * even though it reads alike; GET_FOUN_LIST 0x410 (1040) and GET_FOUN_DETAIL 0x411 (1041)
         * are short in the same way.
         */
        int GET_CAR_LIST = 0x409;
        int GET_CAR_SEARCH_TYPE = 0x4012;
        int SOCIAL_SECURITY_CARD = 0X4013;//二代社保卡
        int CARD_INFO = 0X4014;//卡信息
        int BALANCE_INFO = 0X4016;//余额信息
        int CODE = 0X4019;//搜索标签
        //常用车辆
        int NEAR_DICTIONARY = 0x4018;
        int LOAN_DETAIL = 0x4015;
        int ALTERCAR = 0x4009;
        int VALIDATE_CAR = 0x4017;
        //个人信用
        //相同姓名
        int SEARCH_SAME_NAME = 0x4001;
        //本人信用
        int SEARCH_SELF_SCORE = 0x4002;
        /**
         * 0x4005 is shared here by MEDICALINFO, LIFT_LIST, HANDLER_DICT and CHOOSE_RELATIONSHIP.
         */
        int MEDICALINFO = 0x4005;
        int LIFT_LIST = 0x4005;
        //职业大类
        int SP_RECOMMEND_DETAIL_LIST = 0x4007;
        int SP_RECOMMEND_LIST = 0x4006;
        //用户词典
        int HANDLER_DICT = 0x4005;
        int GET_DICTIONARY = 0x4004;
        int HANDLER_TRANSALL = 0x4006;
        int HANDLER_WORKSEARCH = 0X3025;

        int GET_FOUN_LIST = 0x410;
        int GET_FOUN_DETAIL = 0x411;

        /**
         * The 0x2000 block runs from 0x2000 to 0x200a (8192 to 8202); the lowercase a is the same
         * hex digit as A.
         */
        int HANDLER_HOME = 0x2000;
        /**
         * HANDLER_ACTIVITY below has the same value, 0X3006.
         */
        int HANDLER_COMMUNITY = 0X3006;//首页社区及图标权限
        int HANDLER_TELEPHONE = 0x2002;//手机服务
        int HANDLER_APP_CONFIG = 0x200a;//APP配置
        int HANDLER_BUSINESS = 0X3001;//办事
        int HANDLER_CAPTCHA = 0x2007;//获取验证码
        int HANDLER_REGISTER = 0x2008;//注册
        //重置密码
        int HANDLER_RESET_PSW = 0x2009;//修改密码

        int HOME_PICTURE = 0x3005;
        int HOME_EXIT = 0x2001;
        int HOME_DIALOG_END = 0x2003;
        //设置手势密码
        int HANDLER_SETTING_GESTURES = 0x50;
        //验证手势密码
        int HANDLER_VERIFY_GESTURES = 0x51;
        //获取手势密码信息
        int HANDLER_GETINFO_GESTURES = 0x52;
        //重置手势密码
        int HANDLER_RESET_GESTURES = 0x53;
        int CHECK_GESTRURE_SETTING = 0x5001;
        int CLEAR_GESTRURE = 0x5002;
        int CREAT_GESTRURE = 0x5003;
        //社区
        int HANDLER_CHANGE_MOBILE = 0X3008;//修改手机号
        int HANDLER_ADD_COMMUNITY = 0X3007;//关注社区
        int ATTENTION_COMMUNITY = 0X3019;

        int HANDLER_ACTIVITY = 0X3006;//社区活动/热门话题/普通资讯
        //获取社区未读信息
        int ZONE_COUNT = 0X3016;//社区未读信息
        //获取点赞
        int HANDLER_FANS_FOLLOW_COUNT = 0X3015;//获取点赞及粉丝数
        //个人中心
        //反馈中心
        int HANDLER_SEND_MSG = 0X3026;
        int POPULAR_COMMUNITY = 0X3020;//热门社区
        //热门问题
        int HOT_ISSUES = 0X3021;
        //问题类别
        int ISSUE_TYPE = 0X3022;//常见问题类型
        /**
         * These are hex, so 0X3029 is 12329 and 0X3030 is 12336; the six values 0X302A to 0X302F
         * between them are unused in this file.
         */
        int ISSUE_SETBYTYPE = 0X3023;//常见问题
        int SEARCH_ISSUE = 0X3024;//搜索关键字查询问题
        int ISSUE_DETAIL = 0X3027;//问题详情
        int MY_FEEDBACK = 0X3029;//我的反馈
        int SUBMIT_FEEDBACK = 0X3028;//提交反馈
        int FEEDBACK_DETAIL = 0X3030;//反馈详情

        int SUBMIT_FEEDBACK_IMAGE = 0X3033;//提交反馈图片
        int HANDLER_CANCLE_MSG_STATUS = 0X3031;//修改消息状态
        int My_FEEDBACK_REDDOT = 0X3034;//新反馈提示
        int WEATHER_INFO = 0X3032;//天气信息
        /**
         * The news codes sit in the 0x9xxx range: this one is 0X9098, the news group further down
         * takes 0X9094 to 0X9099, and GET_LOAN_LIST is 0X9008.
         */
        int GET_BREAK_NEWS_LIST = 0X9098;

        /**
         * With the entries above, every value from 0x403B to 0x405D is used by exactly one name in
         * this file, 0x405E is free and 0x405F follows. HANDLER_CHECK_UPDATE at 0x3046 belongs to
         * a different range despite sitting in this list.
         */
        int HANDLER_WST_BIND_USER_PHONE = 0x403E;
        int HANDLER_USER_QUERY_CHANGE_PHONE = 0x404F;
        int HANDLER_GET_USER_INFO = 0x4048;
        int HANDLER_FACE_VERIFY_RESULT_5 = 0x405C;
        int HANDLER_CHECK_UPDATE = 0x3046;
        int HANDLER_ZFB_VERIFY_RESULT_5 = 0x405B;
        int HANDLER_FACE_VERIFY_RESULT = 0x4044;
        int HANDLER_USER_BIND_PHONE = 0x4046;
        int HANDLER_USER_ACCOUNT_GET_INFO = 0x403C;
        int HANDLER_GET_LEGAL_LIST = 0x4056;
        int HANDLER_UPDATE_PERSON_INFO = 0x4055;
        int HANDLER_GET_ZFB_VERIFY = 0x4041;
        int HANDLER_GET_FACE_VERIFY = 0x4043;
        int HANDLER_GET_BACK_USER_PHONE = 0x4040;
        int HANDLER_ZFB_VERIFY_RESULT = 0x4042;
        int HANDLER_USER_VERIFY_LIST = 0x4049;
        int HANDLER_UPLOAD_HEAD = 0x4050;
        int HANDLER_GET_MSG_CODE = 0x404E;
        int HANDLER_FACE_AUTH_RESULT = 0x4045;
        int HANDLER_USER_CHANGE_PHONE = 0x404D;
        int HANDLER_USER_NEW_PASSWORD = 0x4047;
        int HANDLER_USER_CHANGE_PASSWORD = 0x404C;
        int HANDLER_GET_USER_NAME_CARD_INFO = 0x405F;
        int HANDLER_BANK_CARD_VERIFY = 0x404A;
        int HANDLER_BANK_CARD_SUBMIT = 0x4059;
        int HANDLER_SOCIAL_CARD_VERIFY = 0x404B;
        int HANDLER_SOCIAL_CARD_SUBMIT = 0x405A;
        int HANDLER_CHECK_AUDIT_WAIT = 0x4054;
        int HANDLER_USER_DICT_SEX = 0x4051;
        int HANDLER_USER_DICT_NATION = 0x4052;
        int HANDLER_USER_DICT_NATIONALITY = 0x4053;

        /**
         * 0xA013 to 0xA017 are all used once here: FAST_LOGIN, WORK_LIST_AREA, GET_SX_AREAID,
         * SERVICE_CONFIG and LOGIN_OTHER.
         */
        int FAST_LOGIN = 0xA013;
        //服务配置
        int SERVICE_CONFIG = 0xA016;
        int WORK_LIST_AREA = 0xA014;
        int LOGIN_OTHER = 0xA017;

        int GET_LOAN_LIST = 0X9008;
        int GET_SX_AREAID = 0XA015;

        /**
         * The 0X3047 to 0X3052 entries are hex, so GYM_NAME at 0X3050 follows GYM_QUERY at 0X3049
         * with 0X304A to 0X304F unused.
         */
        int GYM_NAME = 0X3050;
        int UNION_QUERY = 0X3051;
        int LIBRARY_QUERY = 0X3047;
        int GYM_QUERY = 0X3049;
        int LIBRARY_NAME = 0X3048;
        int STAFF_LABEL = 0X3052;

        //新闻资讯
        int GET_BREAK_NEWS_TYPE = 0X9099;
        int GET_LOCAL_NEWS = 0X9095;
        int GET_MORE_NEWS = 0X9094;
        int GET_SPECIAL_LIST = 0X9096;
        int GET_NOTICE_LIST = 0X9097;


    }

    /**
     * ERROR_CODE and ERROR_NAME use the same five field names, and a code pairs with its message
     * only through that name: ERROR_CODE.TIMEOUT_ERROR "100003" goes with
     * ERROR_NAME.TIMEOUT_ERROR. A new error needs the same field name in both interfaces.
     */
    public interface ERROR_CODE {
        String CONNECT_ERROR = "100001";
        String SOCKET_ERROR = "100002";
        String TIMEOUT_ERROR = "100003";
        String NET_NOT_CONNECT = "100004";
        String UNKNOWEN_ERROR = "100000";
    }

    public interface ERROR_NAME {
        String CONNECT_ERROR = "服务端连接错误！";
        String SOCKET_ERROR = "服务器地址无法访问！";
        String TIMEOUT_ERROR = "服务器连接超时，请检查网络！";
        String NET_NOT_CONNECT = "网络未连接，请先连接网络！";
        String UNKNOWEN_ERROR = "网络异常，请重试";
    }

    /**
     * These values are only display text and enforce nothing; TELLPHONE_EMPTY and PHONE_EMPTY hold
     * identical text.
     */
    public interface STRING {
        //请先登录
        String PLEASE_LOGIN = "请先进行登录";
        String STH_WRONG = "出错了";
        //返回
        String RELOAD = "轻点屏幕重试";
        //暂无数据
        String NO_DATA = "暂无数据";
        //暂无相关信息
        String NO_SEARCH_DATA = "没有相关内容，换个试试~";
        //暂无网络
        String NO_INTERNET = "世界上最遥远的距离就是没有网络~";
        //验证码为空
        String CODE_EMPTY = "验证码为空";
        //密码为空
        String PASSWORD_EMPTY = "请输入密码";
        //用户名为空
        String USERNAME_EMPTY = "请输入用户名";
        //手机号格式不对
        String PHONE_CORRECT = "请输入正确的手机号";
        String PLEASE_INPUT_CORRECT = "请输入正确的格式";
        //密码不一致
        String PSW_NO_SAME = "两次密码不一致，请重新输入";
        String PSW = "请输入账户密码";
        //原密码错误，请重新输入
        String PSW_ERROR = "原密码错误，请重新输入";
        //密码不符合要求
        String PSW_NOT_MATCHE_ERROR = "密码不符合要求";
        //原密码不能与新密码相同
        String PSW_OLD_NEW_SAME = "新密码不能与原密码相同";
        //密码长度等
        String PSW_LENGTH_ERROR = "密码长度需在6-20位之间";
        //密码长度等
        String LIB_PSW_LENGTH_ERROR = "密码长度需在4-20位之间";
        /**
         * The 6-20 and 4-20 limits in the password messages above are text only and are not
         * checked anywhere in this class.
         */
        String PSW_MATCHE_FAIL = "密码只能输入字母、数字";
        //手机号为空
        String TELLPHONE_EMPTY = "请输入手机号";
        String PHONE_EMPTY = "请输入手机号";
        //验证码为空
        String VALIFY_EMYTY = "请输入验证码";
        /**
         * Unlike its neighbours, this value is a type tag with a leading underscore, not a message
         * for display.
         */
        String SYSTEM_NOTICE_TYPE = "_SYS_NOTICE";
        //请确认新旧密码
        String SAME_PASSWORD_EMPTY = "请输入确认密码";
        //请先进行实名认证
        String PLEASE_CERTIFY = "请先进行实名认证";
        //请选择省份
        String PROVICE_TIP = "请选择省份";
        //请选择城市
        String CITY_TIP = "请选择城市";
        String COUNTY_TIP = "请选择地区";
        String STREET_TIP = "请选择街道";
        String COUNTY_NO_DATA = "当前区县无街道";
        String STREET_NO_DATA = "当前街道无社区";
        String EXIT_SUCCESS = "退出成功";
        String NAME_NO_EMPTY = "昵称不能为空";
        //正在修改头像，请稍后..
        String HEAD_LOADING = "修改头像中，请稍后...";
        //获取头像失败
        String HEAD_IMAGE_FAIL = "头像获取失败";
        //修改头像成功
        String HEAD_CHANGE_SUCCESS = "修改头像成功";
        //修改头像失败
        String HEAD_CHANGE_FAIL = "修改头像失败";
        //更新信息
        String UPDATE_SUCCESS = "修改信息成功";
        String UPDATE_FAIL = "修改信息失败";
        String ADDRESS_FAIL = "修改住址失败";
        //正在修改昵称，请稍后...
        String NAME_LOADING = "修改昵称中，请稍后...";
        //修改昵称成功
        String NAME_SUCCESS = "修改昵称成功";
        //修改昵称失败
        String NAME_FAIL = "修改昵称失败";
        //正在修改地址，请稍后...
        String ADDRESS_LOADING = "修改住址中，请稍后...";
        //修改住址成功
        String ADDRESS_SUCCESS = "修改住址成功";
        //正在修改性别，请稍后
        String GENDER_LOADING = "修改性别中，请稍后...";
        //修改性别成功
        String GENDER_SUCCESS = "修改性别成功";
        //修改性别失败
        String GENDER_FAIL = "修改性别失败";

        String PSW_CERTIFY = "确认密码中，请稍后...";
        String PSW_LOADING = "修改密码中，请稍后...";
        //提交信息成功
        String SUBMIT_SUCCESS = "提交信息成功";
        //提交信息失败
        String SUBMIT_FAIL = "提交信息失败";
        //密码修改成功
        String PSW_SUCCESS = "密码修改成功";
        //修改密码失败
        String PSW_FAIL = "修改密码失败";
        //请再次输入新密码
        String PSW_SURE = "请再次输入新密码";
        //请输入原密码
        String PSW_OLD = "请输入原密码";
        //请输入新密码
        String PSW_NEW = "请输入新密码";
        //实名认证
        //实名认证正在进行中,请稍后
        String CERTIFYING = "实名认证正在进行中,请稍后";
        //认证信息获取失败
        String CERTIFY_FAIL = "认证信息获取失败";
        //请输入证件号码
        String CERTIFY_NO_NO = "请输入证件号码";
        //证件号码错误
        String CERTIFY_NO_ERROR = "请输入正确的证件号码";
        //图片地址为空
        String CERTIFY_NO_IMG = "图片地址为空";
        //请选择证件照片
        String CERTIFY_NO_CARD = "请上传证件照片";
        //请输入真实姓名
        String CERTIFY_NO_NAME = "请输入真实姓名";
        //认证失败
        String CERTIFY_IMG_FAIL = "认证失败";
        //图片不符合规范，请重新拍照
        String CERTIFY_IMG_ILLAGE = "图片不符合规范，请重新拍照";
        //正在上传认证信息，请稍后...
        String CERTIFY_IMG_LOADING = "正在上传认证信息，请稍后...";
        //提交成功
        String CERTIFY_IMG_SUCCESS = "提交成功";
        //该身份证已被实名认证,不能重复认证
        String CERTIFY_TIP5 = "该身份证已被实名认证,不能重复认证";
        //该身份证已被绑定，无法认证
        String CERTIFY_TIP4 = "该身份证已被绑定，无法认证";
        //图片格式错误
        String CERTIFY_TIP3 = "图片格式错误";
        //图片大小错误
        String CERTIFY_TIP2 = "图片大小错误";
        //图片没有人脸信息
        String CERTIFY_TIP1 = "图片没有人脸信息";
        //正在加载../已全部加载
        String LOADING = "正在加载，请稍后...";
        String LOADING_ALL = "已全部加载";

        //正在安装，请稍后...
        String INSTALLING = "正在安装，请稍后...";

        //正在查询，请稍后...
        String QUERY = "正在查询，请稍后...";
        String GET_CAR_SEARCH_TYPE = "获取车辆类型中,请稍候";
        //再按一次退出程序
        String HOME_EXIT = "再按一次退出程序";
        //暂无此人
        String SEARCH_NO_SUCH_PERSON = "查无此人,请确认您输入的姓名、准考证号是否正确!";
        String SUREGIVEUPEDIT = "是否放弃当前编辑？";
        //获取信息失败
        String LOADING_FALSE = "获取信息失败";
        String LOAD_SYSTEM_MSG = "加载系统通知";
        String LOAD_PERSONAL_MSG = "加载私信列表";
        String LOAD_COUNTY = "加载地区";
        String LOAD_COUNTY_FAIL = "加载地区失败";
        String LOAD_COMMUNITY = "加载社区";
        String LOAD_COMMUNITY_FAIL = "加载社区失败";
        String ADD_COMMUNITY = "关注社区";
        String ADD_COMMUNITY_SUCCESS = "关注社区成功";
        String ADD_COMMUNITY_FAIL = "关注社区失败";
        String CHECK_UPDATE_ING = "正在检查更新";
        String CHECK_UPDATE_NEW = "已是最新版本";
        String MY_INFO_CERTIFY_FAIL = "获取认证信息失败";
        /**
         * Holds the same text as LOADING, so the two can be swapped without any visible change.
         */
        String MY_INFO_LOADING = "正在加载，请稍后...";
        String SEARCH_FAIL = "查询失败";

        String SUBMITING = "正在提交信息，请稍后...";
        String UPADATING = "正在上传信息，请稍后...";


    }

    /**
     * These numbers overlap HANDLE_MSG; PICTURE_PICK 0X3006 equals HANDLE_MSG.HANDLER_COMMUNITY,
     * so the two groups must not be compared in one place.
     */
    public interface INTENT_CODE {
        int PICTURE_PICK = 0X3006;
        int CAMERA = 0X3005;
        int INTENT_NICKNAME = 0X3001;
        int INTENT_GENDER = 0X3002;
        int CHOOSE_ZONE = 0X3004;
        int INTENT_MODIFY_TELEPHONE = 0X3003;
        int CERTIFY = 0X3009;

        int GET_TRANS_AREA = 0x4000;
        int CERTIFY_BEGIN = 0X3008;

        int CAMERA_CROP = 0X3007;
        int UPDATA = 0x4001;
        int INTENT_MODIFY_ADDRESS = 0X3010;
        int INTENT_SHOW_DETAIL = 0X3012;
        int INTENT_SEARCH_ZOME = 0X3011;
        int INTENT_MINE_TO_LOGIN = 0X3015;
        int INTENT_LOGIN = 0X3013;
        int INTENT_EXITLOGIN = 0X3014;
        /**
         * 0x10001 has five hex digits and is 65537, while the entries after it are 0x1002 to
         * 0x1005 (4098 to 4101), so the sequence is not continuous.
         */
        int INTENT_FIRST = 0x10001;
        int INTENT_SECOND = 0x1002;
        int INTENT_THIRD = 0x1003;
        int INTENT_FOURTH = 0x1004;
        /**
         * INTENT_REGISTER and INTENT_FOURTH are both 0x1004.
         */
        int INTENT_REGISTER = 0x1004;
        int INTENT_FORGET_PASSWORD = 0x1005;
        int INTENT_ADD_AREA = 0X3017;
        //选择位置
        int INTENT_SELECT_LOCATION = 0X3016;
    }

    public interface INTENT_PARAM {
        String CODE = "code";
        String TITLE = "title";
        String NAME = "name";
        String STATE = "state";
        String TYPE = "type";
        String ID = "id";
        String URL = "url";
        String CONTENT = "content";
        String SFZH = "sfzh";
        /**
         * "area_code" is also the value of SHAREDPREFERENCES.AREA_CODE.
         */
        String ARAECODE = "area_code";
        String BROKE_DETAIL_TYPE = "type_broke";
        String LOCAL_DETAIL_TYPE = "type_local";
        String SPECIAL_DETAIL_TYPE = "type_special";
        String NOTIFY_DETAIL_TYPE = "type_notify";
        String LETTER_DETAIL_TYPE = "type_leader";
        String NEWS_DETAIL_TYPE = "type_news";
        String ACTIVITY = "activity";
        String USER_INFO = "user_info";
        String INDEX = "index";
        String GESTURE_PASSWORD = "gesture_password";
        String FRAGMENT_TYPE_1 = "fragment_type_1";
        String FRAGMENT_TYPE_2 = "fragment_type_2";
        String EXTRA_ACTION = "extra_action";
    }

    /**
     * The statuses are kept as strings, so they are compared with equals; Integer.parseInt on them
     * gives -1, 0 and 1.
     */
    public interface GESTURES_STATUS_TYPE {
        String TYPE_NOT_SET = "-1";
        String TYPE_SET = "0";
        String TYPE_FREEZE = "1";
    }

    /**
     * Each value is a key string. TOKEN_COUPON and AREA_BEAN are both "area_bean", so a write
     * through either name replaces the same entry.
     */
    public interface SHAREDPREFERENCES {
        String AUTH_ID = "authId";
        String VOLUNTEER_ID = "volunteer_id";
        String USERNAME = "login_name_value";
        String PASSWORD = "password_value";
        String AUTO_LOGIN_VALUE = "auto_login";
        String REMEMBER_PSD_VALUE = "remember_psd";
        String USER_ID = "userId";
        String TOKEN_COUPON = "area_bean";
        String AREA_CODE = "area_code";
        String AREA_BEAN = "area_bean";
        String USER_PHONE = "userPhone";
        String IS_NEED_CERTIFY = "isNeedCertify";
        String IS_REFRESH = "isRefresh";
        String IS_REFRESH_USER = "isRefreshUser";
        String LOGIN_NAME = "loginName";
        String CITY_CODING = "city_coding";
        String INVITE_CODE = "invite_code";
        String COMMUNITY_CODE = "community_code";
        String COMMUNITY_NAME = "community_name";

        String USER_CERTIFY_TYPE = "user_certify_type";

        String IS_NEED_UPDATE = "is_need_update";
        String IS_CHANGED_DATABASE = "is_changed_database";
        String IS_FORCED_UPDATE = "is_forced_update";

        String IS_REFRESH_MSG = "isRefreshMsg";
        String IS_REFRESH_COMPLETEINFO = "isRefreshCompleteInfo";

        String IS_VOLUNTEEL = "is_volunteer";

        String AREA_ENCODE = "area_encode";

        String GESTURE_VERTIFY = "gesture_vertify";
        /**
         * From here on the names use their own text as the key, unlike the upper-case names above.
         */
        String isTurnOn_Gesture = "isTurnOn_Gesture";
        String isTurnOn_Finger = "isTurnOn_Finger";
        String isTurnOn_FaceAndVoice = "isTurnOn_FaceAndVoice";

        String DID = "did";

        String POSITIONX = "positionX";
        String POSITIONY = "positionY";
    }

    /**
     * The four login types are the strings "1" to "4", not ints, so they are compared with equals.
     */
    public interface THIRD_LOGIN {
        String QQ = "1";
        String WEIBO = "2";
        String WECHAT = "3";
        String ALIPAY = "4";
    }

    /**
     * The four fields from here are static but not final, so they are not compile-time constants:
     * they cannot be switch case labels, and an assignment anywhere changes the value for every
     * reader.
     */
    public static String DES = "DES";//加密
    public static String GESTURES_STATUS = "gestures_status";
    public static String GESTURES_OBJECTID = "gestures_objectid";
    public static String GESTURES_DID = "gestures_did";
    /**
     * 10000 is decimal (0x2710) and does not fall in any of the hex blocks above.
     */
    public static final int GO_LOGIN = 10000;//跳到登录界面
    /**
     * The four request types are consecutive from 0 to 3, so they can index an array of four: GET
     * maps to [0] and DELETE to [3].
     */
    public static final int REQUEST_GET = 0;
    public static final int REQUEST_POST = 1;
    public static final int REQUEST_PUT = 2;
    public static final int REQUEST_DELETE = 3;
}
