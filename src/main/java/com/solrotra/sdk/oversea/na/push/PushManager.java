/*
 * Forwards LiveOps push settings and requests from app code to a push component that
 * ComponentFactory supplies for the keys "LIVEOPS" and "PUSH". The single eager instance holds no
 * state, so each method looks the component up again on every call, casts it to RSAbsPush and
 * passes its arguments through unchanged. When the lookup yields null, the call does nothing and
 * reports nothing.
 */
package com.solrotra.sdk.oversea.na.push;

import android.content.Context;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.core.ComponentFactory;

public class PushManager {
    /**
     * Created during class initialization; the private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static final PushManager instance = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return instance;
    }

    public void enableLiveOpsService(Context context, boolean enabled) {
        // A non-null result that is not an RSAbsPush makes this cast throw ClassCastException.
        RSAbsPush push = (RSAbsPush) ComponentFactory.createComponent("LIVEOPS", "PUSH");
        if (push != null) {
            push.enableLiveOpsService(context, enabled);
        }

    }

    public void setLiveOpsTargetUserDate(Context context, String extKey, String extValue) {
        RSAbsPush push = (RSAbsPush) ComponentFactory.createComponent("LIVEOPS", "PUSH");
        if (push != null) {
            push.setLiveOpsTargetUserDate(context, extKey, extValue);
        }
    }

    public void setLiveOpsNotificationOption(Context context, int mode, int format) {
        RSAbsPush push = (RSAbsPush) ComponentFactory.createComponent("LIVEOPS", "PUSH");
        if (push != null) {
            push.setLiveOpsNotificationOption(context, mode, format);
        }
    }

    public void requestLiveOpsPopupResources(Context context, RastarCallback callback) {
        RSAbsPush push = (RSAbsPush) ComponentFactory.createComponent("LIVEOPS", "PUSH");
        // With no push component the callback is never invoked, so a caller waiting on it gets no
        // result.
        if (push != null) {
            push.requestLiveOpsPopupResources(context, callback);
        }
    }

    public void setLiveOpsNormalClientPushEvent(Context context, int id, String pushMessage, int timeInSecond, boolean repeatable) {
        RSAbsPush push = (RSAbsPush) ComponentFactory.createComponent("LIVEOPS", "PUSH");
        if (push != null) {
            push.setLiveOpsNormalClientPushEvent(context, id, pushMessage, timeInSecond, repeatable);
        }
    }
}
