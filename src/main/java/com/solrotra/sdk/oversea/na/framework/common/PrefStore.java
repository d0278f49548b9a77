/*
 * Persists SDK configuration, device values, the logged-in user's account data and the current
 * game role's details as key/value pairs. It does this through the inherited
 * putString/getString/putBoolean/getBoolean helpers, keying each entry with a constant from
 * SDKConstants. Each field has a static setter and getter pair sharing one key, so what setX
 * writes is what getX reads back. Each getter passes its own fallback for a key that was never
 * written. The class keeps no state of its own, so every call takes a Context and goes straight to
 * storage.
 */
package com.solrotra.sdk.oversea.na.framework.common;

import android.content.Context;

import com.solrotra.sdk.oversea.na.framework.utils.PreferenceUtils;

/**
 * 公共数据存储
 *
 */
public class PrefStore extends PreferenceUtils {

    /**
     * Stores the whole initialization payload as one string under DATA_INIT; nothing is parsed
     * here, so the format is whatever the caller writes.
     */
    public static void setDataInit(Context context, String value) {
        putString(context, SDKConstants.DATA_INIT, value);
    }

    /**
     * The fallback passed is an empty string, so an unset payload can be detected with isEmpty.
     */
    public static String getDataInit(Context context) {
        return getString(context, SDKConstants.DATA_INIT, "");
    }

    /**
     * CONFIG_APP_ID, CONFIG_APP_KEY, CONFIG_CCH_ID and CONFIG_MD_ID share their strings with the
     * PARAM_ and GAME_ constants, so putValue with any of those constants writes the same entry as
     * these setters.
     */
    public static void setAppId(Context context, String value) {
        putString(context, SDKConstants.CONFIG_APP_ID, value);
    }

    /**
     * Falls back to an empty string, not SDK_APP_ID_DEFAULT_VALUE; a caller that wants "10000" for
     * an unset id must apply that constant itself.
     */
    public static String getAppId(Context context) {
        return getString(context, SDKConstants.CONFIG_APP_ID, "");
    }

    public static void setAppKey(Context context, String value) {
        putString(context, SDKConstants.CONFIG_APP_KEY, value);
    }

    public static String getAppKey(Context context) {
        return getString(context, SDKConstants.CONFIG_APP_KEY, "");
    }

    public static void setCchId(Context context, String value) {
        putString(context, SDKConstants.CONFIG_CCH_ID, value);
    }

    public static String getCchId(Context context) {
        return getString(context, SDKConstants.CONFIG_CCH_ID, "");
    }

    public static void setMdId(Context context, String value) {
        putString(context, SDKConstants.CONFIG_MD_ID, value);
    }

    public static String getMdId(Context context) {
        return getString(context, SDKConstants.CONFIG_MD_ID, "");
    }

    public static void setDev(Context context, String value) {
        putString(context, SDKConstants.SDK_DEV, value);
    }

    public static String getDev(Context context) {
        return getString(context, SDKConstants.SDK_DEV, "");
    }

    public static void setDeviceMac(Context context, String value) {
        putString(context, SDKConstants.SDK_DEVICE_MAC, value);
    }

    public static String getDeviceMac(Context context) {
        return getString(context, SDKConstants.SDK_DEVICE_MAC, "");
    }

    public static void setDeviceImei(Context context, String value) {
        putString(context, SDKConstants.SDK_DEVICE_IMEI, value);
    }

    public static String getDeviceImei(Context context) {
        return getString(context, SDKConstants.SDK_DEVICE_IMEI, "");
    }

    /**
     * Kept as a boolean entry, unlike most fields here, which are strings.
     */
    public static void setSdkInitFirsttime(Context context, boolean value) {
        putBoolean(context, SDKConstants.SDK_INIT_FIRSTTIME, value);
    }

    /**
     * Defaults to true, so a fresh store reports first-time initialization until
     * setSdkInitFirsttime(context, false) has been called.
     */
    public static boolean getSdkInitFirsttime(Context context) {
        return getBoolean(context, SDKConstants.SDK_INIT_FIRSTTIME, true);
    }

    public static void setSdkSelfLogin(Context context, boolean value) {
        putBoolean(context, SDKConstants.SDK_SELF_LOGIN, value);
    }

    /**
     * Defaults to false until explicitly set.
     */
    public static boolean getSdkSelfLogin(Context context) {
        return getBoolean(context, SDKConstants.SDK_SELF_LOGIN, false);
    }

    public static void setDebug(Context context, String value) {
        putString(context, SDKConstants.SDK_DEBUG_S, value);
    }

    /**
     * Debug state is a string, not a boolean: an unset store reads "0". The key SDK_DEBUG_S
     * ("debug") is separate from CONFIG_SDK_DEBUG_SWITCH.
     */
    public static String getDebug(Context context) {
        return getString(context, SDKConstants.SDK_DEBUG_S, "0");
    }

    public static void setSdkId(Context context, String value) {
        putString(context, SDKConstants.SDK_ID, value);
    }

    public static String getSdkId(Context context) {
        return getString(context, SDKConstants.SDK_ID, "0");
    }

    public static void setSdkVersion(Context context, String value) {
        putString(context, SDKConstants.SDK_VER, value);
    }

    /**
     * An unset store reports the literal "3.0.0", which is not taken from
     * SDK_VERSION_DEFAULT_VALUE or RSDK_VERSION.
     */
    public static String getSdkVersion(Context context) {
        return getString(context, SDKConstants.SDK_VER, "3.0.0");
    }

    public static void setSdkFloatSwitch(Context context, String value) {
        putString(context, SDKConstants.SDK_FLOAT_SWITCH, value);
    }

    /**
     * The float switch is a string flag whose fallback is "0".
     */
    public static String getSdkFloatSwitch(Context context) {
        return getString(context, SDKConstants.SDK_FLOAT_SWITCH, "0");
    }

    public static void setSdkSpecial(Context context, String value) {
        putString(context, SDKConstants.SDK_SPECIAL, value);
    }

    public static String getSdkSpecial(Context context) {
        return getString(context, SDKConstants.SDK_SPECIAL, "0");
    }

    public static void setUserId(Context context, String value) {
        putString(context, SDKConstants.USER_ID, value);
    }

    public static String getUserId(Context context) {
        return getString(context, SDKConstants.USER_ID, "");
    }

    public static void setUsername(Context context, String value) {
        putString(context, SDKConstants.USER_NAME, value);
    }

    public static String getUsername(Context context) {
        return getString(context, SDKConstants.USER_NAME, "");
    }

    public static void setUserVName(Context context, String value) {
        putString(context, SDKConstants.USER_VNAME, value);
    }

    public static String getUserVName(Context context) {
        return getString(context, SDKConstants.USER_VNAME, "");
    }

    /**
     * The password string is written exactly as passed, under the key "pwd".
     */
    public static void setPwd(Context context, String value) {
        putString(context, SDKConstants.USER_PASSWORD, value);
    }

    public static String getPwd(Context context) {
        return getString(context, SDKConstants.USER_PASSWORD, "");
    }

    public static void setToken(Context context, String value) {
        putString(context, SDKConstants.USER_TOKEN, value);
    }

    /**
     * USER_TOKEN and PARAM_USER_TOKEN are both "token", so getValue or putValue with either
     * constant reaches this same entry.
     */
    public static String getToken(Context context) {
        return getString(context, SDKConstants.USER_TOKEN, "");
    }

    public static void setRunId(Context context, String value) {
        putString(context, SDKConstants.SDK_RUN_ID, value);
    }

    public static String getRunId(Context context) {
        return getString(context, SDKConstants.SDK_RUN_ID, "");
    }

    public static void setSdkBooleanVisitor(Context context, boolean value) {
        putBoolean(context, SDKConstants.SDK_VISTIOR, value);
    }

    /**
     * An unset visitor flag reads as false.
     */
    public static boolean getSdkBooleanVisitor(Context context) {
        return getBoolean(context, SDKConstants.SDK_VISTIOR, false);
    }

    public static void setRoleId(Context context, String value) {
        putString(context, SDKConstants.ROLEINFO_ROLE_ID, value);
    }

    /**
     * Role fields fall back to "0", not an empty string. An unset role id, name, level, server id,
     * server name, balance, vip, party name or extra therefore reads as "0"; createtime is the
     * only role field whose fallback is "".
     */
    public static String getRoleId(Context context) {
        return getString(context, SDKConstants.ROLEINFO_ROLE_ID, "0");
    }

    public static void setRoleName(Context context, String value) {
        putString(context, SDKConstants.ROLEINFO_ROLE_NAME, value);
    }

    public static String getRoleName(Context context) {
        return getString(context, SDKConstants.ROLEINFO_ROLE_NAME, "0");
    }

    public static void setRoleLevel(Context context, String value) {
        putString(context, SDKConstants.ROLEINFO_ROLE_LEVEL, value);
    }

    public static String getRoleLevel(Context context) {
        return getString(context, SDKConstants.ROLEINFO_ROLE_LEVEL, "0");
    }

    public static void setServerId(Context context, String value) {
        putString(context, SDKConstants.ROLEINFO_SERVER_ID, value);
    }

    public static String getServerId(Context context) {
        return getString(context, SDKConstants.ROLEINFO_SERVER_ID, "0");
    }

    public static void setServerName(Context context, String value) {
        putString(context, SDKConstants.ROLEINFO_SERVER_NAME, value);
    }

    public static String getServerName(Context context) {
        return getString(context, SDKConstants.ROLEINFO_SERVER_NAME, "0");
    }

    public static void setBalance(Context context, String value) {
        putString(context, SDKConstants.ROLEINFO_BALANCE, value);
    }

    public static String getBalance(Context context) {
        return getString(context, SDKConstants.ROLEINFO_BALANCE, "0");
    }

    public static void setVip(Context context, String value) {
        putString(context, SDKConstants.ROLEINFO_VIP, value);
    }

    public static String getVip(Context context) {
        return getString(context, SDKConstants.ROLEINFO_VIP, "0");
    }

    public static void setPartyName(Context context, String value) {
        putString(context, SDKConstants.ROLEINFO_PARTYNAME, value);
    }

    public static String getPartyName(Context context) {
        return getString(context, SDKConstants.ROLEINFO_PARTYNAME, "0");
    }

    public static void setExtra(Context context, String value) {
        putString(context, SDKConstants.ROLEINFO_EXTRA, value);
    }

    public static String getExtra(Context context) {
        return getString(context, SDKConstants.ROLEINFO_EXTRA, "0");
    }

    public static void setCreatetime(Context context, String value) {
        putString(context, SDKConstants.ROLEINFO_CREATETIME, value);
    }

    /**
     * Unlike the other role getters, the fallback here is an empty string.
     */
    public static String getCreatetime(Context context) {
        return getString(context, SDKConstants.ROLEINFO_CREATETIME, "");
    }

    /**
     * Writes any string key, including keys the typed setters use. For example, putValue(context,
     * SDKConstants.USER_ID, v) overwrites what setUserId stored.
     */
    public static void putValue(Context context, String key, String value) {
        putString(context, key, value);
    }

    /**
     * Always falls back to "", even for keys whose typed getter uses "0". On an empty store,
     * getValue(context, SDKConstants.ROLEINFO_ROLE_ID) gives "" while getRoleId gives "0".
     */
    public static String getValue(Context context, String key) {
        return getString(context, key, "");
    }

    public static void setReyunAppkey(Context context, String value) {
        putString(context, SDKConstants.OTHERSDK_REYUN_APPKEY, value);
    }

    /**
     * Falls back to an empty string when no key was stored.
     */
    public static String getReyunAppkey(Context context){
       return getString(context, SDKConstants.OTHERSDK_REYUN_APPKEY, "");
    }

}
