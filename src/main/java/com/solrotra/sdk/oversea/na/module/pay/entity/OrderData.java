/*
 * Bundles one order's channel settings, free-form trade fields, order number and device string,
 * and serializes the whole tree to JSON, nested channel data included.
 */
package com.solrotra.sdk.oversea.na.module.pay.entity;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class OrderData {

    private CCHData cch_data;
    private Map<String, String> trade_data;
    private String r_order_no;
    private String device;

    public CCHData getCch_data() {
        return cch_data;
    }

    public void setCch_data(CCHData cch_data) {
        this.cch_data = cch_data;
    }

    /**
     * When no map was set, each call returns a new empty map that is not stored, so entries put
     * into it are not kept on the object.
     */
    public Map<String, String> getTrade_data() {
        return trade_data == null ? new HashMap<String, String>() : trade_data;
    }

    public void setTrade_data(Map<String, String> trade_data) {
        this.trade_data = trade_data;
    }

    public String getR_order_no() {
        return r_order_no;
    }

    public void setR_order_no(String r_order_no) {
        this.r_order_no = r_order_no;
    }


    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }


    /**
     * Serializes the stored fields, so an unset trade_data is left out rather than written as an
     * empty map.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

}
