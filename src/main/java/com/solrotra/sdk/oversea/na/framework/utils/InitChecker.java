/*
 * Reports readiness only when the core has both a user session and a current Activity; if either
 * is null, the result is false.
 */
package com.solrotra.sdk.oversea.na.framework.utils;

import com.solrotra.sdk.oversea.na.core.RastarSdkCore;

/**
 * 初始化前检查
 */
public class InitChecker {

    public static boolean check() {
        return RastarSdkCore.getInstance().userSession != null
                && RastarSdkCore.getInstance().getCurrentActivity() != null;
    }
}
