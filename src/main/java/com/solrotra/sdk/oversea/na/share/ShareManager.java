/*
 * Entry point for sharing: it checks that RastarSdkCore is initialized, looks up a share component
 * from ComponentFactory by platform name with the "SHARE" key, and hands the component's share
 * call to RastarSdkCore.post. Failures before posting are reported on the callback straight away
 * with code 3002. After posting, the chosen component owns the callback. The singleton keeps no
 * state of its own.
 */
package com.solrotra.sdk.oversea.na.share;

import android.app.Activity;
import android.net.Uri;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.ComponentFactory;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.share.model.RSShareContent;

public class ShareManager extends RSAbsShare {
    private static final ShareManager instance = new ShareManager();

    private ShareManager() {
    }

    public static ShareManager getInstance() {
        return instance;
    }

    @Override
    public void dispose() {
    }

    @Override
    public void shareToFacebook(final Activity activity, final Uri uri, final int shareType, final RastarCallback callback) {
        // Checked first, so no component is looked up while the SDK is uninitialized.
        if (!RastarSdkCore.getInstance().initialized) {
            if (callback != null) {
                callback.onResult(new RastarResult(3002, null, "Sdk not initialize!"));
            }
            return;
        }

        // The platform is fixed to Facebook here, while shareByPlatform takes the platform name
        // from the caller.
        final RSAbsShare platform = (RSAbsShare) ComponentFactory.createComponent("FACEBOOK", "SHARE");
        if (platform == null) {
            if (callback != null) {
                callback.onResult(new RastarResult(3002, null, ""));
            }
            return;
        }

        // activity, uri, shareType and callback are final so the anonymous Runnable can capture
        // them.
        RastarSdkCore.getInstance().post(new Runnable() {
            @Override
            public void run() {
                platform.shareToFacebook(activity,uri,shareType,callback);
            }
        });
    }

    /**
     * 分享内容到指定平台
     */
    public void shareByPlatform(final Activity activity, final RSShareContent shareContent, String shareEntity, final RastarCallback callback) {
        if (!RastarSdkCore.getInstance().initialized) {
            if (callback != null) {
                callback.onResult(new RastarResult(3002, null, "Sdk not initialize!"));
            }
            return;
        }

        final RSAbsShare platform = (RSAbsShare) ComponentFactory.createComponent(shareEntity, "SHARE");
        if (platform == null) {
            if (callback != null) {
                // Uses the same code 3002 as the uninitialized case, so callers tell the two apart
                // by message; for example, shareEntity "X" gives "Share platform X not supported".
                callback.onResult(new RastarResult(3002, null, String.format("Share platform %s not supported", shareEntity)));
            }
            return;
        }


        RastarSdkCore.getInstance().post(new Runnable() {
            @Override
            public void run() {
                platform.share(activity,shareContent,callback);
            }
        });
    }
}
