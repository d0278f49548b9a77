package com.solrotra.sdk.library.utils;

import android.os.Build;
import android.provider.Settings;

/**
 * Description: DeviceUtils provides the device model and ANDROID_ID.
 */

public class DeviceUtils
{

    private DeviceUtils()
    {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * The device model without blanks, "" if unknown.
     */
    public static String getModel()
    {
        String model = Build.MODEL;
        // Removes every whitespace character. For example, "Pixel 7 Pro" becomes "Pixel7Pro".
        return model == null ? "" : model.trim().replaceAll("\\s*", "");
    }

    public static String getAndroidID()
    {
        String id = Settings.Secure.getString(Utils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // "" when the setting has no value.
        return id == null ? "" : id;
    }
}
