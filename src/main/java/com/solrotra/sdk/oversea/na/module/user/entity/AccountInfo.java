/*
 * Holds an account's access token, its UserDetail and a first-login flag, and renders itself as
 * JSON through Gson. RastarSdkPay reads the access token from it when building order parameters.
 */
package com.solrotra.sdk.oversea.na.module.user.entity;

import com.google.gson.Gson;

public class AccountInfo {
    private String access_token;
    private UserDetail userDetail;
    /**
     * Starts at 1 on each new instance, so 1 is what callers see unless a setter or deserialized
     * data replaces it.
     */
    private int firstLogin = 1;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public UserDetail getUserDetail() {
        return userDetail;
    }

    public void setUserDetail(UserDetail userDetail) {
        this.userDetail = userDetail;
    }

    public int getFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(int firstLogin) {
        this.firstLogin = firstLogin;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
