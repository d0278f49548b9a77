/*
 * Runs the SDK's user account lifecycle: it picks a login flow, shows the login screen, runs
 * guest, silent and third-party logins, handles the silent Google bind, and saves and loads the
 * account. Each network login first fetches a common token through CommonRequest, then sends a
 * PATCH with that token to a login endpoint. A parsed AccountInfo goes to onLoginSuccess, which
 * stores it in the core's user session, writes it to disk and queues UI and tracking work. Callers
 * get numeric result codes: 2001/2004 success, 2002/2005 failure, 2003/2006 cancel, 2007 bind.
 * init should run first, because spHelper stays null until then.
 */
package com.solrotra.sdk.oversea.na.module.user;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.solrotra.sdk.library.utils.AppUtils;
import com.solrotra.sdk.library.utils.FileUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.SDCardUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;
import com.solrotra.sdk.oversea.na.core.ComponentFactory;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.config.SdkConfig;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManagerImpl;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiHttpClient;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionManager;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.module.common.CommonRequest;
import com.solrotra.sdk.oversea.na.module.floatwindow.FloatWindowManager;
import com.solrotra.sdk.oversea.na.module.init.entity.SDKChannelConfig;
import com.solrotra.sdk.oversea.na.module.pay.analyze.PayAnalyzer;
import com.solrotra.sdk.oversea.na.module.user.activity.RSLoginActivity;
import com.solrotra.sdk.oversea.na.module.user.util.ApiParams;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.module.user.entity.BindInfo;
import com.solrotra.sdk.oversea.na.module.user.entity.UserDetail;
import com.solrotra.sdk.oversea.na.track.TrackManager;
import com.solrotra.sdk.oversea.na.user.RSAbsUser;
import com.solrotra.sdk.oversea.na.user.RSUserManager;

import java.util.Map;

/**
 * 用户管理器
 */
public class UserManager {

    /**
     * Login types. They are sent to the login screen as an extra and passed to onLoginSuccess,
     * where any value other than LOGIN_TYPE_LOGIN makes a welcome dialog appear.
     */
    public static final int LOGIN_TYPE_LOGIN = 1;// 游戏内登录
    public static final int LOGIN_TYPE_SWITCH = 2;// 游戏内切换帐号
    public static final int LOGIN_TYPE_FACEBOOK = 3;// Facebook 登录
    public static final int LOGIN_TYPE_GUEST = 4;// Vs 登录
    public static final int LOGIN_TYPE_SILENT = 5;// Silent 登录

    //bind type
    public static final int BIND_TYPE_GOOGLE = 1;        //google play绑定
    public static final int BIND_TYPE_FACEBOOK = 2;      //facebook绑定
    public static final int BIND_TYPE_EMAIL = 3;         //email绑定
    /**
     * GUEST and SILENT reuse the values 4 and 5 of the matching login types. That lets
     * onLoginSuccess take either kind of constant in one switch and track the same event for both.
     */
    public static final int BIND_TYPE_GUEST = 4;
    public static final int BIND_TYPE_SILENT = 5;

    /**
     * Account type that hasGoogleAccount asks the Android AccountManager for.
     */
    public static final String GOOGLE_PACKAGE = "com.google";

    public static final String LOG_TAG_PREFIX = "userManager : ";
    /**
     * One request code is used both to register the result handler and to start the login
     * activity, so the result is routed back to that handler.
     */
    private static final int REQUEST_CODE_LOGIN_DIALOG = RSCallbackManagerImpl.RequestCodeOffset.RSLoginDialog.toRequestCode();
    private static UserManager instance;
    /**
     * Keeps the login screen from opening twice. It is set when the screen is launched and cleared
     * when a result arrives or the launch throws.
     */
    private boolean loginDialogShowing = false;
    /**
     * Set by init. It receives the results of the flows started by chooseLoginFlow and the cancel
     * results of the login screen.
     */
    public RastarCallback loginCallback;
    /**
     * Null until init runs; while it is null, writeAccountInfo and readAccountInfo skip the
     * preferences step and go straight to external storage.
     */
    private SPHelper spHelper = null;//用于存储帐户信息，游戏卸载时删除。

    /**
     * File name appended to the data path. readAccountInfo falls back to it when the per-package
     * account file does not exist.
     */
    public static final String LEGACY_STORAGE_FILE_SUFFIX = ".rastar_games_account_info_storage";
    /**
     * Relative path of the per-package account file under the shared data path. The %s takes the
     * app package name, so each game writes its own file.
     */
    public static final String ACCOUNT_INFO_FILE_FORMAT = "user/.%s_account_info";

    private UserManager() {
    }

    /**
     * Second check under the class lock: getInstance reads the field without a lock, and this
     * method tests it again inside the lock before creating the instance.
     */
    private static UserManager createInstance() {
        synchronized (UserManager.class) {
            if (instance == null) {
                instance = new UserManager();
            }
        }
        return instance;
    }

    /**
     * Reads the field unlocked and only calls createInstance while it is still null.
     */
    public static UserManager getInstance() {
        return UserManager.instance == null ? createInstance() : UserManager.instance;
    }

    public void init(Activity activity, RastarCallback rastarCallback) {
        // The callback must be stored before any flow runs, since guest and silent results started
        // from chooseLoginFlow are sent to it.
        this.loginCallback = rastarCallback;
        // The preferences file is opened before readAccountInfo, which loads the saved account
        // through it.
        spHelper = new SPHelper("rs_account_data");// 帐号SP文件

        //初始化读取账号数据
        readAccountInfo();
    }

    public void release() {

    }

    /**
     * 选择登陆流程
     */
    public void login(Activity activity) {
        LogUtils.d(LOG_TAG_PREFIX + "userLogin");

        //调用账户接口前先从本地文件中读取一下游戏账户信息
        if (RastarSdkCore.getInstance().getAccountInfo() == null) {
            // Reloads only when the session has no account, so an account already in memory is not
            // replaced by the stored copy.
            readAccountInfo();
        }

        chooseLoginFlow(activity);
    }

    /**
     * 切换账号
     *
     * @param activity
     */
    public void switchAccount(Activity activity) {
        // Logs out through the user manager with the session callback first, then opens the login
        // screen in switch mode. A cancel there reports 2006 when the returned intent carries the
        // switch type.
        LogUtils.d(LOG_TAG_PREFIX + "userSwitchAccount");
        //先退出登录
        RSUserManager.getInstance().logout(RastarSdkCore.getInstance().userSession.callback);
        //弹出登录框
        showLoginDialog(activity, LOGIN_TYPE_SWITCH);
    }

    /**
     * 用户是否有已绑定帐号
     *
     * @return true:已有帐号绑定 false:无帐号绑定（Vs登录也属于无帐号绑定）
     */
    public boolean hasBoundAccount() {
        // True only when the Google Play, email or Facebook binding is set. A missing account,
        // user detail or bind info counts as unbound, so a guest account with no bindings gives
        // false.
        AccountInfo accountInfo = RastarSdkCore.getInstance().getAccountInfo();
        if (accountInfo != null) {
            UserDetail userDetail = accountInfo.getUserDetail();
            if (userDetail != null) {
                BindInfo bindInfo = userDetail.getBind_info();
                return bindInfo != null && (bindInfo.isGoogle_play() || bindInfo.isEmail() || bindInfo.isFace_book());
            }
        }
        return false;
    }

    /**
     * 用户是否绑定帐号
     * @param bindType 2:Google 3:Facebook 4:Email
     * @return true:已有帐号绑定 false:无帐号绑定（Vs登录也属于无帐号绑定）
     */
    public boolean isBound(int bindType){
        // Uses literal numbers rather than the BIND_TYPE constants: 2 checks Google Play, 3
        // Facebook and 4 email. For example isBound(3) returns the Facebook flag, while
        // isBound(1), or any call with missing account data, returns false.
        AccountInfo accountInfo = RastarSdkCore.getInstance().getAccountInfo();
        if (accountInfo != null) {
            UserDetail userDetail = accountInfo.getUserDetail();
            if (userDetail != null) {
                BindInfo bindInfo = userDetail.getBind_info();
                boolean isBound = false;
                if(bindInfo != null){
                    if(2 == bindType){
                        isBound = bindInfo.isGoogle_play();
                    }else if(3 == bindType){
                        isBound = bindInfo.isFace_book();
                    }else if(4 == bindType){
                        isBound = bindInfo.isEmail();
                    }
                }

                return isBound;
            }
        }
        return false;
    }

    /**
     * 选择登陆类型
     */
    private void chooseLoginFlow(Activity activity) {
        // ApiParams decides whether this device has never logged in. That answer and the session
        // config's debugLog flag choose among three flows below.
        boolean isNewInstalled = ApiParams.isNotLoggedIn(activity);
        SdkConfig config = RastarSdkCore.getInstance().getUserSession();

        // New install with debugLog off opens the login screen. New install with debugLog on logs
        // in as guest directly. A device that has logged in before goes to silent login without
        // showing the screen.
        if (isNewInstalled && !config.debugLog) {
            showLoginDialog(activity, LOGIN_TYPE_LOGIN);
        }else if(isNewInstalled){
            // Both flags true: the result is reported as a login (2001 or 2002), and a successful
            // login is followed by the silent Google bind attempt.
            guestLogin(activity, true, true, loginCallback);
        }else {
            silentLogin(activity, true, loginCallback);
        }
    }

    /**
     * 登录界面
     *
     * @param activity
     * @param loginType
     */
    private void showLoginDialog(final Activity activity, final int loginType) {
        // The check of loginDialogShowing and the launch both happen inside the posted Runnable,
        // so the guard and the start of the activity stay together.
        RastarSdkCore.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // A request that arrives while the screen is open does nothing, and its loginType
                // is dropped.
                if (!loginDialogShowing) {
                    loginDialogShowing = true;
                    // The handler is registered before the activity starts so that a result for
                    // REQUEST_CODE_LOGIN_DIALOG has a receiver. It returns true for every result
                    // code.
                    RSCallbackManager.getInstance().registerCallbackImpl(REQUEST_CODE_LOGIN_DIALOG, new RSCallbackManagerImpl.Callback() {
                        @Override
                        public boolean onActivityResult(int resultCode, Intent data) {
                            switch (resultCode) {
                                case Activity.RESULT_CANCELED:// 用户点击返回
                                    // With no result intent, the cancel counts as a login.
                                    // Otherwise the echoed extra decides, defaulting to
                                    // LOGIN_TYPE_LOGIN. Example: the extra holds 2 (switch), so
                                    // isLogin is false and the code sent is 2006 with the switch
                                    // message.
                                    boolean isLogin = data == null || LOGIN_TYPE_LOGIN == data.getIntExtra("extra_login_dialog_type", LOGIN_TYPE_LOGIN);
                                    String result = isLogin ? "login account user canceled" : "switch account user canceled.";
                                    LogUtils.d(result);

                                    //显示悬浮球
                                    FloatWindowManager.getInstance().showFlowBall();

                                    // The cancel goes to loginCallback, the one set in init, not
                                    // to a callback passed to the login methods.
                                    loginCallback.onResult(new RastarResult(isLogin ? 2003 : 2006, null, result));
                                    break;
                                // Other result codes send nothing to loginCallback from this
                                // handler; only the guard below is reset.
                                default:
                                    break;
                            }
                            // Cleared for every result code, so the screen can be opened again.
                            loginDialogShowing = false;
                            return true;
                        }
                    });

                    try {
                        Intent intent = new Intent(activity, RSLoginActivity.class);
                        // The type travels as an extra so that the screen, and the cancel handler
                        // above through the returned intent, can tell a login from a switch.
                        intent.putExtra("extra_login_dialog_type", loginType);
                        activity.startActivityForResult(intent, REQUEST_CODE_LOGIN_DIALOG);
                        // Passing 0 for both animations opens the screen with no transition.
                        activity.overridePendingTransition(0, 0);
                    } catch (Exception e) {
                        // A failed launch resets the guard so a later call can retry. The
                        // registered handler stays in place, and loginCallback receives nothing
                        // for this attempt.
                        loginDialogShowing = false;
                    }
                }
            }
        });
    }

    /**
     * VS登录
     *
     * @param isLogin true--登录，false--切换
     */
    public void guestLogin(final Activity activity, final boolean isLogin, final boolean loginVsAfter, final RastarCallback callback) {
        // 请求common token
        CommonRequest.request(new ApiCallback() {
            // Step one of the guest flow. A token response with code 200 leads to the registration
            // PATCH. Any other code, or a transport failure in onFailure below, ends the flow with
            // 2002 for a login or 2005 for a switch.
            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                // 获取common token接口状态码为200为成功
                if (200 == responseData.getCode()) {
                    // The common token goes into the base parameters of the guest registration
                    // request sent to REG_URL.
                    String commonToken = responseData.getData();

                    // Vs登录或切换的网络请求
                    ApiHttpClient.getInstance().patch(ApiUrls.REG_URL,
                            ApiParams.buildBaseParams(commonToken), new ApiCallback() {

                                @Override
                                public void onSuccess(int i, ResponseData responseData) {
                                    // Success needs both code 200 and an account that
                                    // AccountInfoParser can build. If either is missing, control
                                    // falls through to the failure report below, which carries the
                                    // server message.
                                    if (200 == responseData.getCode()) {
                                        AccountInfo accountInfo = AccountInfoParser.parseAccountInfo(responseData);
                                        if (accountInfo != null) {
                                            // isSwitch is the inverse of isLogin, so
                                            // onLoginSuccess tracks switch_vs_login_success for a
                                            // switch and vs_login_success for a login.
                                            onLoginSuccess(activity, accountInfo, LOGIN_TYPE_GUEST, !isLogin);

                                            // 打印登录结果日志
                                            String successLog = isLogin ? "Login account with guest successfully." : "Switch account with guest successfully.";
                                            LogUtils.d(LOG_TAG_PREFIX + successLog);

                                            // 回调登录结果
                                            if (callback != null) {
                                                // The account is converted by
                                                // ApiParams.toUserResultJson and sent as the result
                                                // data, with code 2001 for a login and 2004 for a
                                                // switch.
                                                callback.onResult(new RastarResult(isLogin ? 2001 : 2004, ApiParams.toUserResultJson(accountInfo), successLog));
                                            }

                                            //进行静默谷歌帐号绑定
                                            if (loginVsAfter) {
                                                // Only the guest flow tries the Google bind
                                                // afterwards, and only when loginVsAfter is set. It
                                                // runs after the caller has been given the login
                                                // result.
                                                LogUtils.d(LOG_TAG_PREFIX + "do silent bind google account flow.");
                                                silentBindGoogle(activity);
                                            }
                                            // Returning here skips the failure report that
                                            // follows.
                                            return;
                                        }
                                    }

                                    //网络请求返回失败
                                    String errorLog = (isLogin ? "Login account with guest failed: " : "Switch account with guest failed: ") + responseData.getMsg();
                                    LogUtils.d(LOG_TAG_PREFIX + errorLog);

                                    if (callback != null) {
                                        callback.onResult(new RastarResult(isLogin ? 2002 : 2005, null, errorLog));
                                    }
                                }

                                @Override
                                public void onFailure(Throwable throwable) {
                                    //网络请求出现异常
                                    String errorLog = (isLogin ? "Login account with failed. exception ->" : "Switch account with failed. exception -> ") + throwable.toString();
                                    LogUtils.d(LOG_TAG_PREFIX + errorLog);

                                    if (callback != null) {
                                        callback.onResult(new RastarResult(isLogin ? 2002 : 2005, null, errorLog));
                                    }
                                }

                                @Override
                                public void onStart() {

                                }

                            });
                } else {
                    // common_token 返回失败（status_code为非200）
                    String errorLog = isLogin ? "Login account with guest failed: Get common token failed" : "Switch account with guest failed: Get common token failed.";
                    LogUtils.d(LOG_TAG_PREFIX + errorLog);

                    if (callback != null) {
                        callback.onResult(new RastarResult(isLogin ? 2002 : 2005, null, errorLog));
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                //获取common_token出现网络异常
                String errorLog = (isLogin ? "Login account with failed. exception ->" : "Switch account with failed. exception -> ") + throwable.toString();
                LogUtils.d(LOG_TAG_PREFIX + errorLog);

                if (callback != null) {
                    callback.onResult(new RastarResult(isLogin ? 2002 : 2005, null, errorLog));
                }
            }

            @Override
            public void onStart() {
            }

        });
    }

    /**
     * 静默登录
     *
     * @param isLogin true--登录，false--切换
     */
    public void silentLogin(final Activity activity, final boolean isLogin, final RastarCallback callback) {
        // 请求common token
        CommonRequest.request(new ApiCallback() {
            // Same two-step shape as guestLogin, but the second PATCH goes to the silent-login URL
            // with parameters from ApiParams.buildUserParams. Success is tracked as
            // LOGIN_TYPE_SILENT, and no Google bind follows.
            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                // 获取common token接口状态码为200为成功
                if (200 == responseData.getCode()) {
                    String commonToken = responseData.getData();

                    // 静默登录或切换的网络请求
                    ApiHttpClient.getInstance().patch(ApiUrls.LOGIN_SILENT_URL,
                            ApiParams.buildUserParams(commonToken), new ApiCallback() {

                                @Override
                                public void onSuccess(int i, ResponseData responseData) {
                                    if (200 == responseData.getCode()) {
                                        AccountInfo accountInfo = AccountInfoParser.parseAccountInfo(responseData);
                                        if (accountInfo != null) {
                                            // LOGIN_TYPE_SILENT equals BIND_TYPE_SILENT (5), so
                                            // onLoginSuccess tracks sl_login_success, then a
                                            // first-login or login_success event depending on the
                                            // account.
                                            onLoginSuccess(activity, accountInfo, LOGIN_TYPE_SILENT, !isLogin);

                                            // 打印登录结果日志
                                            String successLog = isLogin ? "Login account with silent successfully." : "Switch account with silent successfully.";
                                            LogUtils.d(LOG_TAG_PREFIX + successLog);

                                            // 回调登录结果
                                            if (callback != null) {
                                                callback.onResult(new RastarResult(isLogin ? 2001 : 2004, ApiParams.toUserResultJson(accountInfo), successLog));
                                            }
                                            return;
                                        }
                                    }

                                    //网络请求返回失败
                                    String errorLog = (isLogin ? "Login account with silent failed: " : "Switch account with silent failed: ") + responseData.getMsg();
                                    LogUtils.d(LOG_TAG_PREFIX + errorLog);

                                    if (callback != null) {
                                        callback.onResult(new RastarResult(isLogin ? 2002 : 2005, null, errorLog));
                                    }
                                }

                                @Override
                                public void onFailure(Throwable throwable) {
                                    //网络请求出现异常
                                    String errorLog = (isLogin ? "Login account with silent failed. exception ->" : "Switch account with silent failed. exception -> ") + throwable.toString();
                                    LogUtils.d(LOG_TAG_PREFIX + errorLog);

                                    if (callback != null) {
                                        callback.onResult(new RastarResult(isLogin ? 2002 : 2005, null, errorLog));
                                    }
                                }

                                @Override
                                public void onStart() {

                                }

                            });
                } else {
                    // common_token 返回失败（status_code为非200）
                    String errorLog = isLogin ? "Login account with silent failed: Get common token failed" : "Switch account with silent failed: Get common token failed.";
                    LogUtils.d(LOG_TAG_PREFIX + errorLog);

                    if (callback != null) {
                        callback.onResult(new RastarResult(isLogin ? 2002 : 2005, null, errorLog));
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                //获取common_token出现网络异常
                String errorLog = (isLogin ? "Login account with failed. exception ->" : "Switch account with failed. exception -> ") + throwable.toString();
                LogUtils.d(LOG_TAG_PREFIX + errorLog);

                if (callback != null) {
                    callback.onResult(new RastarResult(isLogin ? 2002 : 2005, null, errorLog));
                }
            }

            @Override
            public void onStart() {
            }

        });
    }


    /**
     * 第三方登录
     *
     * @param loginBundle  第三方登录信息包
     * @param isLogin      true--登录，false--切换
     */
    public void thirdPartyLogin(final Activity activity, final int loginType, final Bundle loginBundle, final boolean isLogin, final RastarCallback callback) {
        // 请求common token
        CommonRequest.request(new ApiCallback() {
            // Here the failing token case is handled first and returns early. The caller receives
            // the localized network-exception resource string instead of the log text.
            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                // common_token 返回失败（status_code为非200）
                if (200 != responseData.getCode()) {
                    String errorLog = isLogin ? "Login account failed: Get common token failed" : "Switch account failed: Get common token failed.";
                    LogUtils.d(errorLog);

                    if (callback != null) {
                        callback.onResult(new RastarResult(isLogin ? 2002 : 2005, null, ResourcesUtils.getString("rastar_sdk_network_exception", activity)));
                    }
                    return;
                }
                String commonToken = responseData.getData();

                // The try covers building the login parameters from loginBundle and starting the
                // request. A JsonSyntaxException raised there is reported as failure with the
                // network-exception string.
                try {
                    // 第三方登录或切换的网络请求
                    ApiHttpClient.getInstance().patch(ApiUrls.LOGIN_BIND_URL,
                            ApiParams.buildLoginParams(loginBundle, commonToken, loginType), new ApiCallback() {

                                @Override
                                public void onSuccess(int i, ResponseData responseData) {
                                    if (200 == responseData.getCode()) {
                                        AccountInfo accountInfo = AccountInfoParser.parseAccountInfo(responseData);
                                        if (accountInfo != null) {
                                            // The login type is mapped through toBindType before
                                            // onLoginSuccess. Example: loginType 3 becomes
                                            // BIND_TYPE_FACEBOOK (2), so fb_login_success is
                                            // tracked. loginType 2 becomes 1, which equals
                                            // LOGIN_TYPE_LOGIN, so no welcome dialog is shown for
                                            // it.
                                            onLoginSuccess(activity, accountInfo, UserManager.toBindType(loginType), !isLogin);

                                            // 打印登录结果日志
                                            String successLog = !TextUtils.isEmpty(responseData.getMsg()) ? responseData.getMsg() : (isLogin ? "Login account successfully." : "Switch account successfully.");
                                            LogUtils.d(successLog);

                                            // 回调登录结果
                                            if (callback != null) {
                                                callback.onResult(new RastarResult(isLogin ? 2001 : 2004, ApiParams.toUserResultJson(accountInfo), successLog));
                                            }
                                            return;
                                        }
                                    }

                                    //网络请求返回失败
                                    String errorLog = !TextUtils.isEmpty(responseData.getMsg()) ? responseData.getMsg() : (isLogin ? "Login account failed." : "Switch account failed.");
                                    // The failure text also prefers the server message, and the
                                    // caller receives that text rather than the localized
                                    // network-exception string used for transport failures.
                                    LogUtils.d(errorLog);

                                    if (callback != null) {
                                        callback.onResult(new RastarResult(isLogin ? 2002 : 2005, null, errorLog));
                                    }
                                }

                                @Override
                                public void onFailure(Throwable throwable) {
                                    //网络请求出现异常
                                    String errorLog = (isLogin ? "Login account failed. exception -> " : "Switch account failed. exception -> ") + throwable.toString();
                                    LogUtils.d(errorLog);

                                    if (callback != null) {
                                        // On a transport failure the caller receives only the
                                        // localized network-exception string; the exception detail
                                        // goes to the log alone.
                                        callback.onResult(new RastarResult(isLogin ? 2002 : 2005, null, ResourcesUtils.getString("rastar_sdk_network_exception", activity)));
                                    }
                                }

                                @Override
                                public void onStart() {

                                }

                            });

                } catch (JsonSyntaxException e) {
                    String errorLog = (isLogin ? "Login account failed. exception -> " : "Switch account failed. exception -> ") + e.toString();
                    LogUtils.d(errorLog);

                    if (callback != null) {
                        callback.onResult(new RastarResult(isLogin ? 2002 : 2005, null, ResourcesUtils.getString("rastar_sdk_network_exception", activity)));
                    }
                }

            }

            @Override
            public void onFailure(Throwable throwable) {
                //网络请求出现异常
                String errorLog = (isLogin ? "Login account failed. exception -> " : "Switch account failed. exception -> ") + throwable.toString();
                LogUtils.d(errorLog);

                if (callback != null) {
                    callback.onResult(new RastarResult(isLogin ? 2002 : 2005, null, ResourcesUtils.getString("rastar_sdk_network_exception", activity)));
                }
            }

            @Override
            public void onStart() {
            }

        });
    }

    /**
     * 静默绑定谷歌账号
     *
     * @param activity 活动对象
     */
    private void silentBindGoogle(Activity activity) {
        // 判断是否有accounts权限
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            // The bind is tried only when GET_ACCOUNTS is already granted. The permission is
            // checked but not requested, so without it the flow logs and ends.
            LogUtils.e("Login Google", "Login Google failed: No GET_ACCOUNTS permission!");
            return;
        }

        // 判断设备是否存在Google帐号
        if (!hasGoogleAccount(activity)) {
            // hasGoogleAccount lists accounts of type com.google; if there are none, the flow ends
            // without contacting the server.
            LogUtils.e("Login Google", "Login Google failed: No Google account in this devices!");
            return;
        }

        // 获取Google组件的user
        final RSAbsUser absUser = (RSAbsUser) ComponentFactory.createComponent("GOOGLE", "USER");

        // The Google user component is looked up from ComponentFactory by name; a null result ends
        // the flow with a log entry.
        if (absUser == null) {
            LogUtils.e("Login Google", "Login Google failed: google login not supported!");
            return;
        } else {
            // The Google login runs inside a posted Runnable, against the core's current activity
            // rather than the activity passed in, with an empty string as its second argument.
            RastarSdkCore.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    absUser.login(RastarSdkCore.getInstance().getCurrentActivity(), "", new RastarCallback() {

                        @Override
                        public void onResult(@NonNull RastarResult result) {
                            // Only code 2001 moves on to the bind request; every other result from
                            // the Google login leaves the switch without further action.
                            switch (result.code) {
                                case 2001:
                                    try {
                                        Gson gson = new Gson();
                                        // The result data is read as a flat JSON object of string
                                        // pairs and copied key by key into a Bundle, which becomes
                                        // the input of ApiParams.buildBindParams together with the
                                        // token and the number 2.
                                        Map<String, String> map = gson.fromJson(result.data, new TypeToken<Map<String, String>>() {
                                        }.getType());
                                        final Bundle bundle = new Bundle();
                                        for (Map.Entry<String, String> entry : map.entrySet()) {
                                            bundle.putString(entry.getKey(), entry.getValue());
                                        }

                                        // 请求common token
                                        CommonRequest.request(new ApiCallback() {
                                            @Override
                                            public void onSuccess(int statusCode, ResponseData responseData) {
                                                String commonToken = responseData.getData();

                                                // 绑定的网络请求
                                                ApiHttpClient.getInstance().patch(ApiUrls.BIND_URL,
                                                        ApiParams.buildBindParams(bundle, commonToken, 2), new ApiCallback() {

                                                            @Override
                                                            public void onSuccess(int i, ResponseData responseData) {
                                                                // On code 200 with a parseable account,
                                                                // onBindSuccess stores it. The type passed is the
                                                                // value 2, which onBindSuccess treats as Google and
                                                                // tracks as gp_bind_success.
                                                                if (200 == responseData.getCode()) {
                                                                    AccountInfo accountInfo = AccountInfoParser.parseAccountInfo(responseData);
                                                                    if (accountInfo != null) {
                                                                        UserManager.getInstance().onBindSuccess(accountInfo, UserManager.BIND_TYPE_FACEBOOK);
                                                                        return;
                                                                    }
                                                                }

                                                                //网络请求返回失败
                                                                LogUtils.d("do silent bind google account fail. msg -> " + responseData.getMsg());

                                                            }

                                                            @Override
                                                            public void onFailure(Throwable throwable) {
                                                                //网络请求出现异常
                                                                LogUtils.d("do silent bind google account fail. exception -> " + throwable.toString());

                                                            }

                                                            @Override
                                                            public void onStart() {

                                                            }

                                                        });

                                            }

                                            @Override
                                            public void onFailure(Throwable throwable) {

                                            }

                                            @Override
                                            public void onStart() {
                                            }

                                        });
                                    } catch (JsonSyntaxException e) {

                                    }
                                    break;
                            }
                        }
                    });

                }
            });
        }
    }

    /**
     * Shared end of every successful login. It enables the float window, stores the account in the
     * session and writes it to disk right away. Dialogs, the float ball, tracking and the core's
     * success notice then run inside a posted Runnable.
     */
    public void onLoginSuccess(Context context, final AccountInfo accountInfo, final int loginType, final boolean isSwitch) {
        RastarSdkCore.getInstance().floatWindowEnabled = true;

        //记录帐户信息
        RastarSdkCore.getInstance().userSession.accountInfo = accountInfo;
        // The session field must be set first because writeAccountInfo serializes the session's
        // account, not the argument.
        getInstance().writeAccountInfo();

        RastarSdkCore.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Only the value 1 skips the welcome dialog. Guest (4), silent (5) and mapped bind
                // types other than 1 show it on the core's current activity.
                if (loginType != LOGIN_TYPE_LOGIN) {
                    WelcomeDialog d = new WelcomeDialog(RastarSdkCore.getInstance().getCurrentActivity(), loginType);
                    d.show();
                }

                // The float ball is shown only when the session's showLoading is set and the
                // channel config is absent or does not limit login to the channel.
                if (RastarSdkCore.getInstance().userSession.showLoading) {
                    SDKChannelConfig channelConfig = RastarSdkCore.getInstance().getChannelConfig();
                    if (channelConfig == null || !channelConfig.isOnlyChannelLogin()) {
                        RastarSDKPoxy.getInstance().showFloatBall();
                    }
                }

                //上报快速缓存的track_event
                TrackManager.getInstance().startTimeTracking();

                //显示FlowBall
                FloatWindowManager.getInstance().showFlowBall();

                //回调登录成功
                RastarSdkCore.getInstance().onLoginSuccess(accountInfo);

                // Scheduled after the core has been told of the login, so the pay check starts
                // once the account is in place.
                PayAnalyzer.getInstance().scheduleCheck();

                // The switch takes bind-type numbers. A guest login returns right after its own
                // events, so the first-login check below never runs for guest logins.
                switch (loginType) {
                    case BIND_TYPE_GOOGLE:
                        TrackManager.getInstance().track("gp_login_success", null);
                        break;
                    case BIND_TYPE_FACEBOOK:
                        TrackManager.getInstance().track("fb_login_success", null);
                        break;
                    case BIND_TYPE_EMAIL:
                        TrackManager.getInstance().track("email_login_success", null);
                        break;
                    case BIND_TYPE_GUEST:
                        if (isSwitch) {
                            TrackManager.getInstance().track("switch_vs_login_success", null);
                            TrackManager.getInstance().trackEventAll("switch_vs_login_success", null);
                        } else {
                            TrackManager.getInstance().track("vs_login_success", null);
                            TrackManager.getInstance().trackEventAll("vs_login_success", null);
                        }
                        return;
                    case BIND_TYPE_SILENT:
                        TrackManager.getInstance().track("sl_login_success", null);
                        break;
                    default:
                        break;
                }

                // isFirstLogin reads the account just stored in the session, so the server's
                // firstLogin field decides: 0 sends vs_login_success to all trackers, and any
                // other value sends login_success.
                if (isFirstLogin()) {
                    TrackManager.getInstance().trackEventAll("vs_login_success", null);
                } else {
                    TrackManager.getInstance().trackEventAll("login_success", null);
                }
            }
        });
    }

    /**
     * 账号信息为空或 firstLogin 为 0 时返回 true
     */
    private boolean isFirstLogin() {
        AccountInfo accountInfo = RastarSdkCore.getInstance().getAccountInfo();
        return accountInfo == null || accountInfo.getFirstLogin() == 0;
    }

    /**
     * Stores and writes the bound account like a login. The posted work tracks the bind by literal
     * number (2 Google, 3 Facebook, 4 email; other values track nothing) and then sends 2007 with
     * the account JSON to the session callback rather than to loginCallback.
     */
    public void onBindSuccess(final AccountInfo accountInfo, final int bindType) {
        LogUtils.d("handle bind success.");
        RastarSdkCore.getInstance().userSession.accountInfo = accountInfo;
        getInstance().writeAccountInfo();
        RastarSdkCore.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (bindType == 2) {
                    LogUtils.d("handle bind success:Google");
                    TrackManager.getInstance().track("gp_bind_success", null);
                } else if (bindType == 3) {
                    LogUtils.d("handle bind success:Facebook");
                    TrackManager.getInstance().track("fb_bind_success", null);
                } else if (bindType == 4) {
                    LogUtils.d("handle bind success:Email");
                    TrackManager.getInstance().track("email_bind_success", null);
                }

                RastarResult result = new RastarResult(2007, ApiParams.toUserResultJson(accountInfo), "bind account success");
                RastarSdkCore.getInstance().userSession.callback.onResult(result);
            }
        });
    }

    /**
     * Saves the session account in two places: in preferences, encoded with encodeSpecial, and,
     * when write permission is granted, in the per-package external file, encoded with
     * encodeLocalInfo. Channels limited to channel login skip both.
     */
    public void writeAccountInfo() {
        SDKChannelConfig channelConfig = RastarSdkCore.getInstance().getChannelConfig();
        if (channelConfig == null || !channelConfig.isOnlyChannelLogin()) {
            //将account信息写入SP文件
            String plainAccountInfo = RastarSdkCore.getInstance().userSession.accountInfo.toString();
            LogUtils.d(LOG_TAG_PREFIX + "writeAccountInfo");
            // The two copies use different encodings, and readAccountInfo decodes each one with
            // the matching decode method.
            String encodeAccountInfo = SDKUtils.encodeSpecial(plainAccountInfo);
            if (spHelper != null) {
                spHelper.put("account_info", encodeAccountInfo);
            }
            //因为权限限制，需要先判断有没有SDCard的写权限。
            if (RSPermissionManager.getInstance().isPermissionGranted(RastarSdkCore.getInstance().getCurrentActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Any exception from the external write is logged and caught here, so a storage
                // failure in this block does not reach the login or bind that called it.
                try {
                    //将帐号信息写到sdcard中，用于卸载时的信息恢复
                    if (SDCardUtils.isSDCardEnable()) {
                        String path = SDCardUtils.getShareDataPath() + String.format(ACCOUNT_INFO_FILE_FORMAT, AppUtils.getAppPackageName());
                        LogUtils.d(LOG_TAG_PREFIX + "filePath -> " + path);
                        // 如果文件存在，则删除再创建
                        FileUtils.createFileByDeleteOldFile(path);
                        // The append flag is false and the old file was deleted just before, so
                        // the file holds only the newest account.
                        if (FileUtils.writeFileFromString(path, SDKUtils.encodeLocalInfo(plainAccountInfo), false, "UTF-8")) {
                            LogUtils.d("Write account info to SDCard success");
                        } else {
                            LogUtils.e("Write account info to SDCard failed");
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e("Write account info to SDCard failed with exception: " + e.getMessage());
                }
            } else {
                LogUtils.w(LOG_TAG_PREFIX + "Write account info to SDCard file failed: No SDCard write permission");
            }
        }
    }

    /**
     * Loads the account into the session. It reads preferences first and returns on success. Only
     * when that copy is missing or unparseable does it read external storage, preferring the
     * per-package file over the legacy one.
     */
    public void readAccountInfo() {
        SDKChannelConfig channelConfig = RastarSdkCore.getInstance().getChannelConfig();
        if (channelConfig == null || !channelConfig.isOnlyChannelLogin()) {

            String rawAccountInfo = null;
            //从SP文件中读取帐号
            if (spHelper != null) {
                String encodeAccountInfo = spHelper.getString("account_info", null);
                if (!TextUtils.isEmpty(encodeAccountInfo)) {
                    // decodeSpecial reverses the encodeSpecial step that writeAccountInfo applies
                    // before storing.
                    rawAccountInfo = SDKUtils.decodeSpecial(encodeAccountInfo);
                }
                if (!TextUtils.isEmpty(rawAccountInfo)) {
                    try {
                        LogUtils.d(LOG_TAG_PREFIX + "Read account info from SP file success");
                        AccountInfo accountInfo = new Gson().fromJson(rawAccountInfo, AccountInfo.class);
                        RastarSdkCore.getInstance().userSession.accountInfo = accountInfo;
                        // Returning here keeps a good preferences copy from being overwritten by
                        // the external file.
                        return;
                    } catch (JsonSyntaxException e) {
                        LogUtils.e(LOG_TAG_PREFIX + "Read account info from SP file failed with exception --> " + e.getLocalizedMessage());
                    }
                }
            }

            //如果SP文件中读取帐号失败，从SDCard文件中读取帐号
            if (Build.VERSION.SDK_INT < 16 || RSPermissionManager.getInstance().isPermissionGranted(RastarSdkCore.getInstance().getCurrentActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // Below API 16 the read permission is not checked; from 16 on,
                // READ_EXTERNAL_STORAGE must already be granted, or the read is skipped with a
                // warning.
                try {
                    if (SDCardUtils.isSDCardEnable()) {
                        String path, encodeAccountInfo;
                        // Built the same way as the path in writeAccountInfo, so a copy written
                        // there is found here even after the preferences file has been removed.
                        String filePath = SDCardUtils.getShareDataPath() + String.format(ACCOUNT_INFO_FILE_FORMAT, AppUtils.getAppPackageName());
                        if (FileUtils.isFileExists(filePath)) {
                            path = filePath;
                            LogUtils.d("path == " + path);
                            encodeAccountInfo = FileUtils.readFile2String(path, "UTF-8");
                        } else {
                            // 兼容旧版本的account存储
                            String legacyFilePath = SDCardUtils.getDataPath() + LEGACY_STORAGE_FILE_SUFFIX;
                            // The legacy file sits under the data path, not the shared data path,
                            // and is read without an existence check. Errors from that read are
                            // caught by the outer catch.
                            path = legacyFilePath;
                            LogUtils.d("path == " + path);
                            encodeAccountInfo = FileUtils.readFile2String(path, "UTF-8");
                        }
                        if (!TextUtils.isEmpty(encodeAccountInfo)) {
                            // decodeLocalInfo reverses the encodeLocalInfo step used for the
                            // external file.
                            rawAccountInfo = SDKUtils.decodeLocalInfo(encodeAccountInfo);
                        }
                        if (!TextUtils.isEmpty(rawAccountInfo)) {
                            try {
                                LogUtils.d(LOG_TAG_PREFIX + "Read account info from SP file success");
                                AccountInfo accountInfo = new Gson().fromJson(rawAccountInfo, AccountInfo.class);
                                // When parsing fails here, the session account keeps whatever
                                // value it had before this call.
                                RastarSdkCore.getInstance().userSession.accountInfo = accountInfo;
                            } catch (JsonSyntaxException e) {
                                LogUtils.e(LOG_TAG_PREFIX + "Read account info from SDCard file failed with exception --> " + e.getLocalizedMessage());
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e(LOG_TAG_PREFIX + "Read account info from SDCard file failed with exception --> " + e.getLocalizedMessage());
                }
            } else {
                LogUtils.w(LOG_TAG_PREFIX + "Read account info from SDCard file failed: No SDCard read permission");
            }
        }
    }

    /**
     * A null array (empty type or failed lookup) and an empty array both count as no Google
     * account.
     */
    public boolean hasGoogleAccount(Context context) {
        Account[] accounts = getAccountsByType(context, UserManager.GOOGLE_PACKAGE);
        return accounts != null && accounts.length > 0;
    }

    /**
     * Returns null when type is empty or when the AccountManager call throws, so callers must test
     * for null before reading the length.
     */
    @SuppressLint("MissingPermission")
    @Nullable
    public Account[] getAccountsByType(Context context, String type) {
        Account[] accounts = null;
        if (!TextUtils.isEmpty(type)) {
            try {
                AccountManager accountManager = AccountManager.get(context);
                accounts = accountManager.getAccountsByType(type);
            } catch (Exception e) {
                //获取账号都异常，当作没绑定账号处理
            }
        }
        return accounts;
    }

    /**
     * 登入类型转换成绑定类型
     * @param loginType 登入类型
     * @return 绑定类型
     */
    public static int toBindType(int loginType) {
        // Login types 2, 3 and 4 become the Google, Facebook and email bind types, and 5 becomes
        // BIND_TYPE_GUEST. Any other value, including 1, gives -1, which falls to the default
        // branch of onLoginSuccess's switch and then to the first-login check.
        switch (loginType) {
            case 2:
                return BIND_TYPE_GOOGLE;
            case 3:
                return BIND_TYPE_FACEBOOK;
            case 4:
                return BIND_TYPE_EMAIL;
            case 5:
                return BIND_TYPE_GUEST;
        }
        return -1;
    }
}
