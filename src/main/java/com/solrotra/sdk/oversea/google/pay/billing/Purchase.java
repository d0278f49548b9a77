/*
 * Parses one purchase's JSON into order id, product id, payload and token, keeping the raw JSON
 * and signature as given, and tracks local delivery retries: recordNotify bumps a counter and
 * timestamp, isNotified and getRetryDelay turn them into a doubling back-off, and shouldDiscard
 * caps the attempts.
 */
package com.solrotra.sdk.oversea.google.pay.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * google 购买订单, 同时记录本地发货状态 (以 Gson 持久化, 只含 String/基本类型字段).
 */
public class Purchase {

    // 通知发货最多尝试次数, 超过后丢弃.
    private static final int MAX_NOTIFY_COUNT = 5;
    // 首次重试延迟, 之后每次加倍.
    private static final long BASE_RETRY_DELAY = 10 * 1000L;

    private String itemType;
    private String orderId;
    private String sku;
    private String developerPayload;
    private String token;
    private String originalJson;
    private String signature;

    // 发货状态
    private boolean flag;
    /**
     * Both change only in recordNotify; notifyTime is 0 before the first call.
     */
    private int notifyCount;
    private long notifyTime;

    /**
     * Throws JSONException unless the text is a JSON object; missing keys become empty strings,
     * not errors.
     */
    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(originalJson);
        this.orderId = o.optString("orderId");
        this.sku = o.optString("productId");
        this.developerPayload = o.optString("developerPayload");
        this.token = o.optString("purchaseToken");
        this.signature = signature;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * 设置消耗完成标记.
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlagged() {
        return flag;
    }

    /**
     * 开始一次通知发货: 记录次数和时间.
     */
    public void recordNotify() {
        notifyCount++;
        notifyTime = System.currentTimeMillis();
    }

    /**
     * 已通知发货, 且还未到重试时间.
     */
    public boolean isNotified() {
        // With no recordNotify yet the delay is 0, so this is false; after the first call it stays
        // true for 10 seconds, after the second for 20.
        return System.currentTimeMillis() - notifyTime < getRetryDelay();
    }

    /**
     * 通知发货次数已用完.
     */
    public boolean shouldDiscard() {
        return notifyCount >= MAX_NOTIFY_COUNT;
    }

    /**
     * 距上次通知发货后, 下次重试的延迟 (毫秒). 未通知过为 0.
     */
    public long getRetryDelay() {
        // Counts 1 through 5 give 10, 20, 40, 80 and 160 seconds, and shouldDiscard turns true at
        // 5.
        return notifyCount == 0 ? 0 : BASE_RETRY_DELAY << (notifyCount - 1);
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}
