/*
 * Contract for user components: subclasses must implement login, logout and dispose, and
 * switchAccount does nothing and never calls back unless a subclass overrides it.
 */
package com.solrotra.sdk.oversea.na.user;

import android.app.Activity;

import com.solrotra.sdk.oversea.na.api.RastarCallback;

public abstract class RSAbsUser {


    /**
     * 用户登录
     */
    public abstract void login(Activity activity,String cchChannelConfig, RastarCallback callback);

    /**
     * 用户注销
     */
    public abstract void logout(RastarCallback callback);

    /**
     * 用户切换账号
     */
    public void switchAccount(Activity activity,String cchChannelConfig, RastarCallback callback) {

    }

    /**
     * 销毁
     */
    public abstract void dispose();
}
