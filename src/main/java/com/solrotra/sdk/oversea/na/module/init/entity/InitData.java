/*
 * Top-level object of the init response, parsed by Gson from a live response, from the cached
 * JSON, or from the bundled default file. applyInitData stores it on the session.
 */
package com.solrotra.sdk.oversea.na.module.init.entity;

import com.google.gson.Gson;

public class InitData {

    private ApiDialog dialog;
    private ApiData api;
    private String device;
    private ApiUpdate update;
    private WebData web;
    private String translation_key;
    /**
     * 服务器当前时间，用于上传事件时校正 ts 误差
     */
    private long local_timestamp;

    /**
     * Gson uses this constructor, so a response without local_timestamp leaves it at 0. A cache
     * copy that never sets it also stays at 0.
     */
    public InitData() {
        local_timestamp = 0L;
    }

    public ApiDialog getDialog() {
        return dialog;
    }

    public void setDialog(ApiDialog dialog) {
        this.dialog = dialog;
    }

    public ApiData getApi() {
        return api;
    }

    public void setApi(ApiData api) {
        this.api = api;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public ApiUpdate getUpdate() {
        return update;
    }

    public void setUpdate(ApiUpdate update) {
        this.update = update;
    }

    public WebData getWeb() {
        return web;
    }

    public void setWeb(WebData web) {
        this.web = web;
    }

    public String getTranslation_key() {
        return translation_key;
    }

    public void setTranslation_key(String translation_key) {
        this.translation_key = translation_key;
    }

    public long getLocal_timestamp() {
        return local_timestamp;
    }

    public void setLocal_timestamp(long local_timestamp) {
        this.local_timestamp = local_timestamp;
    }

    /**
     * Serializes the whole tree with Gson, so log output shows every nested section.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
