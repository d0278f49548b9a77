/*
 * Holds the four string settings of one payment channel entry as a plain bean, and can render
 * itself as JSON.
 */
package com.solrotra.sdk.oversea.na.module.pay.entity;

import com.google.gson.Gson;

public class CCHData {

    private String product_id;
    private String env;
    private String notify_url;
    private String check_bills_url;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }

    public String getCheck_bills_url() {
        return check_bills_url;
    }

    public void setCheck_bills_url(String check_bills_url) {
        this.check_bills_url = check_bills_url;
    }

    /**
     * Gson takes JSON keys from the field names as written, so they come out as product_id, env,
     * notify_url and check_bills_url. Null fields are left out by default.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

}
