/*
 * Google variant of the SDK core. init starts the payment module, and dispose tears down the
 * payment and user modules. Play services availability is checked through GoogleApiAvailability.
 */
package com.solrotra.sdk.oversea.google.core;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.solrotra.sdk.oversea.google.pay.RSGGPay;
import com.solrotra.sdk.oversea.google.user.RSGGUser;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.core.RSAbsCore;

/**
 * 谷歌内核
 */

public class RSGGCore extends RSAbsCore {

    @Override
    public void init(Activity act, String channel,
                     RastarCallback callback) {
        // The channel argument is not used here; only the activity and callback are passed to the
        // payment module.
        new RSGGPay().initPay(act,callback);
    }

    @Override
    public void dispose() {
        // A new RSGGPay is created for the call, but it forwards to the shared GooglePayImpl
        // instance, so the state that init set up is the state released.
        new RSGGPay().dispose();

        new RSGGUser().dispose();
    }

    @Override
    public boolean isGooglePlayServiceAvailable(Context context) {
        // A null context returns false before the check runs, and any result code other than
        // SUCCESS also counts as unavailable.
        return context != null && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    @Override
    public void getGoogleAdvertisingID(Context context, RastarCallback callback) {

    }
}
