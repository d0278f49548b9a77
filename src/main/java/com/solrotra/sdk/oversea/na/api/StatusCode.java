/*
 * Integer status code constants, all with distinct values. They are grouped by thousands: 1xxx for
 * init, exit and permissions; 2xxx for login, switching, binding and logout; 3xxx for sharing;
 * 5xxx for payment; 6xxx for board events; and 8xxx for password reset. HTTP-style 200, 210, 400
 * and 500 sit alongside them.
 */
package com.solrotra.sdk.oversea.na.api;

public class StatusCode {
    public final static int HTTP_CLIENT_ERROR                    = 400;           //http 请求参数配置错误
    public final static int HTTP_SERVER_ERROR                    = 500;           //http 服务端异常
    public final static int HTTP_SUCCESS                         = 200;           //http 成功
    /**
     * Together with HTTP_SUCCESS, this bounds the delivery-success range from 200 up to 210.
     */
    public final static int HTTP_PAY_NOTIFY_SUCCESS_MAX          = 210;          //http通知服务器发货成功结果范围最大值

    public final static int SDK_INIT_SUCCESS                     = 1001;         //sdk初始化成功
    public final static int SDK_INIT_FAIL                        = 1002;         //sdk初始化失败
    public final static int SDK_EXIT_SUCCESS                     = 1003;         //sdk退出成功

    /**
     * Placed between the init/exit codes and the permission codes so that 1001 to 1006 stays
     * contiguous.
     */
    public final static int SDK_NOT_INIT                         = 1004;         //sdk未经初始化

    public final static int SDK_REQUEST_PERMISSION_SUCCESS       = 1005;         //请求权限成功
    public final static int SDK_REQUEST_PERMISSION_DENY          = 1006;         //请求权限失败

    public final static int SDK_LOGIN_SUCCESS                    = 2001;         //用户登陆成功
    public final static int SDK_LOGIN_FAIL                       = 2002;         //用户登陆失败
    public final static int SDK_LOGIN_CANCEL                     = 2003;         //玩家取消登陆


    public final static int SDK_SWITCH_ACCOUNT_SUCCESS           = 2004;         //账号切换成功
    public final static int SDK_SWITCH_ACCOUNT_FAIL              = 2005;         //账号切换失败
    public final static int SDK_SWITCH_ACCOUNT_CANCEL            = 2006;         //账号切换取消

    public final static int SDK_ACCOUNT_BIND_SUCCESS             = 2007;         //账号绑定成功
    public final static int SDK_ACCOUNT_BIND_FAILED              = 2008;         //账号绑定失败
    public final static int SDK_ACCOUNT_BIND_CANCEL              = 2009;         //账号绑定取消

    /**
     * Logout takes 2010, right after the bind codes, so 2001 to 2010 has no gaps.
     */
    public final static int SDK_LOGOUT                           = 2010; //退出登录


    /**
     * Payment codes are declared before the sharing codes even though 5xxx is numerically higher;
     * their order in the file carries no meaning.
     */
    public final static int SDK_PAY_SUCCESS                      = 5001;         //支付成功
    public final static int SDK_PAY_FAIL                         = 5002;         //支付失败
    public final static int SDK_PAY_CANCEL                       = 5003;         //支付取消
    public final static int SDK_PAY_OPERATE_BUSY                 = 5004;         //操作太频繁
    public final static int SDK_PAY_VERIFY_FAILED                = 5005;         //交易状态凭证校验失败
    public final static int SDK_PAY_CONSUME_FAILED               = 5006;         //消耗订单失败
    /**
     * 5005 to 5007 cover failures after the purchase itself: receipt verification, consuming the
     * order, and notifying the server to deliver.
     */
    public final static int SDK_PAY_NOTIFY_DELIVERY_FAILED       = 5007;         //通知服务器发货失败

    public final static int SDK_SHARE_SUCCESS                    = 3001;         //分享成功
    public final static int SDK_SHARE_FAILED                     = 3002;         //分享失败
    public final static int SDK_SHARE_CANCEL                     = 3003;         //取消分享


    /**
     * 3004 and 3005 report that a required app is missing, which is different from a failed share.
     */
    public final static int SDK_SHARE_NEED_INSTALL_FACEBOOK_APP  = 3004;         //需要安装facebook app
    public final static int SDK_SHARE_NEED_INSTALL_LINE_APP      = 3005;         //需要安装line app


    /**
     * Password reset uses 8xxx; no 4xxx or 7xxx codes are defined.
     */
    public final static int SDK_RESET_PASSWORD_SUCCESS           = 8001;         //重置密码成功
    public final static int SDK_RESET_PASSWORD_FAIL              = 8002;         //重置密码失败

    //Naver BBS event
    public final static int SDK_BBS_NAVER_JOINED                 = 6001;         //Naver 账号加入成功
    /**
     * The board codes 6001 to 6007 are single events, not success/failure pairs; 6006 and 6007
     * cover screenshots and the end of a video.
     */
    public final static int SDK_BBS_NAVER_POSTED_ARTICLE         = 6002;         //Naver 发帖成功
    public final static int SDK_BBS_NAVER_POSTED_COMMENT         = 6003;         //Naver 评论成功
    public final static int SDK_BBS_NAVER_SDK_START              = 6004;         //Naver SDK start
    public final static int SDK_BBS_NAVER_SDK_STOP               = 6005;         //Naver SDK stop
    public final static int SDK_BBS_NAVER_SCREEN_SHOT            = 6006;         //当Naver 开启设置截图时，截图回调
    public final static int SDK_BBS_NAVER_VIDEO_FINISH           = 6007;         //当Naver 视频结束时 回调

}
