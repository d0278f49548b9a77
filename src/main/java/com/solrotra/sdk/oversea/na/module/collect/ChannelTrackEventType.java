/*
 * Holds the event type strings reported to the channel backend for SDK milestones such as init,
 * login, payment, role creation and level up. EVENT_TYPE_LEVEL_PREFIX is only a stem, not a full
 * type.
 */
package com.solrotra.sdk.oversea.na.module.collect;

/**
 * SDK 后台渠道上报的 event type.
 *
 */
public class ChannelTrackEventType {

    /**
     * Private so this constants holder is never instantiated.
     */
    private ChannelTrackEventType() {
    }

    //初始化成功
    public static final String EVENT_TYPE_INIT_SUCCESS = "init_success";

    //登录成功
    public static final String EVENT_TYPE_LOGIN_SUCCESS = "login_success";

    //游戏账号登录成功
    public static final String EVENT_TYPE_VS_LOGIN_SUCCESS = "vs_login_success";

    //游戏点击切换账户-登录成功
    public static final String EVENT_TYPE_SWITCH_VS_LOGIN_SUCCESS = "switch_vs_login_success";

    //支付成功
    public static final String EVENT_TYPE_PAY_SUCCESS = "pay_success";

    //游戏中创建角色
    public static final String EVENT_TYPE_ROLE_CREATE = "Create_Role";

    //用户等级信息 前缀，等级需要动态添加
    public static final String EVENT_TYPE_LEVEL_PREFIX = "level_";

    //用户角色升级
    public static final String EVENT_TYPE_LEVEL_UP = "Level_Up";
}
