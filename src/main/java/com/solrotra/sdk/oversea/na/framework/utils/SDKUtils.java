/*
 * Static helpers for request environment values: Unix time in seconds, the default locale's
 * language and time zone ID, a device identifier, and Base64 encoding of text. The device
 * identifier prefers ANDROID_ID. Otherwise it falls back to a random UUID kept in its own
 * preferences file, so the value stays the same across launches until app data is cleared.
 */
package com.solrotra.sdk.oversea.na.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class SDKUtils {

    private static final String SP_NAME = "rs_sdk_device";
    private static final String KEY_APP_DEV = "app_dev";

    /**
     * 当前时间戳，单位秒
     */
    public static long getTimeStamp() {
        // Integer division truncates toward zero; for example, 12999 ms gives 12.
        return System.currentTimeMillis() / 1000;
    }

    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    public static String getTimeZoneID() {
        return TimeZone.getDefault().getID();
    }

    /**
     * 设备号：ANDROID_ID，取不到时用 getAppDev
     */
    public static String getDev(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty ANDROID_ID falls through to the stored UUID.
        return TextUtils.isEmpty(androidId) ? getAppDev(context) : androidId;
    }

    /**
     * 应用设备标识：首次生成的 UUID，保存在 SharedPreferences 中
     */
    public static String getAppDev(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String appDev = sp.getString(KEY_APP_DEV, null);
        // Only the first call generates and writes a UUID; later calls read the same value back.
        if (TextUtils.isEmpty(appDev)) {
            appDev = UUID.randomUUID().toString();
            sp.edit().putString(KEY_APP_DEV, appDev).apply();
        }
        return appDev;
    }

    /**
     * The Special and LocalInfo pairs both use the same Base64 scheme, so either decode reverses
     * either encode.
     */
    public static String encodeSpecial(String text) {
        return encode(text);
    }

    public static String decodeSpecial(String text) {
        return decode(text);
    }

    public static String encodeLocalInfo(String text) {
        return encode(text);
    }

    public static String decodeLocalInfo(String text) {
        return decode(text);
    }

    /**
     * NO_WRAP produces a single line with no newline characters. This is reversible encoding, not
     * encryption.
     */
    private static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private static String decode(String text) {
        // Base64.decode throws IllegalArgumentException when the input is not valid Base64.
        return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
