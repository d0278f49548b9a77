/*
 * Google payment entry point. Every method forwards to the GooglePayImpl singleton, so separate
 * RSGGPay instances, such as the fresh ones the core creates per call, all act on the same payment
 * state.
 */
package com.solrotra.sdk.oversea.google.pay;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;
import com.solrotra.sdk.oversea.na.pay.RSAbsPay;

/**
 * 谷歌支付入口
 */

public class RSGGPay extends RSAbsPay {

    /**
     * 初始化支付模块
     *
     * @param act      上下文
     * @param callback 回调对象
     */
    public void initPay(Activity act, RastarCallback callback) {
        // The activity and callback are passed through unchanged to the shared instance.
        GooglePayImpl.getInstance().init(act, callback);
    }

    /**
     * 普通支付
     *
     * @param activity 当前Activity
     * @param info     支付入参
     * @param callback 支付结果回调
     */
    @Override
    public void pay(@NonNull Activity activity, @NonNull PayInfo info, RastarCallback callback) {
        // The activity and info are declared non-null; the callback carries no such annotation.
        GooglePayImpl.getInstance().pay(activity, info, callback);
    }

    /**
     * 销毁模块
     */
    @Override
    public void dispose() {
        GooglePayImpl.getInstance().dispose();
    }

    @Override
    public void notifySupplementDelivery() {
        GooglePayImpl.getInstance().notifySupplementDelivery();
    }

    @Override
    public boolean isBillingServiceAvailable() {
        // The answer comes entirely from the shared instance; this class keeps no state of its
        // own.
        return GooglePayImpl.getInstance().isBillingServiceAvailable();
    }
}
