/*
 * Holds the web page and text entries from the init data: agreement and protocol addresses,
 * support and gift info. Gson fills each field from the JSON key with the same name. InitManager
 * caches this object together with the api data, so these values come back when the live request
 * fails and cached data is used.
 */
package com.solrotra.sdk.oversea.na.module.init.entity;

import com.google.gson.Gson;

/**
 * web 数据
 *
 */
public class WebData {
    /**
     * 用户协议的地址
     */
    private String user_agreement;
    /**
     * 客服信息
     */
    private String kf;
    /**
     * 客服对话框信息
     */
    private String kf_dialog;
    /**
     * 礼包信息
     */
    private String gift;
    /**
     * 会员中心_用户协议
     */
    private String user_protocol;
    /**
     * 会员中心_隐私政策
     */
    private String private_protocol;


    public String getUser_agreement() {
        return user_agreement;
    }

    public void setUser_agreement(String user_agreement) {
        this.user_agreement = user_agreement;
    }

    public String getKf() {
        return kf;
    }

    public void setKf(String kf) {
        this.kf = kf;
    }

    public String getKf_dialog() {
        return kf_dialog;
    }

    public void setKf_dialog(String kf_dialog) {
        this.kf_dialog = kf_dialog;
    }

    public String getGift() {
        return gift;
    }

    public void setGift(String gift) {
        this.gift = gift;
    }

    public String getUser_protocol() {
        return user_protocol;
    }

    public void setUser_protocol(String user_protocol) {
        this.user_protocol = user_protocol;
    }

    public String getPrivate_protocol() {
        return private_protocol;
    }

    public void setPrivate_protocol(String private_protocol) {
        this.private_protocol = private_protocol;
    }

    /**
     * Serializes every field with Gson, which makes the full set visible in logs.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
