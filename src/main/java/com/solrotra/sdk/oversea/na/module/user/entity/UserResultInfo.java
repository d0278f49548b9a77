/*
 * Pairs an access token with a BindPlatformInfo. Both are given at construction and can be
 * replaced through the setters.
 */
package com.solrotra.sdk.oversea.na.module.user.entity;

public class UserResultInfo {
    private String accessToken;
    private BindPlatformInfo bindMsg;

    public UserResultInfo(String accessToken, BindPlatformInfo bindMsg) {
        this.accessToken = accessToken;
        this.bindMsg = bindMsg;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public BindPlatformInfo getBindMsg() {
        return bindMsg;
    }

    public void setBindMsg(BindPlatformInfo bindMsg) {
        this.bindMsg = bindMsg;
    }

    @Override
    public String toString() {
        // Builds its text by hand instead of using Gson. bindMsg is embedded through its own JSON
        // toString, and a null bindMsg prints as "null".
        return "UserResultInfo{" +
                "accessToken='" + accessToken + '\'' +
                ", bindMsg=" + bindMsg +
                '}';
    }
}
