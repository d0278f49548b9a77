/*
 * Base type for payment components. RastarSdkPay extends it, and also loads other implementations
 * by name through ComponentFactory and calls pay or notifySupplementDelivery on them.
 */
package com.solrotra.sdk.oversea.na.pay;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;

public abstract class RSAbsPay {
    /**
     * 支付接口
     */
    public abstract void pay(@NonNull Activity activity, @NonNull PayInfo payInfo, RastarCallback callback);

    /**
     * 销毁支付业务
     */
    public abstract void dispose();

    /**
     * 是否支持支付业务
     */
    public boolean isBillingServiceAvailable() {
        // Returns false unless a subclass overrides it.
        return false;
    }

    /**
     * 处理补发消息
     */
    public void notifySupplementDelivery() {
    }
}
