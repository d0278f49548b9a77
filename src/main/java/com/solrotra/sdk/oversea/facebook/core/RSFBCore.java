/*
 * init starts the Facebook SDK only when it is not yet initialised, then initialises Facebook
 * tracking with the activity. config is not read and the callback is not invoked. dispose disposes
 * a newly created RSFBUser.
 */
package com.solrotra.sdk.oversea.facebook.core;

import android.app.Activity;

import com.facebook.FacebookSdk;
import com.solrotra.sdk.oversea.facebook.track.RSFBTrack;
import com.solrotra.sdk.oversea.facebook.user.RSFBUser;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.core.RSAbsCore;

public class RSFBCore extends RSAbsCore {

    @Override
    public void init(Activity activity, String config, RastarCallback callback) {
        if(!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(activity);
        }

        new RSFBTrack().init(activity);
    }

    @Override
    public void dispose() {
         new RSFBUser().dispose();
    }
}
