/*
 * Holds the order-creation and pay-center endpoint strings, filled by Gson from keys with the same
 * names as the fields.
 */
package com.solrotra.sdk.oversea.na.module.init.entity;

/**
 * api pay
 *
 */
public class ApiPay {
    /**
     * 支付中心接口
     */
    private String create_order;
    /**
     * 支付详情接口
     */
    private String paycenter;

    public String getCreate_order() {
        return create_order;
    }

    public void setCreate_order(String create_order) {
        this.create_order = create_order;
    }

    public String getPaycenter() {
        return paycenter;
    }

    public void setPaycenter(String paycenter) {
        this.paycenter = paycenter;
    }
}
