/*
 * Holds the action strings sent to the SDK backend marketing tracker, mostly as click and success
 * pairs for each login route (game account, ST, Email, FB, GP), plus bind and password-reset
 * outcomes. Several values, such as "init_success", "vs_login_success" and
 * "switch_vs_login_success", are the same strings used in ChannelTrackEventType. PURCHASE is the
 * only value here with the "rs_" prefix.
 */
package com.solrotra.sdk.oversea.na.module.collect;

/**
 * SDK 后台电子营销上报的 action.
 *
 */
public class RSTrackEventType {

    /**
     * Private so the class only serves as a constants holder.
     */
    private RSTrackEventType() {
    }

    //初始化
    public static final String INIT = "init";

    //初始化成功
    public static final String INIT_SUCCESS = "init_success";

    //支付
    public static final String PURCHASE = "rs_purchase";

    //平台登录点击
    public static final String LOGIN = "login";

    //游戏账号登录点击
    public static final String VS_LOGIN = "vs_login";

    //游戏账号登录成功
    public static final String VS_LOGIN_SUCCESS = "vs_login_success";

    //切换游戏账号登录成功
    public static final String SWITCH_VS_LOGIN_SUCCESS = "switch_vs_login_success";

    //ST登录点击
    public static final String SL_LOGIN = "sl_login";

    //ST登录成功
    public static final String SL_LOGIN_SUCCESS = "sl_login_success";

    //Email登录点击
    public static final String EMAIL_LOGIN = "email_login";

    //Email登录成功
    public static final String EMAIL_LOGIN_SUCCESS = "email_login_success";

    //Email绑定成功
    public static final String EMAIL_BIND_SUCCESS = "email_bind_success";

    //FB登录点击
    public static final String FB_LOGIN = "fb_login";

    //FB登录成功
    public static final String FB_LOGIN_SUCCESS = "fb_login_success";

    //FB绑定成功
    public static final String FB_BIND_SUCCESS = "fb_bind_success";

    //GP登录点击
    public static final String GP_LOGIN = "gp_login";

    //GP登录成功
    public static final String GP_LOGIN_SUCCESS = "gp_login_success";

    //GP绑定成功
    public static final String GP_BIND_SUCCESS = "gp_bind_success";

    //忘记密码
    public static final String FORGET_PWD = "forget_pwd";

    //忘记密码成功
    public static final String FORGET_PWD_SUCCESS = "forget_pwd_success";
}
