/*
 * Static facade for channel modules that forwards each call to an SDK singleton. It covers
 * UI-thread posting, debug state and the current account through RastarSdkCore, the floating ball,
 * event tracking, paid-order tracking and a plain POST. It holds no state of its own.
 */
package com.solrotra.sdk.oversea.na.framework.utils;

import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiHttpClient;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.module.floatwindow.FloatWindowManager;
import com.solrotra.sdk.oversea.na.module.pay.analyze.PayAnalyzer;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.track.TrackManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 供渠道模块调用的内部接口
 */
public class InternalAPI {

    public static void runOnUIThread(Runnable runnable) {
        RastarSdkCore.getInstance().post(runnable);
    }

    public static boolean isDebugStatus() {
        return RastarSdkCore.getInstance().isDebug();
    }

    public static AccountInfo getCurrentAccountInfo() {
        return RastarSdkCore.getInstance().getAccountInfo();
    }

    public static void showFlowBall() {
        FloatWindowManager.getInstance().showFlowBall();
    }

    public static void channelEventTracking(String key, Map<String, Object> params) {
        TrackManager.getInstance().trackEventAll(key, params);
    }

    /**
     * Enqueues the paid order ID on the PayAnalyzer singleton. queryOrderStatus schedules a check
     * on that same analyzer.
     */
    public static void addPaySuccessOrderId(String orderId) {
        PayAnalyzer.getInstance().enqueueOrder(orderId);
    }

    public static void queryOrderStatus() {
        PayAnalyzer.getInstance().scheduleCheck();
    }

    /**
     * Sends params as given through ApiHttpClient.postSafely, and the outcome is reported to
     * callback.
     */
    public static void postRequestNoCommonParams(String url, HashMap<String, String> params, ApiCallback callback) {
        ApiHttpClient.getInstance().postSafely(url, params, callback);
    }
}
