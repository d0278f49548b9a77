/*
 * Holds the user-center endpoint strings and the token and timestamp from the api section of the
 * init data. Gson fills each field from the JSON key that matches its name exactly, so field names
 * such as acount_reg must stay as they are. Keys missing from the response leave their fields
 * null. The whole object is kept in InitManager's cache, so a cached fallback restores these
 * values from the last successful response.
 */
package com.solrotra.sdk.oversea.na.module.init.entity;

/**
 * api user
 *
 */
public class ApiUser {
    /**
     * 时间戳
     */
    private String timestamp;
    /**
     * 邮箱登录接口的 token
     */
    private String token;
    /**
     * 邮箱登录接口
     */
    private String login;
    /**
     * RastarID注册接口
     */
    private String acount_reg;
    /**
     * 获取邮箱绑定信息接口
     */
    private String bind_info;
    /**
     * 邮箱绑定接口
     */
    private String send_email;
    /**
     * 邮箱绑定验证
     */
    private String valid_email;
    /**
     * 邮箱换绑定请求接口
     */
    private String change_bind;
    /**
     * 邮箱修改密码分发
     */
    private String change_pwd;
    /**
     * 用户中心换绑分发
     */
    private String get_bind_info;
    /**
     * 用户中心邮箱解绑
     */
    private String unbind_url;
    /**
     * 邮箱登录失败后，静默登录
     */
    private String silent_login;
    /***
     * “token参数_验证邮箱地址”
     */
    private String verify_bind_email;

    /***
     * “token参数_修改账号密码”
     */
    private String change_pwd_email;
    /**
     * “游客登录账号转换”接口
     */
    private String general_reg;
    /**
     * “登录渠道匹配”接口
     */
    private String channel_login;

    /**
     * Gson writes the fields directly by reflection, so these accessors are not needed for
     * deserialization; they serve code that reads or builds an instance by hand.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getAcount_reg() {
        return acount_reg;
    }

    public void setAcount_reg(String acount_reg) {
        this.acount_reg = acount_reg;
    }

    public String getBind_info() {
        return bind_info;
    }

    public void setBind_info(String bind_info) {
        this.bind_info = bind_info;
    }

    public String getSend_email() {
        return send_email;
    }

    public void setSend_email(String send_email) {
        this.send_email = send_email;
    }

    public String getValid_email() {
        return valid_email;
    }

    public void setValid_email(String valid_email) {
        this.valid_email = valid_email;
    }

    public String getChange_bind() {
        return change_bind;
    }

    public void setChange_bind(String change_bind) {
        this.change_bind = change_bind;
    }

    public String getChange_pwd() {
        return change_pwd;
    }

    public void setChange_pwd(String change_pwd) {
        this.change_pwd = change_pwd;
    }

    public String getGet_bind_info() {
        return get_bind_info;
    }

    public void setGet_bind_info(String get_bind_info) {
        this.get_bind_info = get_bind_info;
    }

    public String getUnbind_url() {
        return unbind_url;
    }

    public void setUnbind_url(String unbind_url) {
        this.unbind_url = unbind_url;
    }

    public String getSilent_login() {
        return silent_login;
    }

    public void setSilent_login(String silent_login) {
        this.silent_login = silent_login;
    }

    public String getVerify_bind_email() {
        return verify_bind_email;
    }

    public void setVerify_bind_email(String verify_bind_email) {
        this.verify_bind_email = verify_bind_email;
    }

    public String getChange_pwd_email() {
        return change_pwd_email;
    }

    public void setChange_pwd_email(String change_pwd_email) {
        this.change_pwd_email = change_pwd_email;
    }

    public String getGeneral_reg() {
        return general_reg;
    }

    public void setGeneral_reg(String general_reg) {
        this.general_reg = general_reg;
    }

    public String getChannel_login() {
        return channel_login;
    }

    public void setChannel_login(String channel_login) {
        this.channel_login = channel_login;
    }

    /**
     * Returns the raw text as received. Callers that need a number must parse it themselves and
     * handle null or non-numeric text.
     */
    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
