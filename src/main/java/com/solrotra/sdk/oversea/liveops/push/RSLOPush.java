/*
 * Exposes the LiveOps push features through the RSAbsPush contract by forwarding every call to the
 * shared LiveOpsPushImpl instance. RSLOPush holds no state of its own, so any number of instances
 * can be created and they all act on the same stored activity. init has to run before resume,
 * new-intent or targeting calls have any effect.
 */
package com.solrotra.sdk.oversea.liveops.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.push.RSAbsPush;

public class RSLOPush extends RSAbsPush {
    @Override
    public void init(Activity activity) {
        LiveOpsPushImpl.getInstance().init(activity);
    }

    @Override
    public void enableLiveOpsService(Context context, boolean enable) {
        LiveOpsPushImpl.getInstance().enableService(context, enable);
    }

    @Override
    public void setLiveOpsTargetUserDate(Context context, String extKey, String extValue) {
        // Targeting data is silently dropped unless init has stored an activity and dispose has
        // not cleared it since.
        LiveOpsPushImpl.getInstance().setTargetingData(context, extKey, extValue);
    }

    @Override
    public void setLiveOpsNotificationOption(Context context, int normalNotiVisibility, int highNotiVisibility) {
        LiveOpsPushImpl.getInstance().setNotificationOption(context, normalNotiVisibility, highNotiVisibility);
    }

    @Override
    public void requestLiveOpsPopupResources(Context context, RastarCallback rastarCallback) {
        LiveOpsPushImpl.getInstance().requestPopupResource(context, rastarCallback);
    }

    @Override
    public void dispose() {
        // Only forgets the stored activity; nothing else is torn down, and init can be called
        // again later.
        LiveOpsPushImpl.getInstance().clearActivity();
    }

    public void resumeLiveOps() {
        LiveOpsPushImpl.getInstance().resume();
    }

    public void pauseLiveOps() {
        // Pausing ends the common session, matching the session start in resumeLiveOps.
        LiveOpsPushImpl.getInstance().endSession();
    }

    public void handleNewIntent(Intent intent) {
        LiveOpsPushImpl.getInstance().onNewIntent(intent);
    }

    @Override
    public void setLiveOpsNotificationIconStyle(Context context, String preFix, String mainColorStr, int iconType) {
        LiveOpsPushImpl.getInstance().setNotificationIconStyle(context, preFix, mainColorStr, iconType);
    }

    @Override
    public void setLiveOpsNormalClientPushEvent(Context context, int noticeId, String popupId, int openButtonInfo, boolean showRefuseButton) {
        LiveOpsPushImpl.getInstance().setNormalClientPushEvent(context, noticeId, popupId, openButtonInfo, showRefuseButton);
    }
}
