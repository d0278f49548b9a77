/*
 * Instance wrapper that returns the same device identifier as SDKUtils.getDev for the context it
 * was built with.
 */
package com.solrotra.sdk.oversea.na.framework.utils;

import android.content.Context;

public class DeviceIdUtil {

    private final Context context;

    public DeviceIdUtil(Context context) {
        this.context = context;
    }

    /**
     * 与 SDKUtils.getDev 同一个设备号
     */
    public String getKeyId() {
        return SDKUtils.getDev(context);
    }
}
