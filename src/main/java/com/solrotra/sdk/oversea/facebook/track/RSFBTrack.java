/*
 * Public tracking entry point that passes init, eventTracking and dispose to the shared
 * FBTrackImpl singleton, so every RSFBTrack instance uses the same logger.
 */
package com.solrotra.sdk.oversea.facebook.track;

import android.content.Context;
import android.support.annotation.Nullable;

import com.solrotra.sdk.oversea.na.track.RSAbsTrack;

import java.util.Map;

public class RSFBTrack extends RSAbsTrack {

    public void init(Context context) {
        FBTrackImpl.getInstance().init(context);
    }

    @Override
    public void eventTracking(Context context, String event, @Nullable Map<String, Object> value) {
        FBTrackImpl.getInstance().eventTracking(context,event,value);
    }

    @Override
    public void dispose() {
        FBTrackImpl.getInstance().dispose();
    }
}
