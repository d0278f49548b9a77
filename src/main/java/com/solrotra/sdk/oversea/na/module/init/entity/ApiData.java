/*
 * Holds the endpoint groups of the init response (user, log and pay) plus the init address. Gson
 * maps these fields by name, and InitManager keeps this whole object in its cache.
 */
package com.solrotra.sdk.oversea.na.module.init.entity;

/**
 * api 数据
 *
 */
public class ApiData {
    /**
     * init
     */
    private String init_api;
    /**
     * 用户中心参数
     */
    private ApiUser user;
    /**
     * 日志参数
     */
    private ApiLog log;
    /**
     * 支付模块
     */
    private ApiPay pay;

    public String getInit_api() {
        return init_api;
    }

    public void setInit_api(String init_api) {
        this.init_api = init_api;
    }

    public ApiLog getLog() {
        return log;
    }

    public void setLog(ApiLog log) {
        this.log = log;
    }

    public ApiUser getUser() {
        return user;
    }

    public void setUser(ApiUser user) {
        this.user = user;
    }

    public ApiPay getPay() {
        return pay;
    }

    public void setPay(ApiPay pay) {
        this.pay = pay;
    }
}
