/*
 * Public tracking entry that sends every call to the shared AppsFlyerTrackImpl instance, so all
 * RSAFTrack objects use the same name tables.
 */
package com.solrotra.sdk.oversea.appsflyer.track;

import android.content.Context;
import android.support.annotation.Nullable;

import com.solrotra.sdk.oversea.na.track.RSAbsTrack;

import java.util.Map;

public class RSAFTrack extends RSAbsTrack {

    @Override
    public void eventTracking(Context context, String eventName, @Nullable Map<String, Object> params) {
        AppsFlyerTrackImpl.getInstance().eventTracking(context, eventName, params);
    }

    @Override
    public void dispose() {
        AppsFlyerTrackImpl.getInstance().dispose();
    }
}
