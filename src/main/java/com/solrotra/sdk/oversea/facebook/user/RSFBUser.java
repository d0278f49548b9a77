/*
 * Public user entry point that hands login to the FBUserImpl singleton without using userID.
 * Logout clears the Facebook session and then reports code 2010 to the callback, if one is given.
 */
package com.solrotra.sdk.oversea.facebook.user;

import android.app.Activity;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.user.RSAbsUser;

public class RSFBUser extends RSAbsUser {

    @Override
    public void login(Activity activity, String userID, RastarCallback callback) {
        //开始登录
        FBUserImpl.getInstance().login(activity, callback);
    }

    @Override
    public void logout(RastarCallback callback) {
        //开始登出
        FBUserImpl.getInstance().logOut();
        if (callback != null) {
            callback.onResult(new RastarResult(2010, null, "Logout success"));
        }
    }

    @Override
    public void dispose() {
        FBUserImpl.getInstance().release();
    }

}
