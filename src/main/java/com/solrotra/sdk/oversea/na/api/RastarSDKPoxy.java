/*
 * Public facade through which the game calls into the SDK. Most methods log a marker under TAG and
 * then hand off to a feature singleton. RastarSdkCore handles init, lifecycle, permissions, ids,
 * translation, the float window and dialogs. RSUserManager handles login, RastarSdkPay payment,
 * TrackManager role and custom events, ShareManager sharing, PushManager one LiveOps call, and
 * RastarSdkBbs the board screens. Login, account switch and payment take no activity or callback
 * parameters; they read currentActivity and rastarCallback from RastarSdkCore at call time.
 */
package com.solrotra.sdk.oversea.na.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.solrotra.sdk.library.utils.ResourceUtils;
import com.solrotra.sdk.oversea.na.bbs.RastarSdkBbs;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionWrapper;
import com.solrotra.sdk.oversea.na.framework.utils.DownloadHelper;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;
import com.solrotra.sdk.oversea.na.pay.RastarSdkPay;
import com.solrotra.sdk.oversea.na.push.PushManager;
import com.solrotra.sdk.oversea.na.share.ShareManager;
import com.solrotra.sdk.oversea.na.share.model.RSShareContent;
import com.solrotra.sdk.oversea.na.track.TrackManager;
import com.solrotra.sdk.oversea.na.user.RSUserManager;

import java.util.HashMap;
import java.util.Map;

public class RastarSDKPoxy {

    public final static String REPORT_TUTORIAL_COMPLETION = "af_tutorial_completion";

    /**
     * Fully qualified class name, used as the log tag for every call marker below.
     */
    public static final String TAG = RastarSDKPoxy.class.getName();

    /**
     * Assigned only inside create, under the class lock, and never replaced once set.
     */
    private static RastarSDKPoxy instance;

    /**
     * The null check is repeated under the lock so that two threads which both saw null in
     * getInstance still end up sharing one instance.
     */
    private static RastarSDKPoxy create() {
        synchronized (RastarSDKPoxy.class) {
            if (null == instance) {
                instance = new RastarSDKPoxy();
            }
            return instance;
        }
    }

    public static RastarSDKPoxy getInstance() {
        // Skips the lock once the instance exists, so only the first calls go through the
        // synchronized create.
        return (null == instance) ? create() : instance;
    }

    private RastarSDKPoxy() {
    }

    /**
     * 初始化
     *
     * @param activity
     * @param appKey         游戏appKey
     * @param rastarCallback
     */
    public void init(Activity activity, String appKey, @NonNull RastarCallback rastarCallback) {
        Log.d(TAG, "init called.");
        // The core receives the activity, appKey and callback here. Login, switch-account and
        // payment calls later read the core's current activity and callback instead of taking
        // their own.
        RastarSdkCore.getInstance().init(activity, appKey, rastarCallback);
    }

    /**
     * 用户登录
     */
    public void userLogin() {
        Log.d(TAG, "userLogin called.");
        // Same as userLogin(String) with an empty extInfo; for example, userLogin() behaves
        // exactly like userLogin("").
        RSUserManager.getInstance().login(RastarSdkCore.getInstance().currentActivity, "", RastarSdkCore.getInstance().rastarCallback);
    }

    /**
     * 扩展登录参数
     * @param extInfo
     */
    public void userLogin(String extInfo) {
        Log.d(TAG, "userLogin called.");
        RSUserManager.getInstance().login(RastarSdkCore.getInstance().currentActivity, extInfo, RastarSdkCore.getInstance().rastarCallback);
    }

    /**
     * 用户切换登录
     */
    public void userSwitchAccount() {
        Log.d(TAG, "userSwitchAccount called.");
        // Account switching also passes an empty extra-info string and uses the core's current
        // activity and shared callback.
        RSUserManager.getInstance().switchAccount(RastarSdkCore.getInstance().currentActivity, "", RastarSdkCore.getInstance().rastarCallback);
    }

    /**
     * 用户支付
     */
    public void userPay(PayInfo payInfo) {
        Log.d(TAG, "userPay called.");
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put("roleLevel", payInfo.getRoleLevel());
        eventData.put("server_id", payInfo.getServerId());
        eventData.put("server_name", payInfo.getServerName());
        eventData.put("goods_name", payInfo.getGoodsName());
        eventData.put("money", payInfo.getMoney());
        eventData.put("currency", payInfo.getCurrency());

        // The pay module gets the PayInfo unchanged. This method returns nothing, so any outcome
        // has to come back through the core's callback passed here.
        RastarSdkPay.getInstance().pay(RastarSdkCore.getInstance().currentActivity, payInfo, RastarSdkCore.getInstance().rastarCallback);
    }

    /**
     * sdk退出
     */
    public void userExit() {
        Log.d(TAG, "userExit called.");
        RastarSdkCore.getInstance().userExit();
    }

    /**
     * Each lifecycle method below logs and then calls the same-named RastarSdkCore method. The
     * game's activity has to forward its own callbacks here for the core to see them.
     */
    public void onStart() {
        Log.d(TAG, "onStart called.");
        RastarSdkCore.getInstance().onStart();
    }

    public void onRestart() {
        Log.d(TAG, "onRestart called.");
        RastarSdkCore.getInstance().onRestart();
    }

    public void onResume() {
        Log.d(TAG, "onResume called.");
        RastarSdkCore.getInstance().onResume();
    }

    public void onPause() {
        Log.d(TAG, "onPause called.");
        RastarSdkCore.getInstance().onPause();
    }

    public void onStop() {
        Log.d(TAG, "onStop called.");
        RastarSdkCore.getInstance().onStop();
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy called.");
        RastarSdkCore.getInstance().onDestroy();
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult called.");
        // The boolean is the core's result, passed back unchanged.
        return RastarSdkCore.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent data){
        Log.d(TAG, "onNewIntent called.");
        RastarSdkCore.getInstance().onNewIntent(data);
    }

    /**
     * 角色建立
     *
     * @param roleInfo
     */
    public void roleCreate(RoleInfo roleInfo) {
        Log.d(TAG, "roleCreate called.");
        // Role events go to TrackManager, not the core. roleCreate, roleEnterGame and roleUpgrade
        // differ only in which tracker method receives the RoleInfo.
        TrackManager.getInstance().roleCreate(roleInfo);
    }

    /**
     * 角色登录
     *
     * @param roleInfo
     */
    public void roleEnterGame(RoleInfo roleInfo) {
        Log.d(TAG, "roleEnterGame called");
        TrackManager.getInstance().roleEnterGame(roleInfo);
    }

    /**
     * 角色升级
     *
     * @param roleInfo
     */
    public void roleUpgrade(RoleInfo roleInfo) {
        Log.d(TAG, "roleUpgrade called.");
        TrackManager.getInstance().roleUpgrade(roleInfo);
    }


    /**
     * sdk event
     *
     * @param action
     * @param eventData
     */
    public void eventTracking(String action, @Nullable Map<String, Object> eventData) {
        Log.d(TAG, "event tracking called.");
        // eventData may be null, as its annotation allows, and is passed through as given together
        // with the action name.
        TrackManager.getInstance().trackEventAll(action, eventData);
    }

    /**
     * 处理权限请求结果
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void handleOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "handleOnRequestPermissionsResult.");
        // The activity's permission results are forwarded to the core unchanged.
        RastarSdkCore.getInstance().handleOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 添加初始化SDK时的权限
     * 用于游戏扩展权限
     *
     * @param rsPermissionWrappers
     */
    public void addGameInitPermissions(RSPermissionWrapper... rsPermissionWrappers) {
        Log.d(TAG, "addGameInitPermissions.");
        // Varargs arrive as an array, which may be empty, and go to the core as is.
        RastarSdkCore.getInstance().addGameInitPermissions(rsPermissionWrappers);
    }

    /**
     * 请求当前游戏所需权限
     *
     * @param activity
     * @param rastarCallback
     * @param permissions
     */
    public void checkSelfPermissions(Activity activity, RastarCallback rastarCallback, RSPermissionWrapper... permissions) {
        // Unlike most methods here, this one logs nothing. It uses the caller's activity and
        // callback rather than the ones the core holds.
        RastarSdkCore.getInstance().requestPermissions(activity, rastarCallback, permissions);
    }

    /**
     * 获取当前游戏appKey
     *
     * @return
     */
    public String getAppKey() {
        // This getter and the id, version and device getters below return the core's values
        // directly, with no logging or caching.
        return RastarSdkCore.getInstance().getAppKey();
    }

    /**
     * 获取当前游戏appId
     *
     * @return
     */
    public String getAppID() {
        return RastarSdkCore.getInstance().getAppID();
    }


    /**
     * 获取当前渠道ID
     *
     * @return
     */
    public String getCCHID() {
        return RastarSdkCore.getInstance().getCCHID();
    }


    /**
     * 获取当前母包（基础渠道）ID
     *
     * @return
     */
    public String getMDID() {
        return RastarSdkCore.getInstance().getMDID();
    }

    /**
     * 获取SDK版本号
     *
     * @return
     */
    public String getSDKVersion() {
        return RastarSdkCore.getInstance().getSDKVersion();
    }

    /**
     * 获取SDK deviceId
     *
     * @return
     */
    public String getSDKDeviceId() {
        return RastarSdkCore.getInstance().getDeviceId();
    }

    /**
     * 调用SDK翻译功能
     *
     * @param from
     * @param to
     * @param content
     * @param callback
     */
    public void translateText(String from, String to, String content, RastarCallback callback) {
        Log.d(TAG, "translateText");
        // The argument order changes here: the core takes content first, then from and to. For
        // example, translateText("en", "ko", "hi", cb) calls the core with ("hi", "en", "ko", cb).
        RastarSdkCore.getInstance().translateText(content, from, to, callback);
    }

    /**
     * 调用SDK语言识别功能
     *
     * @param req
     * @param callback
     */
    public void detectText(String req, RastarCallback callback) {
        Log.d(TAG, "detectTextLanguage");
        RastarSdkCore.getInstance().detectTextLanguage(req, callback);
    }

    /**
     * 获取SDK支持的语言类型
     *
     * @param callback
     */
    public void supportLanguage(RastarCallback callback) {
        Log.d(TAG, "supportLanguage");
        RastarSdkCore.getInstance().getSupportedLanguages(callback);
    }

    /**
     * 调用SDK 分享功能
     *
     * @param activity
     * @param uri
     * @param type
     * @param callback
     */
    public void shareToFacebook(Activity activity, Uri uri, int type, RastarCallback callback) {
        Log.d(TAG, "shareToFacebook");
        // Passes the caller's activity, uri, int type and callback to ShareManager without
        // checking them.
        ShareManager.getInstance().shareToFacebook(activity, uri, type, callback);
    }

    /**
     * 分享到某个平台
     *
     * @param activity
     * @param content        分享文本内容
     * @param shareThemeType 分享平台类型
     * @param callback
     */
    public void share(Activity activity, RSShareContent content, String shareThemeType, RastarCallback callback) {
        // shareThemeType is a string chosen by the caller; ShareManager uses it to pick the target
        // platform.
        ShareManager.getInstance().shareByPlatform(activity, content, shareThemeType, callback);
    }

    /**
     * 调用FAQ界面
     */
    public void openServiceCenter(Context context) {
        // isEmpty is true for both a null and an empty URL. In that case a short toast shows the
        // string resource named rastar_sdk_tips_url_not_exit and nothing is opened.
        if (TextUtils.isEmpty(ApiUrls.KF_URL)) {
            Toast.makeText(context, ResourceUtils.getStringByName("rastar_sdk_tips_url_not_exit", context), Toast.LENGTH_SHORT).show();
        } else {
            // Otherwise a new DownloadHelper opens KF_URL; nothing is reported back to the caller.
            new DownloadHelper().openUrl(context, ApiUrls.KF_URL);
        }
    }

    /**
     * 显示浮球
     */
    public void showFloatBall() {
        // Showing and hiding the float ball map to the core's float window methods.
        RastarSdkCore.getInstance().showFloatWindow();
    }

    /**
     * 隐藏浮球
     */
    public void hideFloatBall() {
        RastarSdkCore.getInstance().hideFloatWindow();
    }

    /**
     * 显示流程界面
     */
    public void openFlowWindow(RSFunctionViewType rsFunctionViewType) {
        // The view type, for example RSEmailTypeBind, is handed to the core as is.
        RastarSdkCore.getInstance().openFunctionView(rsFunctionViewType);
    }

    /**
     * 显示退出界面
     */
    public void showExitDialog() {
        RastarSdkCore.getInstance().showExitDialog();
    }

    public void setLiveOpsNotificationIconStyle(Context context, String preFix, String mainColorStr, int iconType) {
        // Icon style goes through the core, while setLiveOpsNormalClientPushEvent below goes
        // through PushManager, so the two LiveOps settings take different paths.
        RastarSdkCore.getInstance().setLiveOpsIconStyle(context, preFix, mainColorStr, iconType);
    }

    public void setLiveOpsNormalClientPushEvent(Context context, int noticeId, String popupId, int openButtonInfo, boolean showRefuseButton) {
        PushManager.getInstance().setLiveOpsNormalClientPushEvent(context, noticeId, popupId, openButtonInfo, showRefuseButton);
    }

    /**
     * 启动naver BBS 界面
     * @param context
     */
    public void startNaverHome(Context context) {
        // This method and the board methods below forward to RastarSdkBbs with the given context;
        // the write variants also pass a media file path.
        RastarSdkBbs.getInstance().startNaverHome(context);
    }

    /**
     * 启动显示Naver WidgetUI 界面
     * @param context
     */
    public void startNaverWidget(Context context) {
        RastarSdkBbs.getInstance().startNaverWidget(context);
    }

    /**
     * 关闭Naver WidgetUI 界面
     * @param context
     */
    public void stopNaverWidget(Context context) {
        RastarSdkBbs.getInstance().stopNaverWidget(context);
    }

    /**
     * 启动Naver发帖界面
     * @param context
     */
    public void startNaverWrite(Context context) {
        RastarSdkBbs.getInstance().startNaverWrite(context);
    }

    /**
     * 启动Naver 图片发帖界面
     * @param context
     * @param imagePath
     */
    public void startNaverImageWrite(Context context, String imagePath) {
        RastarSdkBbs.getInstance().startNaverImageWrite(context, imagePath);
    }

    /**
     * 启动Naver 视频发帖界面
     * @param context
     * @param videoPath
     */
    public void startNaverVideoWrite(Context context, String videoPath) {
        RastarSdkBbs.getInstance().startNaverVideoWrite(context, videoPath);
    }

    /**
     * 停止Naver SDK 功能
     * @param context
     */
    public void stopNaver(Context context) {
        RastarSdkBbs.getInstance().stopNaver(context);
    }

    /**
     * 设置Naver 回调接口
     * @param rastarCallback
     */
    public void setNaverCallback(RastarCallback rastarCallback) {
        // This callback goes to RastarSdkBbs, not to the core that received the init callback.
        RastarSdkBbs.getInstance().setNaverCallback(rastarCallback);
    }
}
