/*
 * Pairs an order id with a count of status queries made for it. PayAnalyzer keeps these in a map
 * serialized with Gson, so the field names are also the persisted JSON keys.
 */
package com.solrotra.sdk.oversea.na.module.pay.analyze;

import com.google.gson.Gson;

/**
 * 订单类
 *
 */

public class OrderBill {
    /**
     * 订单ID
     */
    private String orderId;
    /**
     * 已查询次数
     */
    private int times;

    public OrderBill(String orderId, int times) {
        this.orderId = orderId;
        this.times = times;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
