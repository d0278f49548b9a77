/*
 * Holds the logging and reward endpoint strings from the api section of the init data. Gson fills
 * each field from the JSON key with the same name, so renaming a field stops its key from being
 * read. Because InitManager caches the whole api object, these strings are also restored when
 * every init attempt fails and the cached data is used. A key absent from the response leaves its
 * field null, and the getters return it unchanged.
 */
package com.solrotra.sdk.oversea.na.module.init.entity;

/**
 * api log
 *
 */
public class ApiLog {
    /**
     * 采集设备日志接口
     */
    private String device_log;
    /**
     * 采集角色日志接口
     */
    private String role_log;
    /**
     * SDK运行日志接口
     */
    private String sdkrun_log;
    /**
     * SDK错误日志接口
     */
    private String sdkerror_log;
    /**
     * 进入游戏日志接口
     */
    private String enter_game_log;
    /**
     * 二日登录奖励接口
     */
    private String twoday_login_data;

    /**
     * 在线时长奖励
     */
    private String online_data;

    /**
     * 在线时长奖励二期
     */
    private String online_hole_data;

    public String getDevice_log() {
        return device_log;
    }

    public void setDevice_log(String device_log) {
        this.device_log = device_log;
    }

    public String getRole_log() {
        return role_log;
    }

    public void setRole_log(String role_log) {
        this.role_log = role_log;
    }

    public String getSdkrun_log() {
        return sdkrun_log;
    }

    public void setSdkrun_log(String sdkrun_log) {
        this.sdkrun_log = sdkrun_log;
    }

    public String getSdkerror_log() {
        return sdkerror_log;
    }

    public void setSdkerror_log(String sdkerror_log) {
        this.sdkerror_log = sdkerror_log;
    }

    public String getEnter_game_log() {
        return enter_game_log;
    }

    public void setEnter_game_log(String enter_game_log) {
        this.enter_game_log = enter_game_log;
    }

    public String getTwoday_login_data() {
        return twoday_login_data;
    }

    public void setTwoday_login_data(String twoday_login_data) {
        this.twoday_login_data = twoday_login_data;
    }

    public String getOnline_data() {
        return online_data;
    }

    public void setOnline_data(String online_data) {
        this.online_data = online_data;
    }

    public String getOnline_hole_data() {
        return online_hole_data;
    }

    public void setOnline_hole_data(String online_hole_data) {
        this.online_hole_data = online_hole_data;
    }
}
