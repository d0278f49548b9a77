/*
 * Static helpers that read device hardware identifiers from WifiManager and TelephonyManager, plus
 * one helper that hides the soft keyboard.
 */
package com.solrotra.sdk.oversea.na.framework.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class DeviceIdUtils {

    public static String getMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getMacAddress();
    }

    /**
     * @param checkPermission 为 true 时先检查 READ_PHONE_STATE，未授权返回 ""
     */
    public static String getImei(Context context, boolean checkPermission) {
        // With checkPermission false the call goes straight to TelephonyManager, so the caller
        // must already hold READ_PHONE_STATE, or the system call can throw a SecurityException.
        if (checkPermission && context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    public static void hideSoftInput(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view only supplies the window token. Flags 0 hides the keyboard however it was
        // shown.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
