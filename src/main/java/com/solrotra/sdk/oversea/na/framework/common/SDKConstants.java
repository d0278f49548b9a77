/*
 * Holds the string keys, asset paths, default values and numeric codes shared across the SDK.
 * Nothing here has behaviour; every member is static, and all but the last four are final. Several
 * strings appear under more than one name, such as "app_id", "app_key", "token" and "uinfo". Any
 * two constants with the same value address the same preference entry or request parameter.
 * PrefStore reads and writes preferences with DATA_INIT and with SDK_, CONFIG_, USER_, ROLEINFO_
 * and OTHERSDK_ keys.
 */
package com.solrotra.sdk.oversea.na.framework.common;

import java.io.File;

/**
 * Hardcoded constants
 *
 */
public class SDKConstants {

    /**
     * Channel identifiers are upper-case strings, so an equals comparison against them is
     * case-sensitive.
     */
    public final static String CHANNEL_FACEBOOK = "FACEBOOK";
    public final static String CHANNEL_LINE = "LINE";
    public final static String CHANNEL_NAVER = "NAVER";
    public final static String CHANNEL_GOOGLE = "GOOGLE";
    public final static String CHANNEL_SAMSUNG = "SAMSUNG";
    public final static String CHANNEL_XIAOMI = "XIAOMI";
    public final static String CHANNEL_LIVEOPS = "LIVEOPS";
    public final static String CHANNEL_APPSFLYER = "APPSFLYER";

    public final static String DATA_PREF = "rastar_na_pref";
    public static final String DATA_FIRST_INSTALL = "rastar_first_install";
    /**
     * Key under which PrefStore.setDataInit stores the init payload; SDK_CACHED_INIT_DATA is a
     * different key.
     */
    public static final String DATA_INIT = "data_init";                 // 存储初始化数据字段名

    /**
     * Asset subfolder name that prefixes each of the four paths below.
     */
    public static final String RSDK_ASSETS_RES_FOLDER = "rsdk";

    /**
     * Built with File.separator, which is "/" on Android, so this resolves to
     * "rsdk/rastar_na_channel_config.json". The next three paths follow the same pattern with
     * their own file names.
     */
    public static final String CHANNEL_CONFIG_FILE_NAME = RSDK_ASSETS_RES_FOLDER + File.separator + "rastar_na_channel_config.json";
    public final static String CONFIG_FILE_NAME = RSDK_ASSETS_RES_FOLDER + File.separator + "rastar_na_config.ini";
    public final static String DATA_DEFAULT_FILE_NAME = RSDK_ASSETS_RES_FOLDER + File.separator + "rastar_default_init_data.json";
    public final static String REPORT_LEVEL_CONFIG = RSDK_ASSETS_RES_FOLDER + File.separator + "report_level_config.json";

    /**
     * After Java string escaping the regex holds \w*, so the part after "config_" may be any run
     * of letters, digits or underscores, including none. Both "rsdk_channel_config_google.xml" and
     * "rsdk_channel_config_.xml" match.
     */
    public final static String SDK_CHANNEL_CONFIG_FILE_REGULAR_EXPRESSION = "rsdk_channel_config_\\w*.xml";

    public final static String SDK_FLOAT_SWITCH = "sdk_float_switch";
    public final static String SDK_SELF_LOGIN = "sdk_self_login";

    /**
     * SDK_DEVICE_MAC, SDK_DEVICE_IMEI, SDK_VER and SDK_RUN_ID from this group also serve as
     * preference keys in PrefStore.
     */
    public final static String SDK_NET = "net";//网络类型
    public final static String SDK_HPI = "hpi";//分辨率
    public final static String SDK_OS = "os";//系统
    public final static String SDK_OS_VER = "os_ver";//系统版本
    public final static String SDK_DEVICE_BRAND = "device_brand";
    public final static String SDK_DEVICE_MODEL = "device_model";//设备型号
    public final static String SDK_DEVICE_IMEI = "device_imei";//手机串号
    public final static String SDK_DEVICE_MAC = "device_mac";//mac地址
    public final static String SDK_PACKAGE_NAME = "package_name";//包名
    public final static String SDK_WPI = "wpi";//wifi地址
    public final static String SDK_VER = "sdkversion";//sdk版本
    public final static String SDK_ACTION = "action"; //接口
    public final static String SDK_RUN_ID = "run_id";//run_id
    public final static String SDK_CACHED_INIT_DATA = "sdk_cached_init_data"; // 缓存的初始化数据
    public final static String SDK_ROLE_INFO = "role_info"; // 角色信息
    /**
     * PrefStore pairs this key with a getter that defaults to true when the key is absent.
     */
    public final static String SDK_INIT_FIRSTTIME = "sdk_init_firsttime"; // 首次初始化
    public final static String SDK_ID = "sdk_id"; // sdk id
    public final static String SDK_SPECIAL = "sdk_special";
    public static final String SDK_ERROR_MSG = "error_msg";
    /**
     * Key for the visitor flag, which PrefStore stores as a boolean rather than a string.
     */
    public static final String SDK_VISTIOR = "sdk_boolean_visitor"; // 是否是游客

    /**
     * These strings reappear as PARAM_APP_ID, PARAM_CCH_ID, PARAM_MD_ID and the GAME_ constants,
     * so all of them name one stored entry.
     */
    public static final String CONFIG_APP_ID = "app_id";
    public static final String CONFIG_CCH_ID = "cch_id";
    public static final String CONFIG_MD_ID = "md_id";
    public static final String CONFIG_APP_KEY = "app_key";

    public static final String CONFIG_SDK_VERSION = "sdk_version"; // sdk版本
    public static final String CONFIG_SDK_STYLE = "sdk_style"; // sdk样式
    public static final String CONFIG_SDK_INIT_URL = "init_url"; // 初始化链接
    /**
     * These configuration keys are camelCase, unlike the snake_case keys around them, and lookups
     * must use exactly this spelling and case.
     */
    public static final String CONFIG_SDK_AUTO_LOGIN = "autoLogin";
    public static final String CONFIG_SDK_AUTO_SHOW_FLOW_BALL = "autoShowFlowBall";
    public static final String CONFIG_SDK_AUTO_SHOW_LOGIN_AGREEMENT = "autoShowLoinAgreement";
    public static final String CONFIG_SDK_IS_HK_STYPE = "isHKType";//是否使用港台风格
    public static final String CONFIG_SDK_DEBUG_SWITCH = "Debug_Switch";//日志开关
    public static final  String CONFIG_SDK_APPFLYER_KEY = "Appflyer_key"; //AppflyerDevKey
    /**
     * Fallback values for configuration; each is a string except the boolean debug default.
     */
    public static final String SDK_APP_CCH_ID_DEFAULT_VALUE = "100";
    public static final String SDK_APP_KEY_DEFAULT_VALUE = "please set you appkey";
    public static final String SDK_APP_MD_ID_DEFAULT_VALUE = "1000";
    public static final String SDK_APP_ID_DEFAULT_VALUE = "10000";
    public static final boolean SDK_DEBUG_STATUS_DEFAULT_VAULE = false;
    public static final String SDK_APP_FLYER_KEY_DEFAULT_VALUE = "";
    public static final String SDK_APP_FLOWAT_STYLE = "1";
    public static final String SDK_APP_IS_HK_STYPE = "0";//是否使用港台风格
    /**
     * Action names: one for init and three for role events (create, enter, level up).
     */
    public final static String ACTION_INIT = "init_action";
    public final static String ACTION_ROLE_CREATE = "create";
    public final static String ACTION_ROLE_ENTER = "enter";
    public final static String ACTION_ROLE_UPGRADE = "up_level";
    public static final String SDK_VERSION_DEFAULT_VALUE = "1.0.0";

    /**
     * SDK_DEBUG_S is the string debug key PrefStore uses; it is distinct from
     * CONFIG_SDK_DEBUG_SWITCH ("Debug_Switch").
     */
    public final static String SDK_DEV = "dev";
    public final static String SDK_DEBUG_S = "debug";

    public static final String USER_ID = "userid"; // 用户ID
    public static final String USER_GAME_ID = "game_id"; // 游戏ID
    public static final String USER_NAME = "username"; // 用户名
    public final static String USER_PASSWORD = "pwd"; // 用户密码
    public final static String USER_VINFO = "bind_vinfo";//登录的第三方 JSON
    /**
     * Same value as PARAM_USER_TOKEN, so the stored token and the token request parameter share
     * one name.
     */
    public final static String USER_TOKEN = "token"; // 用户TOKEN
    public final static String USER_VNAME = "uservname";//绑定的第三方昵称

    public final static String PARAM_RANDOM = "random";
    public final static String PARAM_DEVICE_ID = "device_id";
    public final static String PARAM_ANDROID_ID = "android_id";
    public final static String PARAM_AD_ID = "ad_id";
    public final static String PARAM_APP_DEVICE = "app_device";
    public final static String PARAM_SYS_LANGUAGE = "sys_language";
    public final static String PARAM_TIME_ZONE = "time_zone";
    public final static String PARAM_APP_VER = "app_ver";
    public final static String PARAM_APP_VER_CODE = "app_vercode";
    public final static String PARAM_SDK_VER = "sdk_ver";
    public final static String PARAM_IMEI = "imei";
    public final static String PARAM_MAC = "mac";

    public final static String PARAM_SIGN = "sign";
    public final static String PARAM_TIME_STAMP = "tm";
    public final static String PARAM_LOGIN_TYPE = "type";
    public final static String PARAM_BIND_TYPE = "btype";
    public final static String PARAM_OPEN_ID = "openid";
    public final static String PARAM_ACCESS_TOKEN = "access_token";
    public final static String PARAM_LINK_URI = "link_uri";
    public final static String PARAM_USER_ID = "uid";
    public final static String PARAM_USER_TOKEN = "token";
    /**
     * Shares "uinfo" with the non-final USER_INFO below.
     */
    public final static String PARAM_USER_INFO = "uinfo";
    public final static String PARAM_ID = "id";
    public final static String PARAM_NAME = "name";
    public final static String PARAM_ROLE_ID = "role_id";
    public final static String PARAM_ROLE_NAME = "role_name";
    public final static String PARAM_ROLE_LEVEL = "role_level";
    public final static String PARAM_SERVER_ID = "server_id";
    public final static String PARAM_SERVER_NAME = "server_name";
    public final static String PARAM_APP_ID = "app_id";
    public final static String PARAM_CCH_ID = "cch_id";
    public final static String PARAM_MD_ID = "md_id";
    public final static String PARAM_PAY_OPERATION_MODE = "pay_operation_mode";
    public final static String PARAM_URL = "url";
    public final static String PARAM_ORDER_SUBJECT = "app_subject";
    public final static String PARAM_ORDER_EXTENDS = "app_ext";
    public final static String PARAM_CP_ORDER_ID = "app_order_no";
    public final static String PARAM_ORDER_AMOUNT = "order_amt";
    public final static String PARAM_R_ORDER_NO = "r_order_no";
    public final static String PARAM_VERIFY_CODE = "vcode";
    public final static String PARAM_PRODUCT_NAME = "product_name";
    public final static String PARAM_PRODUCT_ID = "product_id";
    public final static String PARAM_CURRENCY = "currency";

    public static final String PARAM_CCH_LOGIN_DATA = "cch_login_data";
    public static final String PARAM_CCH_PAY_DATA = "cch_pay_data";

    public final static String PARAM_RECEIPT_DATA = "receipt_data";
    public final static String PARAM_RECEIPT_SIGN = "receipt_sign";
    public final static String PARAM_CONSUME_CODE = "consume_code";
    public final static String PARAM_FIRST_NAME = "first_name";
    public final static String PARAM_MIDDLE_NAME = "middle_name";
    public final static String PARAM_LAST_NAME = "last_name";

    /**
     * Error identifiers, one each for init, login, account switch and pay failures.
     */
    public final static String ERROR_INIT = "error_init";//初始化失败
    public final static String ERROR_LOGIN = "error_login";//登陆失败
    public final static String ERROR_SWITCH = "error_switch";//切换失败
    public final static String ERROR_PAY = "error_pay";//请求支付失败


    public final static String CHANNEL_USER_INFO = "channelUserInfo";

    public final static String CHANNEL_CONFIG_CHANNEL_NAME = "channelName";
    public final static String CHANNEL_CONFIG_ONLY_CHANNEL_LOGIN = "onlyChannelLogin";
    public final static String CHANNEL_CONFIG_ONLY_CHANNEL_PAY = "onlyChannelPay";

    public final static String OTHERSDK_REYUN_APPKEY = "reyun_appkey";

    /**
     * Payment modes are the plain ints 0, 1 and 2; no constant here names any other value.
     */
    public static final int PAY_OPERATION_MODE_PRODUCT = 0;
    public static final int PAY_OPERATION_MODE_TEST = 1;
    public static final int PAY_OPERATION_MODE_TEST_FAILURE = 2;

    public static final String RESULT_ACCESS_TOKEN = "accessToken";
    public static final String RESULT_PLATFORM_INFO = "platformInfo";

    /** 开发 网络层*/
    public static final String MODULE_USER = "USER";
    public static final String MODULE_PAY = "PAY";
    public static final String MODULE_BBS = "BBS";
    public static final String MODULE_PUSH= "PUSH";
    public static final String MODULE_TRACK = "TRACK";
    public static final String MODULE_CORE = "CORE";
    public static final String MODULE_SHARE = "SHARE";
    /**
     * A hardcoded version string, independent of SDK_VERSION_DEFAULT_VALUE and of the "3.0.0"
     * fallback in PrefStore.getSdkVersion.
     */
    public static final String RSDK_VERSION ="2.1.4";

    /**
     * PrefStore's role setters use these camelCase keys; requests name the same fields with the
     * snake_case PARAM_ROLE_ and PARAM_SERVER_ constants.
     */
    public static final String ROLEINFO_ROLE_ID = "roleId";
    public static final String ROLEINFO_SERVER_ID = "serverId";
    public static final String ROLEINFO_ROLE_NAME = "roleName";
    public static final String ROLEINFO_ROLE_LEVEL = "roleLevel";
    public static final String ROLEINFO_SERVER_NAME = "serverName";
    public static final String ROLEINFO_PARTYNAME = "partyName";
    public static final String ROLEINFO_BALANCE = "balance";
    public static final String ROLEINFO_VIP = "vip";
    public static final String ROLEINFO_EXTRA = "extra";
    public static final String ROLEINFO_CREATETIME = "createtime";

    /**
     * Same strings as the CONFIG_ app, key, md and cch constants, under game-oriented names.
     */
    public static final String GAME_GID = "app_id";
    public static final String GAME_APPKEY = "app_key";
    public static final String GAME_MD_ID = "md_id";
    public static final String GAME_CCH_ID = "cch_id";

    /**
     * These four are static but not final, so any code can reassign them at run time. Unlike the
     * compile-time constants above, they are not inlined into callers and are read when used.
     */
    public static String USER_INFO = "uinfo";
    public static String OLD_BIND_EMAIL = "old_email";
    public static String APPKEY = "appkey";
    public static String FIRST_INSTALL = "first_install";

}
