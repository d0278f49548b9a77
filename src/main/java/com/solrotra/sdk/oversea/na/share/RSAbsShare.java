/*
 * Base for share components: each operation, including dispose, is an empty default, so a subclass
 * overrides only the share paths it supports and the calls it leaves alone do nothing.
 */
package com.solrotra.sdk.oversea.na.share;

import android.app.Activity;
import android.net.Uri;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.share.model.RSShareContent;

public abstract class RSAbsShare {
    public void dispose() {}

    /**
     * 分享内容到Facebook平台
     */
    public void shareToFacebook(Activity activity, Uri uri, int shareType, RastarCallback callback){}
    /**
     * 分享内容
     */
    public void share(Activity activity, RSShareContent shareContent, RastarCallback callback){}
}
