/*
 * Core contract: subclasses must implement init and dispose. The other methods are optional hooks
 * for the Activity lifecycle, activity results, new intents, permission results and login success,
 * with empty defaults. The identity and version getters return empty strings, the Google Play
 * check returns false, and getChannelConfig returns null until a subclass overrides them.
 */
package com.solrotra.sdk.oversea.na.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionWrapper;
import com.solrotra.sdk.oversea.na.module.init.entity.SDKChannelConfig;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;

/**
 * 核心接口
 */
public abstract class RSAbsCore {
    public abstract void init(Activity activity, String appKey, RastarCallback callback);

    public abstract void dispose();

    public void userExit(){}

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /**
     * Returns false unless a subclass overrides it.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void onNewIntent(Intent intent) {
    }

    public void handleOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Varargs, so a call with no arguments passes an empty array.
     */
    public void addGameInitPermissions(RSPermissionWrapper... perms) {
    }

    public String getAppKey() {
        return "";
    }

    public String getAppID() {
        return "";
    }

    public String getCCHID() {
        return "";
    }

    public String getMDID() {
        return "";
    }

    public String getSDKVersion() {
        return "";
    }

    /////////////////////////////////////////////Google//////////////////////////////////////////

    public boolean isGooglePlayServiceAvailable(Context context) {
        return false;
    }

    public void getGoogleAdvertisingID(Context context, RastarCallback callback) {
    }

    public void onLoginSuccess(AccountInfo accountInfo) {
    }

    /**
     * Returns null by default, so callers must handle a missing channel configuration.
     */
    public SDKChannelConfig getChannelConfig() {
        return null;
    }
}
