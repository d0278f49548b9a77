/*
 * Base for the Facebook features. Each instance creates its own CallbackManager, which subclasses
 * use to route activity results. It also checks the global current AccessToken for a granted
 * permission and for expiry.
 */
package com.solrotra.sdk.oversea.facebook.core;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;

/**
 * Facebook基类，只提供最基础的功能
 */
public class FacebookCoreBase {
    protected static final String[] DEFAULT_READ_PERMISSIONS = {"public_profile"};

    /**
     * Facebook回调
     */
    protected final CallbackManager callbackManager;

    /**
     * 初始化回调
     */
    public FacebookCoreBase() {
        super();
        callbackManager = CallbackManager.Factory.create();
    }

    protected boolean hasPermission(String permission) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return (accessToken != null) && accessToken.getPermissions().contains(permission);
    }

    /**
     * 表征当前token是否过期
     *
     * @return 如果不存在用户信息，或者已经过期，则返回true
     */
    protected boolean isTokenExpired() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A missing token counts as expired. A token whose expiry time equals the current
        // millisecond is not yet expired, because the comparison is strictly greater.
        return (accessToken == null) || (System.currentTimeMillis() > accessToken.getExpires().getTime());
    }
}
