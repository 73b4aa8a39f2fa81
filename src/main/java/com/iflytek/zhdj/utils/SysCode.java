/*
 * Holds the app's shared constants: numeric codes, string keys and user-facing messages, grouped
 * by purpose into nested interfaces. Nothing here runs logic. Callers compare against these
 * values, so changing one changes behaviour everywhere it is matched, and two pieces of code agree
 * only while they use the same constant.
 */
package com.iflytek.zhdj.utils;

public class SysCode {
    public static final int TOAST_TIME = 2000;

    public static final int GO_LOGIN = 10000;// 请登录

    public static final int GO_UN_LOGIN = 12;// 已登录

    public static final int CHANGE_HEAD = 10086;// 更换头像

    public static final int HALL_REQUEST = 188;

    public static final int INTER_REQUEST = 189;

    /**
     * 5242880 is 5 × 1024 × 1024, which is the 5M of the trailing note expressed in bytes.
     */
    public static final int MAX_UPLOAD_SIZE = 5242880; // 上传文件限制，5M

    //pop框能否弹出标记
    public static final String HOME_SHOW_PERMISSION_REMIND = "home_show_permission_remind";

    //短验证失效，长验证有效时，刷新短验证token的广播
    public static final String LOGIN_WST_LONG_TOKEN = "wst_long_token";

    //接口数据每页显示的最多条目数
    public static final int COUNT_ON_ONE_PAGE = 5;

    //服务账号的应用编码
    public static final String APP_CODE = "YOUR_APP_CODE";
    //移动客户端标签
    public static final String ALIAS_TYPE = "WST_APP";
    //消息体格式化需要保留的字段
    public static final String MESSAGE_FORMS = "MESSAGE_FORMS";
    public static final String USER_AUTHORIZATION = "USER_AUTHORIZATION";
    //图片是否已经下载
    public static final String IS_DOWNLOAD = "isDownload";

    /**
     * Fields of an interface are implicitly public, static and final, so each string here is a
     * compile-time constant. Every value spells out its own field name, so the values stay
     * distinct as long as the names do.
     */
    public interface EB {
        String  hall_select = "hall_select";
        String  select_city = "select_city";
        String  get_head = "get_head";
        String  get_mine_head = "get_mine_head";
        String  refresh_long_use = "refresh_long_use";   //切换长验证账号后要刷新短验证
        String  refresh_service = "refresh_service";
        String  login_service = "login_service";   //重新登录
        String  un_login_service = "un_login_service";   //退出登录
        String  update_account = "update_account";// 切换账号
    }


    /**
     * 0x1021 is 4129 in decimal, and a returned result is matched only by this exact value.
     */
    public interface INTENT_CODE {
        int REQUEST_CODE_JUMPBACK = 0x1021;
    }

    public interface HANDLE_MSG {
        /**
         * MSG_1 to MSG_4 take the consecutive values 0x9991 to 0x9994 (39313 to 39316), which are
         * above every other code in this interface.
         */
        int MSG_1 = 0x9991; // handle内请求
        int MSG_2 = 0x9992; // handle内请求
        int MSG_3 = 0x9993; // handle内请求
        int MSG_4 = 0x9994; // handle内请求
        int HANDLER_LOGIN_INFO = 530;// 用户信息，供外部接入其他应用调用返回

        /**
         * LOGIN_OUT and VERTIFYINFO below both equal 16, so a handler cannot tell those two
         * messages apart by value, and one switch cannot list both as case labels.
         */
        int LOGIN_OUT = 16; // 登出
        int USERINFO = 8; // 用户信息

        int VERTIFYINFO = 16;

        int COMFIRM = 262;

        int CANCELACCOUNT = 263;

        int CHECKVERSION = 261;

        int CHECKTOKEN = 260;

        int LODEUP_CODE = 806;// 轮循验证码

        int REGISTER_IN = 4; // 注册

        int HOMETABDETAIL = 257;// 首页

        int HOMETABDETAIL2 = 258;

        int LOGIN_IN = 3; // 登陆

        int LOGIN_IN_MSG = 5; // 登陆

        int MSG_GET = 2;// 获取资源信息

        int HOME_EXIT = 1;

        int VERTIFYID = 6;

        int VERTIFYALL = 7;

        int HEADCHANGE = 9;

        int CHANGESEX = 18;

        int CHANGEPHONE = 19;

        int CHANGEPWD = 20;

        int BANNERIMG = 23;

        int GETMAP = 24;

        int HOTAUDIO = 33;

        int HOMETABTITLE = 35;// 导航

        int HANDLER_SECOND = 17; // 倒计时

        int HANDLER_SFZ_INFO = 836;// 用户信息

        int HANDLER_authorizeUser = 837;// 授权登录

        int HANDLER_JUDGE_TOKEN = 838;// 判断token是否有效

        int HANDLER_LATEST_SERVICE = 822;//判断服务列表是否需要更新

        int HANDLER_APP_SERVICE_LIST = 872;//服务列表请求成功

        int HANDLER_LEGAL_PERUSER_INFO = 16410;// 用户信息

        int HANDLER_JUDGE_SIGN_1 = 16396;// 判断签约

        int HANDLER_GET_ZZK_TOKEN = 883;// 重新登录获取长验证

        int AQ_HOME_NOTICE = 16412;//社区政务 —— 安全预警

        int HANDLER_MOVE_CAR_STATUS = 881;// 移车情况

        int PARTYALLNUM = 21; // 专家领航

        int PARTYALLLIST = 22; // 专家领航

    }

    /**
     * These are six-digit strings from 100000 to 100004, paired by field name with ERROR_NAME. The
     * explicit public static final modifiers add nothing inside an interface.
     */
    public interface ERROR_CODE {
        public static final String UNKNOWEN_ERROR = "100000"; //未知错误
        public static final String CONNECT_ERROR = "100001"; // 网络连接错误
        public static final String SOCKET_ERROR = "100002";// 服务器地址无法访问
        public static final String TIMEOUT_ERROR = "100003";// 服务器连接超时
        public static final String NET_NOT_CONNECT = "100004";// 网络未连接
    }

    /**
     * Each message shares its field name with a code in ERROR_CODE. EMPTY has no code counterpart.
     */
    public interface ERROR_NAME {
        public static final String UNKNOWEN_ERROR = "超时请重试";
        public static final String CONNECT_ERROR = "提示未连接网络，请先连接网络";
        public static final String SOCKET_ERROR = "服务器地址无法访问！";
        public static final String NET_NOT_CONNECT = "网络未连接，请先连接网络！";
        public static final String TIMEOUT_ERROR = "服务器连接超时，请检查网络！";
        public static final String EMPTY = "暂无该项学习资源！";
    }

    //SharedPreferences数据
    public interface SHAREDPREFERENCES {
        /**
         * Each string is the storage key for one saved value. Changing a value leaves entries
         * written under the old key unread.
         */
        String IDTYPE = "id_type";
        String LOGINTYPE = "loginType";
        String PUSHMSGID = "pushMsgId";
        String TOKEN = "token";
        String NAME = "name";
        String PHONE = "phone";
        String PASSWORD = "password";
        String REMEMBER_PSD_VALUE = "remember_psd";//记住密码
        String USERNAME = "user_name";
        String AUTO_LOGIN_VALUE = "auto_login";//自动登录
        String IS_ADMIN = "is_admin";// 是否管理员
        String HEAD_IMG = "head_img"; // 头像
        String VOLUNTEER = "volunteer";
        String RENZHENG = "renzheng"; // 认证
        String JIFEN = "jifen";
        String WEIDU = "weidu";
        String JINGDU = "jingdu";
        String ROLE = "role";

        String RELOAD = "reload"; // 是否重新加载
        String MAP = "map"; // 定位缓存信息

        /*
            个人测试环境开关配置  是否切换对应的环境
        */
        String TEST_SWITCH_ENVIRONMENT = "test_switch_environment";  //切换环境
        String TEST_SWITCH_HALLFRAGMENT = "test_switch_hallfragment";  //切换首页功能
        String TEST_SWITCH_HTML = "test_switch_html";  //切换HTML
        String TEST_SWITCH_PARTY_COURSE = "test_switch_party_course";  //切换党员网络课程
        String TEST_SWITCH_STUDY = "test_switch_study";  //切换学习资源
        String TEST_SWITCH_PARTY_AREA_COMMENT = "test_switch_party_area_comment";  //切换学习测评
        String TEST_SWITCH_MY_ORGANIZATION_METTING = "test_switch_my_organization_metting";  //切换组织生活会、三会一课
        String TEST_SWITCH_PARTY_ARCHIVES = "test_switch_party_archives";  //党员档案
        String TEST_SWITCH_SCAN = "test_switch_scan";  //切换扫一扫
    }

    /**
     * The values 1, 2 and 4 are distinct single bits, so they can be OR-ed together and tested
     * with a bitwise AND.
     */
    public interface SKIP {
        int SCAN = 0x01; // 扫一扫
        int SETTING = 0x02; // 设置
        int VERTIFY = 0x04; // 认证
    }
}
