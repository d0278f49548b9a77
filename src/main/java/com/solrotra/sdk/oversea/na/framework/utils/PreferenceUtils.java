/*
 * Typed get and put helpers over one private SharedPreferences file named by
 * SDKConstants.DATA_PREF.
 */
package com.solrotra.sdk.oversea.na.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;

/**
 * SharedPreferences 读写
 */
public class PreferenceUtils {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(SDKConstants.DATA_PREF, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply() writes to disk asynchronously, but the new value is visible to getString in the
        // same process right away.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        // Returns defValue when the key is missing. A key stored with another type makes
        // SharedPreferences throw ClassCastException.
        return getPreferences(context).getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }
}
