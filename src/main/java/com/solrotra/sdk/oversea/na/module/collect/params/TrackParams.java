/*
 * Builds the string maps that tracking calls send, one kind of payload per method: action events,
 * device details, user info, errors, tokens, role snapshots and online-hold heartbeats. Values are
 * read fresh on each call from RastarSdkCore, device utilities and the "rs_sdk_config" preference
 * store, except the run id, which is generated once and cached in static state. All but
 * errorParams, roleParams and onlineHoldParams add the saved ad_id when there is one.
 */
package com.solrotra.sdk.oversea.na.module.collect.params;

import android.os.Build;
import android.text.TextUtils;

import com.solrotra.sdk.library.utils.AppUtils;
import com.solrotra.sdk.library.utils.DeviceUtils;
import com.solrotra.sdk.library.utils.EncryptUtils;
import com.solrotra.sdk.library.utils.NetworkUtils;
import com.solrotra.sdk.library.utils.ScreenUtils;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.utils.DeviceIdUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.module.user.entity.UserDetail;
import com.solrotra.sdk.oversea.na.track.TrackManager;

import java.util.HashMap;
import java.util.Random;

/**
 * build params property mapping.
 *
 */
public class TrackParams {
    /**
     * Identifier for the current run, null until the first baseParams call and then reused for as
     * long as the class stays loaded.
     */
    private static String runId;

    /**
     * Gives the common fields for an action event: device brand and model, the run id, the action
     * name and, if one was saved, the ad id.
     */
    public static HashMap<String, String> baseParams(String action) {
        HashMap<String, String> properties = new HashMap<>();

        //设备品牌
        properties.put("device_brand", Build.BRAND);

        //运行设备型号
        properties.put("device_model", DeviceUtils.getModel());

        //本次运行的唯一标识
        if (runId == null) {
            // Hashes the app id, the current time in milliseconds and a random int to MD5 text, so
            // runs of the same app are very unlikely to share an id.
            runId = EncryptUtils.encryptMD5ToString(RastarSdkCore.getInstance().getAppID() + System.currentTimeMillis() + new Random().nextInt());
        }
        properties.put("run_id", runId);

        properties.put("action", action);

        // 已保存的 ad_id
        String ad_id = new SPHelper("rs_sdk_config").getString("ad_id", "");
        // The key is left out, not sent empty, when no ad_id has been stored.
        if(!TextUtils.isEmpty(ad_id)) {
            properties.put("ad_id", ad_id);
        }

        return properties;
    }

    /**
     * mac, imei and app_device are read through the activity RastarSdkCore currently reports, and
     * the screen sizes are sent as decimal strings.
     */
    public static HashMap<String, String> deviceParams() {
        HashMap<String, String> properties = new HashMap<>();

        //包名
        properties.put("package_name",AppUtils.getAppPackageName());

        //mac 地址
        properties.put("mac", (DeviceIdUtils.getMacAddress(RastarSdkCore.getInstance().getCurrentActivity())));

        //imei
        properties.put("imei", (DeviceIdUtils.getImei(RastarSdkCore.getInstance().getCurrentActivity(),true)));

        //屏幕宽度
        properties.put("wpi", (String.valueOf(ScreenUtils.getScreenWidth())));

        //屏幕高度
        properties.put("hpi", (String.valueOf(ScreenUtils.getScreenHeight())));

        //设备品牌
        properties.put("device_brand", Build.BRAND);

        //运行设备型号
        properties.put("device_model", DeviceUtils.getModel());

        //网络类型
        properties.put("net", NetworkUtils.getNetworkType().toString());

        //应用设备标识
        properties.put("app_device", SDKUtils.getAppDev(RastarSdkCore.getInstance().getCurrentActivity()));

        //手机OS类型 android ios
        properties.put("os", "android");

        //手机OS版本
        properties.put("os_ver", (Build.VERSION.RELEASE));

        //设备的ANDROID_ID
        properties.put("android_id", DeviceUtils.getAndroidID());

        // 已保存的 ad_id
        String ad_id = new SPHelper("rs_sdk_config").getString("ad_id", "");
        if(!TextUtils.isEmpty(ad_id)) {
            properties.put("ad_id", ad_id);
        }

        return properties;
    }

    /**
     * role is put in unchanged as role_info, so callers pass it already as text; uinfo carries the
     * logged-in user's detail as text.
     */
    public static HashMap<String, String> userParams(String action, String role) {
        HashMap<String, String> properties = new HashMap<>();

        //角色信息
        properties.put("role_info", role);

        //用户信息
        AccountInfo userInfo = RastarSdkCore.getInstance().getAccountInfo();
        // With no account, the empty string goes through encodeSpecial in place of the user detail
        // text.
        properties.put("uinfo", SDKUtils.encodeSpecial(userInfo == null ? "" : userInfo.getUserDetail().toString()));

        //设备品牌
        properties.put("device_brand", Build.BRAND);

        //运行设备型号
        properties.put("device_model", DeviceUtils.getModel());

        //action参数
        properties.put("action", action);

        // 已保存的 ad_id
        String ad_id = new SPHelper("rs_sdk_config").getString("ad_id", "");
        if(!TextUtils.isEmpty(ad_id)) {
            properties.put("ad_id", ad_id);
        }

        return properties;
    }

    //统计错误信息使用
    public static HashMap<String, String> errorParams(String action, String errorMsg) {
        // Unlike the other action maps, this one carries no ad_id: only device brand, model, the
        // message and the action.
        HashMap<String, String> properties = new HashMap<>();

        //设备品牌
        properties.put("device_brand", Build.BRAND);

        //运行设备型号
        properties.put("device_model", DeviceUtils.getModel());

        //错误msg
        properties.put("error_msg", errorMsg);

        //action参数
        properties.put("action", action);

        return properties;
    }

    /**
     * access_token is empty when no account is signed in, so the key is always present.
     */
    public static HashMap<String, String> tokenParams() {
        HashMap<String, String> properties = new HashMap<>();

        //设备品牌
        properties.put("device_brand", Build.BRAND);

        //运行设备型号
        properties.put("device_model", DeviceUtils.getModel());

        //平台access_token
        AccountInfo userInfo = RastarSdkCore.getInstance().getAccountInfo();
        properties.put("access_token", userInfo == null ? "" : userInfo.getAccess_token());

        // 已保存的 ad_id
        String ad_id = new SPHelper("rs_sdk_config").getString("ad_id", "");
        if(!TextUtils.isEmpty(ad_id)) {
            properties.put("ad_id", ad_id);
        }

        return properties;
    }

    /**
     * Builds the same keys as tokenParams from the same sources.
     */
    public static HashMap<String, String> authParams() {
        HashMap<String, String> properties = new HashMap<>();

        //设备品牌
        properties.put("device_brand", Build.BRAND);

        //运行设备型号
        properties.put("device_model", DeviceUtils.getModel());

        //平台access_token
        AccountInfo userInfo = RastarSdkCore.getInstance().getAccountInfo();
        properties.put("access_token", userInfo == null ? "" : userInfo.getAccess_token());

        // 已保存的 ad_id
        String ad_id = new SPHelper("rs_sdk_config").getString("ad_id", "");
        if(!TextUtils.isEmpty(ad_id)) {
            properties.put("ad_id", ad_id);
        }

        return properties;
    }

    /**
     * roleInfo must be non-null, because every role field is read from it directly.
     */
    public static HashMap<String, String> roleParams(RoleInfo roleInfo) {

        HashMap<String, String> properties = new HashMap<>();


        // tm is the server time in seconds as reported by TrackManager, not the device clock.
        properties.put("tm", String.valueOf(TrackManager.getInstance().getServerTimeSeconds()));

        properties.put("cch_id", RastarSdkCore.getInstance().getCCHID());

        properties.put("app_id", RastarSdkCore.getInstance().getAppID());

        properties.put("md_id", RastarSdkCore.getInstance().getMDID());

        properties.put("time_zone", SDKUtils.getTimeZoneID());

        properties.put("device_id", SDKUtils.getDev(RastarSdkCore.getInstance().getCurrentActivity()));

        properties.put("sdk_ver", RastarSdkCore.getInstance().getSDKVersion());

        AccountInfo accountInfo = RastarSdkCore.getInstance().getAccountInfo();
        // openid falls back to an empty string when there is no account or the account has no user
        // detail.
        UserDetail userDetail = accountInfo == null ? null : accountInfo.getUserDetail();
        properties.put("openid", userDetail == null ? "" : userDetail.getUid());

        properties.put("role_id", roleInfo.getRoleId());

        properties.put("role_level", roleInfo.getRoleLevel());

        properties.put("role_name",roleInfo.getRoleName());

        properties.put("server_id", roleInfo.getServerId());

        properties.put("server_name", roleInfo.getServerName());

        return properties;
    }



    public static HashMap<String, String> onlineHoldParams(String onlineToken, RoleInfo roleInfo) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("tm", String.valueOf(TrackManager.getInstance().getServerTimeSeconds()));
        // ar joins channel id, app id, online token and role level with pipes; for example,
        // channel "1", app "2", token "abc" and level "10" give "1|2|abc|10".
        properties.put("ar", String.format("%s|%s|%s|%s", RastarSdkCore.getInstance().getCCHID(), RastarSdkCore.getInstance().getAppID(), onlineToken, roleInfo.getRoleLevel()));
        return properties;
    }

}
