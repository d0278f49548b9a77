/*
 * Plain mutable bean of six string fields, the amount included, with getters and setters and no
 * validation; toString gives its JSON form.
 */
package com.solrotra.sdk.oversea.google.pay.entity;

import com.google.gson.Gson;

/**
 * google 支付的 developer payload: 发货所需的订单信息.
 */
public class PayPayload {

    private String uid;
    private String orderId;
    private String money;
    private String productId;
    private String productName;
    private String orderExt;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getOrderExt() {
        return orderExt;
    }

    public void setOrderExt(String orderExt) {
        this.orderExt = orderExt;
    }

    @Override
    public String toString() {
        // A new Gson serializes the whole object on each call, with field names as keys; fields
        // left null are dropped under Gson's default settings.
        return new Gson().toJson(this);
    }
}
