/*
 * Builds the String-to-String request maps for the user API: login, platform and email binding,
 * sending and checking email codes, password and bind changes. Most builders start from the
 * current account's UserDetail, parsed from its toString() text as a JSON object, or from an empty
 * object when there is no account. They add the fields for the action and store the whole object
 * under uinfo through SDKUtils.encodeSpecial. Most also add device brand, model, an Android id and
 * the token, plus ad_id from the rs_sdk_config preferences when it is non-empty. Each builder that
 * parses or fills a JSONObject returns null instead of throwing when that fails, so callers must
 * handle a null map.
 */
package com.solrotra.sdk.oversea.na.module.user.util;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solrotra.sdk.library.utils.DeviceUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.module.user.entity.UserDetail;
import com.solrotra.sdk.oversea.na.module.user.entity.UserResultInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiParams {
    /**
     * Values for the type field of the email-code requests. They are passed through unchanged, as
     * a top-level param or a uinfo field.
     */
    public static final String TYPE_BIND = "bind";
    public static final String TYPE_CHANGE_BIND = "change_bind";
    public static final String TYPE_FORGET_PWD = "forget_pwd";
    public static final String TYPE_LOGIN = "login";

    /**
     * Maps numeric bind types to the ltype/btype names: 1 GameCenter, 2 GooglePlay, 3 FaceBook, 4
     * Email. Any other value, such as 0, yields an empty string, which callers still send.
     */
    public static String getPlatformName(int bindType) {
        String platformName = "";
        switch (bindType) {
            case 1:
                platformName = "GameCenter";
                break;
            case 2:
                platformName = "GooglePlay";
                break;
            case 3:
                platformName = "FaceBook";
                break;
            case 4:
                platformName = "Email";
                break;
            default:
        }

        return platformName;
    }

    /**
     * Serialises only the access token and the detail's bind_vinfo through Gson. The account and
     * its detail must be non-null, since neither is checked.
     */
    public static String toUserResultJson(AccountInfo accountInfo) {
        UserResultInfo info = new UserResultInfo(accountInfo.getAccess_token(), accountInfo.getUserDetail().getBind_vinfo());
        return new Gson().toJson(info);
    }


    /**
     * 基础参数
     */
    public static HashMap<String, String> buildBaseParams(String token) {

        // Common device and token fields with no user info. The token is put as given, so a null
        // token becomes a null map value.
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("device_brand", Build.BRAND);
        params.put("device_model", DeviceUtils.getModel());
        params.put("android_id", DeviceUtils.getAndroidID());
        params.put("token", token);

        // A new SPHelper over rs_sdk_config is made per call. An empty ad_id means none is stored,
        // and the key is left out rather than sent empty.
        SPHelper spHelper = new SPHelper("rs_sdk_config");
        String adId = spHelper.getString("ad_id", "");
        if (!TextUtils.isEmpty(adId)) {
            params.put("ad_id", adId);
        }
        return params;
    }

    public static HashMap<String, String> buildUserParams(String token) {
        HashMap<String, String> params = new HashMap<>();

        // A missing account or detail is sent as an empty uinfo rather than left out, so callers
        // can rely on the key being present.
        AccountInfo accountInfo = RastarSdkCore.getInstance().getAccountInfo();
        if (accountInfo == null) {
            params.put("uinfo", "");
        } else {
            UserDetail userDetail = accountInfo.getUserDetail();
            if (userDetail == null) {
                params.put("uinfo", "");
            } else {
                // Here uinfo is the detail's toString() text encoded directly, without parsing it
                // as JSON.
                params.put("uinfo", SDKUtils.encodeSpecial(userDetail.toString()));
            }
        }
        params.put("device_brand", Build.BRAND);
        params.put("device_model", DeviceUtils.getModel());
        params.put("token", token);
        params.put("android_id", DeviceUtils.getAndroidID());

        SPHelper spHelper = new SPHelper("rs_sdk_config");
        String adId = spHelper.getString("ad_id", "");
        if (!TextUtils.isEmpty(adId)) {
            params.put("ad_id", adId);
        }
        return params;
    }

    /**
     * 获取登录需要的参数
     */
    public static HashMap<String, String> buildLoginParams(Bundle bundle, String token, int bindType) {
        // Only JSONException is caught, so bundle must be non-null when bindType is 2, 3 or 4.
        try {
            HashMap<String, String> params = new HashMap<>();

            AccountInfo accountInfo = RastarSdkCore.getInstance().getAccountInfo();

            JSONObject userInfo = null;
            // Starting from the stored detail means the request carries the account's existing
            // fields, and each put below replaces a field of the same name.
            if (accountInfo != null && accountInfo.getUserDetail() != null) {
                userInfo = new JSONObject(accountInfo.getUserDetail().toString());
            } else {
                userInfo = new JSONObject();
            }

            // Google prefers id_token and falls back to player_id. If the bundle has neither key,
            // bind_v is put as null, which makes org.json remove any existing bind_v.
            if (bindType == 2) {
                if (bundle.containsKey("id_token")) {
                    userInfo.put("bind_v", bundle.getString("id_token"));
                } else {
                    userInfo.put("bind_v", bundle.getString("player_id"));
                }
            } else if (bindType == 3) {
                userInfo.put("bind_v", bundle.getString("access_token"));
            } else if (bindType == 4) {
                // Email login sends the verification code when the bundle has one and the password
                // otherwise. A bundle with neither key leaves bind_v as it was in the detail.
                if (bundle.containsKey("code")) {
                    userInfo.put("bind_v", bundle.getString("email"));
                    userInfo.put("vcode", bundle.getString("code"));
                } else if (bundle.containsKey("pwd")) {
                    userInfo.put("bind_v", bundle.getString("email"));
                    userInfo.put("pwd", bundle.getString("pwd"));
                }
            }

            // bind_type is written after the branch, so every type, including unknown ones,
            // carries it.
            userInfo.put("bind_type", bindType);

            // The platform name also goes out as a top-level ltype param, e.g. 3 gives ltype
            // FaceBook.
            params.put("ltype", getPlatformName(bindType));

            LogUtils.d("make login api param uinfo ready");

            params.put("uinfo", SDKUtils.encodeSpecial(userInfo.toString()));
            params.put("device_brand", Build.BRAND);
            params.put("device_model", DeviceUtils.getModel());
            params.put("token", token);
            // Unlike buildBaseParams, android_id here comes from SDKUtils.getDev with the current
            // Activity.
            params.put("android_id", SDKUtils.getDev(RastarSdkCore.getInstance().getCurrentActivity()));

            SPHelper spHelper = new SPHelper("rs_sdk_config");
            String adId = spHelper.getString("ad_id", "");
            if (!TextUtils.isEmpty(adId)) {
                params.put("ad_id", adId);
            }
            return params;
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.d("make login api param exception -> " + e.toString());
            return null;
        }
    }

    /**
     * Passes the cch_login_data value through as-is, without uinfo. If the map lacks that key, the
     * param is put as null.
     */
    public static HashMap<String, String> buildCchLoginParams(@NonNull Map<String, String> valueMap, String token) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cch_login_data", valueMap.get("cch_login_data"));
        params.put("device_brand", Build.BRAND);
        params.put("device_model", DeviceUtils.getModel());
        params.put("token", token);
        params.put("android_id", SDKUtils.getDev(RastarSdkCore.getInstance().getCurrentActivity()));

        SPHelper spHelper = new SPHelper("rs_sdk_config");
        String adId = spHelper.getString("ad_id", "");
        if (!TextUtils.isEmpty(adId)) {
            params.put("ad_id", adId);
        }
        return params;
    }

    /**
     * 构造发送邮件辅助函数
     *
     * @param type  {@link ApiParams#TYPE_LOGIN}, {@link ApiParams#TYPE_BIND}, {@link ApiParams#TYPE_CHANGE_BIND}, {@link ApiParams#TYPE_FORGET_PWD}
     */
    public static HashMap<String, String> buildSendEmailParams(String bindV, String token, String type) {

        try {
            HashMap<String, String> params = new HashMap<>();

            AccountInfo accountInfo = RastarSdkCore.getInstance().getAccountInfo();

            JSONObject userInfo = null;
            if (accountInfo != null && accountInfo.getUserDetail() != null) {
                userInfo = new JSONObject(accountInfo.getUserDetail().toString());
            } else {
                userInfo = new JSONObject();
            }

            // bind_v is added only when non-empty. A null or blank address leaves any bind_v
            // already in the stored detail.
            if (!TextUtils.isEmpty(bindV)) {
                userInfo.put("bind_v", bindV);
            }

            LogUtils.d("make send email api param. uinfo -> " + userInfo.toString());

            params.put("uinfo", SDKUtils.encodeSpecial(userInfo.toString()));
            // type is one of the TYPE_ constants and is sent as given, with no device fields.
            params.put("type", type);
            params.put("token", token);

            return params;
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.d("make send email api param. exception -> " + e.toString());
            return null;
        }
    }

    /**
     * Unlike the other builders, this ignores the current account and builds uinfo from scratch.
     * It uses the email as both bind_v and bind_vinfo with numeric type 4; a null code or password
     * leaves that key out.
     */
    public static HashMap<String, String> buildEmailBindParams(String token, String email, String code, String password) {

        HashMap<String, String> params = null;
        try {
            params = new HashMap<>();

            JSONObject userInfo = new JSONObject();

            userInfo.put("bind_v", email);
            userInfo.put("bind_type", 4);
            userInfo.put("vcode", code);
            userInfo.put("pwd", password);
            userInfo.put("bind_vinfo", email);

            LogUtils.d("make send email api param. uinfo ready");

            params.put("uinfo", SDKUtils.encodeSpecial(userInfo.toString()));
            params.put("ltype", getPlatformName(4));
            params.put("token", token);
            params.put("device_brand", Build.BRAND);
            params.put("device_model", DeviceUtils.getModel());
            params.put("android_id", SDKUtils.getDev(RastarSdkCore.getInstance().getCurrentActivity()));

            SPHelper spHelper = new SPHelper("rs_sdk_config");
            String adId = spHelper.getString("ad_id", "");
            if (!TextUtils.isEmpty(adId)) {
                params.put("ad_id", adId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.d("make send email api param. exception -> " + e.toString());
            params = null;
        }

        return params;
    }

    /**
     * 平台绑定参数
     */
    public static HashMap<String, String> buildBindParams(Bundle bundle, String token, int bindType) {
        // bind_vinfo is a display label sent beside uinfo: display_name for Google, name for
        // Facebook, the address for email, and empty for any other type.
        JSONObject userInfo = null;
        try {
            AccountInfo accountInfo = RastarSdkCore.getInstance().getAccountInfo();

            if (accountInfo != null && accountInfo.getUserDetail() != null) {
                userInfo = new JSONObject(accountInfo.getUserDetail().toString());
            } else {
                userInfo = new JSONObject();
            }

            String bindVinfo = "";
            if (bindType == 2) {
                if (bundle.containsKey("id_token")) {
                    userInfo.put("bind_v", bundle.getString("id_token"));
                } else {
                    userInfo.put("bind_v", bundle.getString("player_id"));
                }
                bindVinfo = bundle.getString("display_name");
            } else if (bindType == 3) {
                userInfo.put("bind_v", bundle.getString("access_token"));
                bindVinfo = bundle.getString("name");
            } else if (bindType == 4) {
                // Email binding reads the code from vcode, while buildLoginParams reads it from
                // code, so callers must use the key that matches the builder.
                userInfo.put("bind_v", bundle.getString("email"));
                userInfo.put("pwd", bundle.getString("pwd"));
                userInfo.put("vcode", bundle.getString("vcode"));
                bindVinfo = bundle.getString("email");
            }

            userInfo.put("bind_type", bindType);

            HashMap<String, String> params = new HashMap<>();

            // Uses btype instead of ltype, and adds no device fields or ad_id.
            params.put("btype", getPlatformName(bindType));
            LogUtils.d("make bind api param. unifo ready");
            params.put("uinfo", SDKUtils.encodeSpecial(userInfo.toString()));
            params.put("token", token);
            params.put("bind_vinfo", bindVinfo);

            return params;
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.d("make bind api param. exception -> " + e.toString());
            return null;
        }
    }

    /**
     * 校验验证码
     */
    public static HashMap<String, String> buildVerifyEmailParams(String bindV, String code, String token, String type) {
        // The address goes under email, not bind_v as in the other builders, and only when
        // non-null. vcode and type are top-level params.
        JSONObject userInfo = null;
        try {
            AccountInfo accountInfo = RastarSdkCore.getInstance().getAccountInfo();

            if (accountInfo != null && accountInfo.getUserDetail() != null) {
                userInfo = new JSONObject(accountInfo.getUserDetail().toString());
            } else {
                userInfo = new JSONObject();
            }

            if (bindV != null) {
                userInfo.put("email", bindV);
            }

            LogUtils.d("make verify email api param. uinfo -> " + userInfo.toString());

            HashMap<String, String> params = new HashMap<>();
            params.put("uinfo", SDKUtils.encodeSpecial(userInfo.toString()));
            params.put("type", type);
            params.put("vcode", code);
            params.put("token", token);

            return params;
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.d("make verify email api param. exception -> " + e.toString());
            return null;
        }
    }

    public static HashMap<String, String> buildChangeBindParams(Bundle bundle, String token, int bindType) {
        try {
            HashMap<String, String> params = new HashMap<>();

            // Needs a live session, because userSession.accountInfo and its detail are read
            // without checks. The catch covers every Exception, so a missing session also ends in
            // a null return.
            JSONObject userInfo = new JSONObject(RastarSdkCore.getInstance().userSession.accountInfo.getUserDetail().toString());
            userInfo.put("bind_v", bundle.getString("email"));
            // old_bind_v takes whatever SDKConstants.OLD_BIND_EMAIL holds at call time.
            userInfo.put("old_bind_v", SDKConstants.OLD_BIND_EMAIL);
            userInfo.put("pwd", bundle.getString("pwd"));
            userInfo.put("bind_type", bindType);

            // vcode is a top-level param here, outside uinfo.
            params.put("vcode", bundle.getString("vcode"));

            LogUtils.d("make change bind param. unifo ready");

            params.put("uinfo", SDKUtils.encodeSpecial(userInfo.toString()));
            params.put("token", token);

            return params;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("make change bind param. exception -> " + e.toString());
            return null;
        }
    }

    /**
     * 邮箱密码
     */
    public static HashMap<String, String> buildEmailPasswordParams(String bindV, String password, String token) {
        // Puts the password, address and numeric type 4 on top of the stored detail; only uinfo
        // and token are sent.
        JSONObject userInfo = null;
        try {
            AccountInfo accountInfo = RastarSdkCore.getInstance().getAccountInfo();

            if (accountInfo != null && accountInfo.getUserDetail() != null) {
                userInfo = new JSONObject(accountInfo.getUserDetail().toString());
            } else {
                userInfo = new JSONObject();
            }

            userInfo.put("pwd", password);
            userInfo.put("bind_v", bindV);
            userInfo.put("bind_type", 4);

            LogUtils.d("make change bind param. unifo ready");

            HashMap<String, String> params = new HashMap<>();
            params.put("uinfo", SDKUtils.encodeSpecial(userInfo.toString()));
            params.put("token", token);

            return params;
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.d("make email change password param. exception -> " + e.toString());
            return null;
        }
    }

    public static HashMap<String, String> buildEmailCodeParams(String email, String token, String type) {
        JSONObject userInfo = null;
        try {
            AccountInfo accountInfo = RastarSdkCore.getInstance().getAccountInfo();
            if (accountInfo != null && accountInfo.getUserDetail() != null) {
                userInfo = new JSONObject(accountInfo.getUserDetail().toString());
            } else {
                userInfo = new JSONObject();
            }

            // Puts type inside uinfo, whereas buildSendEmailParams and buildVerifyEmailParams send
            // it as a top-level param.
            userInfo.put("bind_v", email);
            userInfo.put("bind_type", 4);
            userInfo.put("type", type);

            LogUtils.d("make verify email param. unifo -> " + userInfo.toString());

            HashMap<String, String> params = new HashMap<>();
            params.put("uinfo", SDKUtils.encodeSpecial(userInfo.toString()));
            params.put("token", token);

            return params;
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.d("make verify email param. exception -> " + e.toString());
            return null;
        }
    }


    /**
     * Adds the device fields and token to the caller's map in place and returns that same map.
     * Existing keys with these names are overwritten, and ad_id is not added.
     */
    public static HashMap<String, String> appendCommonParams(String token, HashMap<String, String> params) {
        params.put("device_brand", Build.BRAND);
        params.put("device_model", DeviceUtils.getModel());
        params.put("token", token);
        params.put("android_id", SDKUtils.getDev(RastarSdkCore.getInstance().getCurrentActivity()));
        return params;
    }

    /**
     * True only when RastarSdkCore holds no account. The activity argument is not read.
     */
    public static boolean isNotLoggedIn(Activity activity) {
        AccountInfo accountInfo = RastarSdkCore.getInstance().getAccountInfo();
        return accountInfo == null;
    }

}
