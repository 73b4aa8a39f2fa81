/*
 * Collects the server endpoint paths the app calls as public static final String constants. Each
 * value is a path starting with a slash rather than a full URL, so whatever sends it has to supply
 * the scheme and host. Because these are compile-time constants, Java inlines them into every
 * class that reads them, so after a value changes each using class must be recompiled or it keeps
 * the old path. Several names share one path, and many constants have a twin whose name and path
 * end in D; that variant is a separate endpoint, not an alias.
 */
package com.iflytek.wst.gateway.sdk.constant;

/**
 * 说明：后台接口地址
 */


public class ApiPath {
    //上报点击事件
    public static final String SEND_CLICK_EVENT = "/collect/clickEventLog";
    //上报点击事件
    public static final String SEND_CLICK_EVENT_D = "/collect/clickEventLogD";
    //图片轮播
    public static final String QUERY_LUNBO_LIST = "/lunboPhoto/queryLunboList";
    /** 阜阳市公积金查询 **/
    public static final String GET_GJJINFO = "/zww/wh/gjj/getBaseinfo";
    /** 新增参保信息服务 **/
    public static final String GET_MEDICALPAGE = "/zww/wh/yibao/getMedicalPage";
    /** 新增参保信息服务 **/
    public static final String GET_SBINFO = "/zww/wh/shebao/getSBInfo";
    //搜索订阅新闻
    public static final String GET_CONFIGLISTFORHOME = "/information/pageConfigListForHome";
    //搜索订阅新闻
    public static final String GET_CONFIGLISTFORHOME_D = "/information/pageConfigListForHomeD";
    //媒体焦点资讯
    public static final String MEDIA_FOCUS_INFO = "/information/pageConfigListForHome";
    //媒体焦点资讯
    public static final String MEDIA_FOCUS_INFO_D = "/information/pageConfigListForHomeD";
    //获取消息推送资讯统一入口
    public static final String GET_MSGPUSHANDINFORMATION = "/msgPush/getLastTimeMsgpushAndInformation";
    //获取消息推送资讯统一入口
    public static final String GET_MSGPUSHANDINFORMATION_D = "/msg2Inform/getLatest2InformAndInformation";
    //分页查询消息推送记录
    public static final String MESSAGE_ID_TO_PAGE = "/messagePushLog/queryMessagePushLogPage";
    //设置已读
    public static final String SEND_ISREADBYID = "/msgPush/updateIsReadById";
    //安徽电子社保卡签名认证
    public static final String JUDGESIGN = "/sbk/judgeSign";
    //安徽电子社保卡获取sbk签名参数
    public static final String GET_ELECTRONIC_SOCIAL_SIGN = "/sbk/getLoginSbkSign";
    //获取电子社保卡二维码内容
    public static final String GET_ECARD_SIGN = "/sbk/getSign";
    //安徽省用户快捷登录发送短信验证码
    public static final String SEND_QUICKLOGINSMSCODE = "/uccp-user/appSystemBusiness/sendQuickLoginSmsCode";

    //8.7安徽省用户登录结果反馈
    public static final String SEND_LOGINCOMPLETEINFO = "/uccp-user/appSystemBusiness/cityAppLoginCompleteInfo";
    //点宝二期二维码扫一扫获取跳转后台地址
    public static final String GET_JUMPURLFORAPP = "/wzzs/queryjumpURLForApp";
    //获取身份证照片信息接口（泛安徽使用）
    public static final String GET_IDCARD_INFO = "/wzzs/getCtid";
    //获取安徽省用户信息接口
    public static final String GET_SELECTPHONE = "/uccp-user/appSystemBusiness/selectPhone";
    //获取安徽省用户信息接口
    public static final String GET_PHONESENDSMSCODE = "/uccp-user/appSystemBusiness/selectPhoneSendSmsCode";
    //安徽省用户登录(免密)
    public static final String GET_LOGINSYNPWD = "/uccp-user/appSystemBusiness/cityAppLoginSynPwd";
    //安徽省用户登录
    public static final String GET_CITYAPPLOGIN = "/uccp-user/appSystemBusiness/cityAppLogin";
    //安徽省企业登录
    public static final String GET_LEGSECURITY = "/uccp-user/appSystemBusiness/legSecurity";
    //安徽省个人登录
    public static final String GET_PERSECURITY = "/uccp-user/appSystemBusiness/perSecurity";
    //人脸核身接口调用
    public static final String GET_FACESTATE = "/uccp-user/appSystemBusiness/getFaceState";
    //人脸识别（人脸核身）-安徽新老架构合并使用
    public static final String GET_FACECERTIFICATE = "/uccp-user/appSystemBusiness/faceCertificate";
    //联合验证验证图片获取接口
    public static final String GET_TICKET = "/uccp-user/appSystemBusiness/captcha/getTicket.do";
    //出入境人脸核验
    public static final String BORDER_FACE_AUTH = "/uccp-service/person/countryImmiCheck";
    //获取用户头像
   public static final String GET_USERNGINXPHOTO = "/user/getUserNginxPhoto";
    //按行政区划获取初始服务
    public static final String GET_INIT_SERVICE = "/initialServer/queryInitialServerByXzqhCode";
    //政策通知/办事动态
    public static final String GET_DICT = "/dict/getDictionary";
    //获取服务授权角色信息
    public static final String GET_ISALLOWED = "/serviceRateLimit/isAllowed";

    //poc测试超时接口
    public static final String TEST_TIMEOUT = "/test2";
   //泛安徽前置处理接口
    public static final String GET_MODULEINFO = "/ctbusiinterface/ct/wst/queryModuleInfo";
    /**
     * Holds the same literal as GET_CITYPZGLBYXZQH a few lines below. The two are independent
     * constants, so editing one path leaves the other unchanged, and call sites using either name
     * need checking.
     */
    public static final String GET_CITY_PZGL_BY_XZQH = "/common/getCityPzglByXzqh";
    /**
     * This is a single-segment path, unlike GET_HOME_WEATHER at /home/getWeather and HOME_WEATHER
     * at /weather/getWeather. The three weather constants point at different endpoints and cannot
     * stand in for each other.
     */
    public static final String AQ_HOME_WEATHER = "/weather";
    /**
     * Shares the AQ_HOME name prefix with AQ_HOME_WEATHER, but only this path carries the /aq
     * segment, so the name prefix says nothing about a shared path root.
     */
    public static final String AQ_HOME_NOTICE = "/aq/homeNotice";
    /**
     * Duplicates the value of GET_CITY_PZGL_BY_XZQH. Both names resolve to the same string, so
     * either one gives the same request at a call site.
     */
    public static final String GET_CITYPZGLBYXZQH = "/common/getCityPzglByXzqh";
    //回退查询用户手机
    public static final String GET_BACK_USER_PHONE = "/v2/user/getPhoneBack";
    //绑定设备
    public static final String BIND_DEVICE = "/msgPush/bind";
    //解绑设备
    public static final String UNBIND_DEVICE = "/msgPush/unbind";
    //支付宝登录注册相关
    public static final String ALIPAY_SET_PASSWORD = "/v2/login/registerAccountByAliLongTokenV2";
    /**
     * Grouped with ALIPAY_SET_PASSWORD under the Alipay comment. Both paths end in V2, but that
     * one sits under /v2/login and this one under /v2/user.
     */
    public static final String ALIPAY_CHANGE_PHONE = "/v2/user/regAlipayChangePhoneV2";
    /**
     * This path has no Alipay or V2 marker. It is a separate /v2/user endpoint from
     * USER_CHANGE_PHONE, USER_QUERY_CHANGE_PHONE and DEVICE_BINS_USER_PHONE, whose names also
     * mention a phone change.
     */
    public static final String CHANGE_NEW_PHONE = "/v2/user/forgetPwdOfChangePhone";
    // 区域码
    public static final String GET_AREA_LIST = "/common/getAreaList";
    // APPCONFIG
    public static final String GET_APPCONFIG = "/common/getAppConfig";

    //校验此用户是否有待审核信息
    public static final String CHECK_AUDIT_WAIT = "/v2/user/checkHasAuditInWait";
    //校验用户名、密码是否正确
    public static final String CHECK_USERBYTOKENANDPASSWORD = "/user/checkUserByTokenAndPassword";
    //根据Token获取用户对应服务列表
    public static final String GET_USER_SERVICE_LIST = "/serviceAuthorization/queryUserAllAuthorizationInfo";
    //支付宝人脸认证相关
    public static final String FACE_AUTHENTICATION= "/alipay/openFaceCertify";
    /**
     * Unlike FACE_AUTHENTICATION and GET_FACEPHOTO beside it, this path lives under /v2/user
     * rather than /alipay. Editing the /alipay prefix of its neighbours therefore does not touch
     * this one.
     */
    public static final String GET_ALIPAYSTRING= "/v2/user/getAliAuthinfoV2";
    /**
     * Sits under /alipay with FACE_AUTHENTICATION. The constant is only a path and records no
     * request parameters or response shape, so those must be taken from the calling code.
     */
    public static final String GET_FACEPHOTO= "/alipay/getFacePhoto";
    //token校验
    public static final String CHECK_TOKEN = "/user/checkToken";
    //泛安徽，验证token有效性
    public static final String CHECK_TOKEN_V2= "/v2/login/getTokenByWSTLongToken";
    //查询用户名称、身份证
    public static final String GET_USER_NAME_CARD_INFO = "/v2/user/getCredentNoAndNameByAccount";
    //根据个人用户id获取法人列表
    public static final String GET_LEGAL_LIST = "/v2/user/legalInfoByPerUserId";
    //查询法人用户信息
    public static final String LEGAL_PERUSER_INFO = "/user/findLegalPerUserInfo";
    //社保用户名登陆
    public static final String ELECTRONIC_SOCIAL_LOGIN = "/v2/login/getTokenByCredentNoLongToken";
    /**
     * Uses the ELECTRONIC_SOCIAL_LOGIN path with New appended, which makes it a distinct endpoint.
     * Its name follows neither the path nor the social-login naming of that neighbour, so search
     * by path when tracing it.
     */
    public static final String FACE_LOGIN_GET_TOKEN = "/v2/login/getTokenByCredentNoLongTokenNew";
    //更多服务
    public static final String GET_ALLSERVICE = "/recommend/queryBmfwDyList.do";
    //更多服务
    public static final String GET_ALLSERVICE_D = "/recommend/queryBmfwDyListD.do";
    //上报主页所有弹窗次数
    public static final String GET_ADVERT_PAGE = "/homePop/queryHomePop";
    /** 主页获取底部、头部高级版轮播时刻表 **/
    public static final String GET_ADVERTLIST = "/advert/queryAdvertList";
    //部门地图---查看部门信息页面跳转
    public static final String GET_DEPTPAGE = "/zwfwRest/queryDeptPage";
    //部门地图---查看部门下的事项列表跳转
    public static final String GET_MPLEMENTBYPAGEINCLUDEDOWNFORWST = "/zwfwRest/queryImplementByPageIncludeDownForWst";
    //部门地图---查询所有分类服务标签
    public static final String GET_ITEMTYPE = "/zwfwRest/queryItemType";
    //部门地图---查询所有分类服务标签
    public static final String GET_ITEMTYPE_D = "/zwfwRest/queryItemTypeD";
    //用自己的wsttoken 调取国家平台auth接口获取国家token"
    public static final String WST_TOKEN_TO_COUNTRY_TOKEN = "/user/loginNationByToken";
    //用国家平台authCode调取获取wsttoken
    public static final String COUNTRY_TOKEN_TO_WST_TOKEN = "/user/loginByNationToken";
    //根据用户构建设备列表
    public static final String TOKEN_GET_DEVICE_LIST = "/user/devicesList";
    //删除设备
    public static final String REMOVE_DEVICE_VERIFY = "/user/removeDevice";
    //非信任设备获取短信验证码
    public static final String DEVICE_VERIFY_GET_CODE = "/user/getSmsCode";
    //非信任设备登录
    public static final String DEVICE_VERIFY_LOGIN = "/v2/login/untrustedDeviceLongToken";
    //非信任设备更换手机号
    public static final String DEVICE_BINS_USER_PHONE = "/v2/user/untrustedDeviceOfChangePhone";
    //发送短信
    public static final String SEND_PHONEMSG = "/user/sendPhoneMsg";
    //绑定支付宝账号
    public static final String REG_ALIPAY = "/user/regAlipay";
    //根据名称查询卡证关联信息
    public static final String GET_CARD_NAME = "/dzkb/queryDzkByName";
    //滑动图片验证码刷新
    public static final String GET_PIC_REFRESH = "/slideverify/api/refresh";
    //滑动图片验证码验证
    public static final String GET_VALIDATE = "/slideverify/api/validate";
    //获取验证码图片
    public static final String GET_VERIFY_PIC = "/slideverify/api/getVerify";
    //联动验证发送短信验证码接口
    public static final String UNION_PAY_SEND_CODE = "/user/sendSmsCodeSlideVerify";
    //联动验证登陆接口
    public static final String UNION_PAY_LOGIN = "/user/getUserTokenByYsfAuthCode";
    //发送信息
    public static final String SAVE_CONSULT = "/zmhd/saveConsult";
    //获取分类
    public static final String GET_NODELIST = "/zmhd/getNodeList";
    //发送投诉
    public static final String SAVE_COMPLAIN = "/zmhd/saveComplain";
    //发送评价
    public static final String SEND_EVALUATE = "/zmhd/portal/saveEvaluate";
    //获取建议公开页面
    public static final String GET_MYSUGGESTPAGEFORGOV = "/zmhd/portal/queryMySuggestPageForGov";
    //重构：手机号+验证码登陆 - LONG_TOKEN接口
    public static final String WST_MSG_CODE_LOGIN = "/v2/login/loginByPhoneAndSmsCodeLongToken";
    //重构：短信授权码登陆(融合第三方登陆) - LONG_TOKEN接口
    public static final String GET_USERTOKENBYALIAUTHCODE = "/v2/login/getUserTokenByAliAuthCodeLongTokenV2";
    //重构：账号密码登陆 - LONG_TOKEN接口
    public static final String NEW_LOGIN_BYUSERNAMEANDPWD = "/v2/login/personLoginByUsernameAndPwdLongToken";
    //重构：退出 - LONG_TOKEN接口
    public static final String LOG_OUT_TOKEN = "/v2/loginoutLongToken";
    //获取用户手机
    public static final String GET_LOGIN_USER = "/v2/user/getLoginUser";
    //手机号+验证码登陆
    public static final String LOGIN_BYUSERNAMEANDPWD = "/user/loginByUsernameAndPwd";
    //获取诉求上报类型---上报诉求
    public static final String SEARCH_COMPLAIN_TYPE = "/zmhd/multiSearch/pageZmhdDataInfo";
    //发送buf统计
    public static final String STATISTICS_CLICK_SERVICES = "/collect/clickServiceLog";
    //新包发送buf统计
    public static final String STATISTICS_CLICK_SERVICES_URL = "/collect/clickServiceLogAkm";
    //发送buf统计
    public static final String STATISTICS_STOP_SERVICES = "/collect/closeServiceLog";
    //获取首页最新的新闻消息
    public static final String GET_NEW_MESSAGE_INFO = "/home/queyrTenInformationAndMessageByIdCard";
    //获取首页热点服务
    public static final String HOME_HOT_SERVICE = "/home/queryListHotServiceByXzqhbm";
    //获取首页推荐服务
    public static final String HOME_RECOMMEND_SERVICE = "/home/queryHomeRecommendedService";
    //根据name搜索查询配置资讯信息
    public static final String SEARCH_INFORMATION = "/information/queryConfigListForHomeByName";
    //获取省电子证照、亳州市民之窗 individual=1 ；法人=2，个体工商户=3，社会组织=4 以及以后的配置信息获取
    public static final String SEARCH_MINE_CONFIG = "/myConfig/queryConfigByXzqhbm";
    //获取根据用户id 获取用户消息
    public static final String GET_MY_MESSAGE = "/msg2Inform/getByToken";
    //获取首页天气
    public static final String GET_HOME_WEATHER = "/home/getWeather";
    //2.去除电子证照选项
    public static final String GET_MY_CARD_LIST = "/dzkb/queryZzwkTypeList";
    //获取已绑卡信息
    public static final String GET_BIND_CARD_INFO = "/dzkb/queryMyDzkbListNew";
    //获取未绑卡信息
    public static final String GET_UNBIND_CARD_INFO = "/dzkb/queryNotBindDzkbListNew";
    //获取证照目录authToken接口
    public static final String GET_AUTHTOKEN = "/zzwk/authToken";
    //获取证照目录tokenInfo接口
    public static final String GET_TOKENINFO = "/zzwk/getTokenInfo";
    //25.驾驶证
    public static final String GET_DRIVING_LICENSE_INFO = "/dzkb/queryCert";
    //查询用户profile
    public static final String GET_USER_MESSAGE_FORMS = "/messageForms/queryMessageFormsByUserToken";
    //更新个人信息
    public static final String UPDATE_PERSON_INFO = "/v2/user/updatePerInfoAppCommit";
    //获取用户已认证证件类型集合
    public static final String USER_VERIFY_LIST = "/v2/user/perCertificationList";
    //分页模糊查询用户的全部消息profile
    public static final String USER_DICT_INFO = "/v2/user/commboDict.do";
    //获取人脸正反面的照片，做人脸和证件照比对
    public static final String GET_FACE_VERIFY = "/v2/user/wstFaceCertificate";
    //查询状态
    public static final String FACE_VERIFY_RESULT = "/v2/user/getFaceCertificateState";
    //查询状态isNewPhoneLogin 是否为手机号登录
    public static final String FACE_VERIFY_RESULT_5 = "/v2/getFaceCertificateStateBindPhone";
    //绑定手机号码
    public static final String USER_BIND_PHONE = "/v2/user/noPhoneBindPhoneNo";
    //获取人脸正反面的照片，做人脸和支付宝认证
    public static final String GET_ZFB_VERIFY = "/v2/user/alipayCertificate";
    //查询状态
    public static final String ZFB_VERIFY_RESULT = "/v2/user/getAlipayCertificateState";
    //查询状态isNewPhoneLogin 是否为手机号登录
    public static final String ZFB_VERIFY_RESULT_5 = "/v2/getAliCertificateStateBindPhone";
    //修改密码验证参照手机验证码
    public static final String CHANGE_MSG_CODE_CARD = "/v2/user/forgetPwdSecondCheckSmsCode";

    //找回密码，输入手机号/用户名/法人号 跳转下一步
    public static final String USER_ACCOUNT_GET_INFO_LOGIN = "/v2/user/forgetPwdFirstLoggerIn";
    //修改密码,忘记密码发送短信验证码
    public static final String GET_MSG_CODE = "/v2/user/sendSmsCodeByToken";

    //发送短信验证码
    public static final String GET_WST_MSG_CODE = "/v2/user/sendSmsCode";
    //找回密码，输入手机号/用户名/法人号 跳转下一步
    public static final String USER_ACCOUNT_GET_INFO_UNLOGIN = "/v2/user/forgetPwdFirst";
    //修改密码，设置新密码
    public static final String USER_NEW_PASSWORD = "/v2/user/forgetPwdThirdResetPwd";
    //账号密码校验
    public static final String USER_CHANGE_PASSWORD = "/v2/user/updatePwd";
    //更换手机号,上传短信验证码判断是否正确
    public static final String USER_CHANGE_PHONE = "/v2/user/changePhoneFirstCheckSmsCode";
    //更换手机号  提交修改
    public static final String USER_QUERY_CHANGE_PHONE = "/v2/user/changePhoneSubmit";
    //设置页面查询是否有未提交数据
    public static final String CHECK_MOVE_CAR_STATUS = "/nuoche/move/check";
    //用户 profile已阅读
    public static final String USER_REMOVE_UNREAD = "/messageForms/messageReadByUserTokenAndMessageFormsId";
    //更新更多服务
    public static final String UPDATE_SERVICE = "/recommend/updateDyBmfwForApp";
    //上报点击更多服务
    public static final String UPDATE_SERVICE_D = "/recommend/updateDyBmfwForAppD";
    //首页获取滚播图和服务ID
    public static final String GET_HEAD_BACKGROUND = "/backgroundImage/getBackgroundImageList";
    //获取服务是否为黑名单里的服务
    public static final String GET_BMFWFORRECO = "/recoCustom/queryBmfwForReco";
    //首页获取推荐服务
    public static final String GET_RECOMMAND_NEW = "/recommend/homePageTemplate.do";
    //获取定制公安推荐服务
    public static final String GET_BMFW_MESSAGE_FORMS = "/messageForms/queryInformationInfoByToken";
    //首页搜索查询
    public static final String SEARCH_SERVICE = "/recommend/pageBmfwForQueryList";
    //获取我的查询次数超过7天的服务，按次数先后排列
    public static final String SERVICE_ORDER_BY_COUNT = "/recommend/queryBmfwDyListOrderByCount";
    //获取服务ID查询权限状态
    public static final String GET_SERVICE_ID_AUTHORIZE = "/serviceAuthorization/queryServiceNeedRoleByServiceId";
    //用户申请服务权限
    public static final String SAVE_SERVICE_ID_AUTHORIZE = "/serviceAuthorization/saveUserJoinServiceRole";
    //用户对单个服务取消授权操作
    public static final String DELETE_SERVICE_AUTHORIZE = "/serviceAuthorization/updateUserServiceRoleState";
    //查询用户是否需要单独授权
    public static final String JUDGE_SERVICE_ID_AUTHORIZE = "/serviceAuthorization/judgeUserServiceRole2";
    //获取服务资源，更多字段
    public static final String GET_LOW_SERVICE = "/recommend/queryBmfwLowsList";
    //保存FeedBack 意见反馈
    public static final String SAVE_FEEDBACK = "/feedBack/saveFeedBack";
    //获取软件更新数据
    public static final String GET_LASTED_VERSION = "/appVersion/getLastedVersion";
    //获取扫码结果
    public static final String GET_QR_CODE_CONTENT = "/wstQrcode/queryScanResult";
    //天气信息
    public static final String HOME_WEATHER = "/weather/getWeather";
    //获取服务推荐列表
    public static final String GET_SERVICE_RECOMMEND_LIST = "/serviceRecommend/getServiceRecommendList";
    //获取安徽一卡通相关数据
    public static final String GET_ICBC_PAYINFO = "/medical-payment-rest/ICBCRest/getICBCInfo";

    //身份证照片变化状态
    public static final String IDCARD_PHOTO_CHANGE = "/wzzs/judgeByGa";
    //人脸核身跳转地址获取
    public static final String FACECHECK = "/faceCertificate";
    // 核身结果回传
    public static final String FACE_AUTH_RESULT = "/user/authCallback";
    //刷新二维码
    public static final String GET_SCAN_FACE_RESULT = "/wstQrcode/setQrcodeCheckResult";

    /**
     * Begins with a service segment, /akm-sj-user, rather than a resource name. The /uccp-user,
     * /uccp-service and /medical-payment-rest paths elsewhere in this class follow the same
     * pattern.
     */
    public static final String AKM_ID_GET_SERVICE = "/akm-sj-user/recommensvc/getRecommendServiceById";
    /**
     * This constant and AKM_AUTHORIZATION_MESSAGE share the /prov-city-rest/authorization prefix.
     * AKM_ID_GET_SERVICE sits under a different service segment despite the common AKM name
     * prefix.
     */
    public static final String AKM_IS_AUTHORIZATION = "/prov-city-rest/authorization/passOrReject";
    /**
     * Keep this separate from the /serviceAuthorization paths such as GET_SERVICE_ID_AUTHORIZE and
     * JUDGE_SERVICE_ID_AUTHORIZE, which sit under a different root even though the words overlap.
     */
    public static final String AKM_AUTHORIZATION_MESSAGE = "/prov-city-rest/authorization/getAuthorizationInfo";

    /**
     * pcd交通违法查询
     */
    public static final String GET_APPCONFIGINFO = "/appConfig/getAppConfigInfo";

    /**
     * psd交通违法查询增加绑定车辆
     */
    public static final String GET_MYFAVORITELIST = "/app/queryMyFavoriteList";

    /**
     * This is the only constant under /portal by itself. The paths declared after it mostly live
     * under /yztRest or /zmhd.
     */
    public static final String GET_APASINFO = "/portal/getApasInfoByProjPwdForApp";

    /**
     * One of three /yztRest paths here, with GET_MYAPASINFO and GET_MYEVALUTIONPAGE. The similarly
     * spelled /zwfwRest root used by GET_DEPTPAGE and GET_ITEMTYPE is a different root, so the two
     * must not be mixed up.
     */
    public static final String GET_PROCESSINFO = "/yztRest/queryProcessInfo";

    /**
     * The path ends in ForApp, like GET_MYCONSULTPAGEFORAPP and GET_JUMPURLFORAPP. That suffix is
     * part of the endpoint name and has to be kept when the string is edited.
     */
    public static final String GET_MYAPASINFO = "/yztRest/queryMyApasInfoQueryForApp";

    /**
     * Lives under /zmhd with GET_SUGGESTINFO, SEND_SUGGEST, SAVE_CONSULT and SAVE_COMPLAIN.
     * SEND_EVALUATE and GET_MYSUGGESTPAGEFORGOV instead sit one level deeper, under /zmhd/portal.
     */
    public static final String GET_MYCONSULTPAGEFORAPP = "/zmhd/queryMyConsultPageForApp";

    /**
     * Named as the read side of SEND_SUGGEST below. The two are separate paths, and nothing in
     * this class ties a save to a later lookup.
     */
    public static final String GET_SUGGESTINFO = "/zmhd/getSuggestInfo";

    /**
     * The path uses the verb save while the name says SEND. In path form it matches SAVE_CONSULT
     * and SAVE_COMPLAIN, but not in name.
     */
    public static final String SEND_SUGGEST = "/zmhd/saveSuggest";

    /**
     * Both the name and the path spell Evalution. This differs from the Evaluate spelling in
     * SEND_EVALUATE, so neither path can be built from the other by pattern.
     */
    public static final String GET_MYEVALUTIONPAGE = "/yztRest/queryMyEvalutionPage";

    /**
     * The check step of a pair with BANK_CARD_SUBMIT. The same check-then-submit naming appears in
     * SOCIAL_CARD_VERIFY and SOCIAL_CARD_SUBMIT, and all four sit under /v2/user.
     */
    public static final String BANK_CARD_VERIFY = "/v2/user/unionCertificateCheck";
    /**
     * Each half of the pair is its own constant, so nothing here enforces calling the check path
     * before the submit path; any such order is up to the caller.
     */
    public static final String BANK_CARD_SUBMIT = "/v2/user/unionCertificateSubmit";

    /**
     * Grouped by path with GET_AREA_LIST, GET_APPCONFIG and GET_CITYPZGLBYXZQH under /common,
     * though it is declared apart from them.
     */
    public static final String GET_CHZPZ = "/common/queryChzPz";

    /**
     * The path says sbk where the name says SOCIAL_CARD. The /sbk paths JUDGESIGN and
     * GET_ECARD_SIGN use sbk as a root, but here it is only part of a /v2/user endpoint name.
     */
    public static final String SOCIAL_CARD_VERIFY = "/v2/user/sbkCertificateCheck";
    /**
     * The submit half of the sbk pair, shaped like BANK_CARD_SUBMIT. Only the sbk or union word
     * inside the endpoint name differs between the two.
     */
    public static final String SOCIAL_CARD_SUBMIT = "/v2/user/sbkCertificateSubmit";


    /**
     * The root /dzsbk differs by one letter from /dzkb, which GET_CARD_NAME, GET_BIND_CARD_INFO
     * and GET_UNBIND_CARD_INFO use. The two roots are easy to swap when editing.
     */
    public static final String GET_DZSBKFORWST = "/dzsbk/queryDzsbkForWst";


    /**
     * This /gjj path is distinct from GET_GJJINFO, which sits under /zww/wh/gjj, so the two
     * constants reach different endpoints.
     */
    public static final String GET_ANHUI_GJJ_BALANCE = "/gjj/queryMyGjj";

    //我的服务 添加订阅新闻
    public static final String SAVE_CSJADDRESSBIND = "/csj/saveCsjAddressBind";
    //精准推送--服务绑定推送内容
    public static final String GET_CSJURLDETAIL = "/csj/queryCsjUrlDetail";
    //根据Name获取精准推送配置
    public static final String GET_CSJNAME_D = "/csj/queryCsjNameD";
    //根据Name获取精准推送配置
    public static final String GET_CSJNAME = "/csj/queryCsjName";
    //获取滁州市资讯,key="chuzhouBmzx"
    public static final String GET_CHUZHOUBMZX = "/information/queryChuZhouBmzx";
    //安徽行政区划相关接口
    public static final String GET_CHILDADMINDIVBYCODE = "/xzqh/qryChildAdminDivByCode";
    //通过区划码查找属于哪个主题专区
    public static final String GET_THEME_ZONE = "/home/queryThemeZoneByPage";
    //通过区县获取主题专区轮播
    public static final String GET_HOME_THEME_ZONE = "/home/queryThemeZoneByHome";
    //通过区县获取天气和县名
    public static final String GET_HOME_COUNTY_CITY = "/home/queryAreaSpecColByHome";



}
