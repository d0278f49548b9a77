/*
 * Keeps the SDK's endpoint addresses as public mutable static strings that start from built-in
 * defaults. applyInitData can overwrite them from the init response. For most fields the server
 * value replaces the default only when it is non-empty, so a partial response updates just the
 * addresses it carries. The fields are plain statics, so anyone who copies a value before
 * applyInitData runs keeps the default in that copy, and later reads see the latest assignment.
 */
package com.solrotra.sdk.oversea.na.framework.model.http;

import android.text.TextUtils;

import com.solrotra.sdk.oversea.na.module.init.entity.ApiData;
import com.solrotra.sdk.oversea.na.module.init.entity.ApiLog;
import com.solrotra.sdk.oversea.na.module.init.entity.ApiPay;
import com.solrotra.sdk.oversea.na.module.init.entity.ApiUser;
import com.solrotra.sdk.oversea.na.module.init.entity.InitData;

/**
 * Every member is static, so the class acts as one process-wide table of URLs read by all callers.
 */
public class ApiUrls {

    /**
     * 基础URL
     */
    public static String USER_HOST = "https://osuser.gamesdk.example";
    /**
     * applyInitData never assigns the three host bases, so they keep their defaults unless set
     * from elsewhere.
     */
    public static String PAY_HOST = "https://osapppay.gamesdk.example";
    public static String COLLECT_HOST = "https://oscollect.gamesdk.example";

    /**
     * 具体链接
     */
    public static String INIT_URL = "https://sy.gamesdk.example/v1/init/index/";
    /**
     * Updated from the user section last of all, after the web block, using the same keep-if-empty
     * rule.
     */
    public static String TOKEN_URL = "https://sy.gamesdk.example/v1/token/index/";

    /**
     * The defaults end with a slash, but server replacements are stored verbatim, so any trailing
     * slash depends on what init returns.
     */
    public static String REG_URL = "https://sy.gamesdk.example/v1/reg/index/";
    public static String LOGIN_BIND_URL = "https://sy.gamesdk.example/v1/login/bind/";
    public static String LOGIN_SILENT_URL = "https://sy.gamesdk.example/v1/login/silent/";
    public static String BIND_URL = "https://sy.gamesdk.example/v1/bind/index/";
    public static String EMAIL_URL = "https://sy.gamesdk.example/v1/email/index/";
    public static String EMAIL_VERIFY_URL = "https://sy.gamesdk.example/v1/email/verify/";
    public static String BIND_CHANGE_URL = "https://sy.gamesdk.example/v1/bind/change/";
    public static String PWD_URL = "https://sy.gamesdk.example/v1/pwd/index/";

    public static String PWD_EMAIL_URL = "https://sy.gamesdk.example/v1/pwd/email/";
    public static String REG_GENERAL_URL = "https://sy.gamesdk.example/v1/reg/general/";
    /**
     * Replaced from the user section's verify_bind_email value when that value is non-empty.
     */
    public static String BIND_VERIFY_URL = "https://sy.gamesdk.example/bind/v1/verify/index/";


    /**
     * Only CREATE_ORDER_URL can be replaced from the pay section, so ORDER_INFO_URL always keeps
     * its default here.
     */
    public static String CREATE_ORDER_URL = "https://gamepay.gamesdk.example/ch-create-order/";
    public static String ORDER_INFO_URL = "https://gamepay.gamesdk.example/order-info/";


    /**
     * All six collection addresses in this group, plus the two online-data ones, can be replaced
     * from the log section.
     */
    public static String DEVICE_COLLECT_URL = "https://collect.gamesdk.example/v1/device/devicecl/";
    public static String ROLE_ACTION_URL = "https://collect.gamesdk.example/v1/game/roleactioncl/";
    public static String SDK_RUNLOG_URL = "https://collect.gamesdk.example/v1/sdkrunlog/runlogcl/";
    public static String SDK_ERRORLOG_URL = "https://collect.gamesdk.example/v1/sdkrunLog/errorlogcl/";
    public static String ENTER_GAME_URL = "https://collect.gamesdk.example/v1/userentergame/enter/";
    public static String TWO_DAY_LOGIN_URL = "https://collect.gamesdk.example/v1/twodaylogindata/cl/";


    /**
     * These and the help and gift page addresses below are taken from the init web block.
     */
    public static String USER_AGREEMENT_URL = "http://ostsource.gamesdk.example/terms/terms.html";

    public static String USER_PROTOCOL_URL = "https://sy.gamesdk.example/protocol/index.html?app_id=YOUR_APP_ID&cch_id=101&language=en&type=user";
    public static String PRIVATE_PROTOCOL_URL = "https://sy.gamesdk.example/protocol/index.html?app_id=YOUR_APP_ID&cch_id=101&language=en&type=private";


    public static String KF_URL = "https://osuser.gamesdk.example/os_serve/html/sersdk/k_service.html";
    public static String KF_DIALOG_URL = "http://osuser.gamesdk.example/os_serve/html/serside/k_service.html";

    public static String GIFT_URL = "https://activity.gamesite.example/html/gift/gift.html";

    /**
     * 翻译
     */
    public static String TRANSLATE_URL = "https://translation.googleapis.com/language/translate/v2";
    /**
     * applyInitData leaves the three translation addresses untouched.
     */
    public static String DETECT_URL = "https://translation.googleapis.com/language/translate/v2/detect";
    public static String LANGUAGES_URL = "https://translation.googleapis.com/language/translate/v2/languages";

    /**
     * 渠道登陆
     */
    public static String CHANNEL_LOGIN_URL = "https://sy.gamesdk.example/v1/channel/login/";

    /**
     * 时间戳接口
     */
    public static String TIMESTAMP_URL = "http://sy.gamesdk.example/v1/platform/mtime/";

    /**
     * 在线时长数据
     */
    public static String ONLINE_DATA_URL = "https://collect.gamesdk.example/v1/onlinedata/index/";
    /**
     * Replaced from the log section's getOnline_hole_data value.
     */
    public static String ONLINE_HOLD_URL = "https://collect.gamesdk.example/v1/onlinedata/hold/";

    /**
     * 语言接口
     */
    public static String LANG_LIST_URL = "https://sy.gamesdk.example/v1/platform/lang-list/";

    /**
     * 更新URL
     */
    public static void applyInitData(InitData entity) {
        // entity must be non-null because getApi is called on it directly. When the api section is
        // null nothing changes, including the web and token addresses, since those steps sit
        // inside this block.
        ApiData apiData = entity.getApi();
        if (apiData != null) {
            ApiUser apiUser = apiData.getUser();
            if (apiUser != null) {
                String regUrl = apiUser.getAcount_reg();
                // Pattern used for each field below: TextUtils.isEmpty treats null and an empty
                // string alike, so either result keeps the current REG_URL, and any other value
                // replaces it.
                REG_URL = TextUtils.isEmpty(regUrl) ? REG_URL : regUrl;
                String loginUrl = apiUser.getLogin();
                // The server's login value is stored in LOGIN_BIND_URL; there is no separate plain
                // login field to update.
                LOGIN_BIND_URL = TextUtils.isEmpty(loginUrl) ? LOGIN_BIND_URL : loginUrl;
                String bindUrl = apiUser.getBind_info();
                BIND_URL = TextUtils.isEmpty(bindUrl) ? BIND_URL : bindUrl;

                String emailUrl = apiUser.getSend_email();
                EMAIL_URL = TextUtils.isEmpty(emailUrl) ? EMAIL_URL : emailUrl;
                String emailVerifyUrl = apiUser.getValid_email();
                EMAIL_VERIFY_URL = TextUtils.isEmpty(emailVerifyUrl) ? EMAIL_VERIFY_URL : emailVerifyUrl;
                String bindChangeUrl = apiUser.getChange_bind();
                BIND_CHANGE_URL = TextUtils.isEmpty(bindChangeUrl) ? BIND_CHANGE_URL : bindChangeUrl;
                String pwdUrl = apiUser.getChange_pwd();
                PWD_URL = TextUtils.isEmpty(pwdUrl) ? PWD_URL : pwdUrl;

                String loginSilentUrl = apiUser.getSilent_login();
                LOGIN_SILENT_URL = TextUtils.isEmpty(loginSilentUrl) ? LOGIN_SILENT_URL : loginSilentUrl;
                String bindVerifyUrl = apiUser.getVerify_bind_email();
                BIND_VERIFY_URL = TextUtils.isEmpty(bindVerifyUrl) ? BIND_VERIFY_URL : bindVerifyUrl;

                String pwdForUrl = apiUser.getChange_pwd_email();
                // Replaced from getChange_pwd_email when non-empty, separately from PWD_URL above.
                PWD_EMAIL_URL = TextUtils.isEmpty(pwdForUrl) ? PWD_EMAIL_URL : pwdForUrl;

                String registerUrl = apiUser.getGeneral_reg();
                REG_GENERAL_URL = TextUtils.isEmpty(registerUrl) ? REG_GENERAL_URL : registerUrl;

                String channelLoginUrl = apiUser.getChannel_login();
                CHANNEL_LOGIN_URL = TextUtils.isEmpty(channelLoginUrl) ? CHANNEL_LOGIN_URL : channelLoginUrl;
                String timestampUrl = apiUser.getTimestamp();
                TIMESTAMP_URL = TextUtils.isEmpty(timestampUrl) ? TIMESTAMP_URL : timestampUrl;
            }

            // A missing pay section simply skips this step and leaves the order address at its
            // current value.
            ApiPay apiPay = apiData.getPay();
            if (apiPay != null) {
                String payUrl = apiPay.getCreate_order();
                CREATE_ORDER_URL = TextUtils.isEmpty(payUrl) ? CREATE_ORDER_URL : payUrl;
            }
            ApiLog apiLog = apiData.getLog();
            // A missing log section leaves every collection and online-data address as it was.
            if (apiLog != null) {
                String deviceLogUrl = apiLog.getDevice_log();
                DEVICE_COLLECT_URL = TextUtils.isEmpty(deviceLogUrl) ? DEVICE_COLLECT_URL : deviceLogUrl;
                String sdkRunLogUrl = apiLog.getSdkrun_log();
                SDK_RUNLOG_URL = TextUtils.isEmpty(sdkRunLogUrl) ? SDK_RUNLOG_URL : sdkRunLogUrl;
                String errorLogUrl = apiLog.getSdkerror_log();
                SDK_ERRORLOG_URL = TextUtils.isEmpty(errorLogUrl) ? SDK_ERRORLOG_URL : errorLogUrl;
                String roleLogUrl = apiLog.getRole_log();
                ROLE_ACTION_URL = TextUtils.isEmpty(roleLogUrl) ? ROLE_ACTION_URL : roleLogUrl;

                String gameLogUrl = apiLog.getEnter_game_log();
                ENTER_GAME_URL = TextUtils.isEmpty(gameLogUrl) ? ENTER_GAME_URL : gameLogUrl;
                String twoDayLoginUrl = apiLog.getTwoday_login_data();
                TWO_DAY_LOGIN_URL = TextUtils.isEmpty(twoDayLoginUrl) ? TWO_DAY_LOGIN_URL : twoDayLoginUrl;
                String onLineUrl = apiLog.getOnline_data();
                ONLINE_DATA_URL = TextUtils.isEmpty(onLineUrl) ? ONLINE_DATA_URL : onLineUrl;
                String onLineHoleUrl = apiLog.getOnline_hole_data();
                ONLINE_HOLD_URL = TextUtils.isEmpty(onLineHoleUrl) ? ONLINE_HOLD_URL : onLineHoleUrl;
            }


            // Read from the top-level entity, but reached only when the api section is present.
            if (entity.getWeb() != null) {
                USER_AGREEMENT_URL = entity.getWeb().getUser_agreement();
                USER_PROTOCOL_URL = entity.getWeb().getUser_protocol();
                PRIVATE_PROTOCOL_URL = entity.getWeb().getPrivate_protocol();
                KF_URL = entity.getWeb().getKf();
                KF_DIALOG_URL = entity.getWeb().getKf_dialog();
                GIFT_URL = entity.getWeb().getGift();
            }

            // The user section is checked a second time so the token address is updated after the
            // web block, under the same keep-if-empty rule.
            if (apiUser != null) {
                String tokenUrl = apiUser.getToken();
                TOKEN_URL = TextUtils.isEmpty(tokenUrl) ? TOKEN_URL : tokenUrl;
            }

        }
    }

}
