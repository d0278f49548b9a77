/*
 * Wraps the IgawLiveOps and IgawCommon calls behind one instance shared across the process. init
 * stores the activity, sets the user id from the device key id when there is one, initializes
 * LiveOps and applies default notification visibility. After that, resume, onNewIntent and
 * setTargetingData act only while the activity is stored, and clearActivity ends that window. The
 * other methods pass their arguments straight through. requestPopupResource turns the library
 * listener's result into a RastarCallback call.
 */
package com.solrotra.sdk.oversea.liveops.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.igaworks.IgawCommon;
import com.igaworks.liveops.IgawLiveOps;
import com.igaworks.liveops.livepopup.LiveOpsPopupResourceEventListener;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.utils.DeviceIdUtil;

final class LiveOpsPushImpl {

    /**
     * Created lazily under the class lock in getInstance and never reset, so every caller gets the
     * same object.
     */
    private static LiveOpsPushImpl instance = null;
    /**
     * Set by init and cleared by clearActivity. While it is null, resume, onNewIntent and
     * setTargetingData are skipped.
     */
    private Activity activity = null;

    private LiveOpsPushImpl() {}

    static LiveOpsPushImpl getInstance() {
        synchronized(LiveOpsPushImpl.class) {
            if(instance == null) {
                instance = new LiveOpsPushImpl();
            }
            return instance;
        }
    }

    public void init(Activity activity) {
        this.activity = activity;

        LogUtils.d("RSLOPushImpl.init()");

        String keyId = new DeviceIdUtil(activity).getKeyId();

        // isEmpty is true for both a null and an empty key id. In either case no user id is set,
        // but initialization still continues.
        if (!TextUtils.isEmpty(keyId)) {
            IgawCommon.setUserId(activity, keyId);

            LogUtils.d("RSLOPushImpl: setUserId - userId = " + keyId);
        }

        IgawLiveOps.initialize(activity);

        // Fixed values: 1 for normal and -1 for high notification visibility, in the same argument
        // order as the setNotificationOption wrapper below.
        IgawLiveOps.setNotificationOption(activity, 1, -1);
    }

    public void resume() {
        if (activity != null) {
            // The library resume runs before the session starts. endSession later closes that
            // session and does not need a stored activity.
            IgawLiveOps.resume(activity);
            IgawCommon.startSession(activity);
        }
    }

    public void onNewIntent(Intent intent) {
        if(activity != null) {
            IgawLiveOps.onNewIntent(activity, intent);
        }
    }

    public void endSession() {
        IgawCommon.endSession();
    }

    public void enableService(Context context, boolean enable) {
        IgawLiveOps.enableService(context, enable);
    }

    public void setTargetingData(Context context, String key, String value) {
        if (activity != null) {
            // Uses the stored activity's application context, not the context passed in, and calls
            // flush after every key/value pair.
            IgawLiveOps.setTargetingData(activity.getApplicationContext(), key, value);
            IgawLiveOps.flush(activity.getApplicationContext());
        }
    }

    public void setNotificationOption(Context context, int normalNotiVisibility, int highNotiVisibility) {
        IgawLiveOps.setNotificationOption(context, normalNotiVisibility, highNotiVisibility);
    }

    public void requestPopupResource(Context context, final RastarCallback callback) {
        LiveOpsPopupResourceEventListener listener = new LiveOpsPopupResourceEventListener() {
            @Override
            public void onReceiveResource(boolean isReceived) {
                Log.d("liveops","isReceivePopupResource? :: " + isReceived );
                // The callback always gets code 200 and message "success". Only data changes, for
                // example "isReceivePopupResource ==false" when nothing was received. The callback
                // must not be null or this line throws.
                callback.onResult(new RastarResult(200, "isReceivePopupResource ==" + isReceived,"success"));
            }
        };
        IgawLiveOps.requestPopupResource(context, listener);
    }

    public void setNotificationIconStyle(Context context, String preFix, String mainColorStr, int iconType){
        IgawLiveOps.setNotificationIconStyle(context, preFix, mainColorStr, iconType);
    }

    public void clearActivity() {
        activity = null;
    }

    public void setNormalClientPushEvent(Context context, int noticeId, String popupId, int openButtonInfo, boolean showRefuseButton) {
        IgawLiveOps.setNormalClientPushEvent(context, noticeId, popupId, openButtonInfo, showRefuseButton);
    }
}
