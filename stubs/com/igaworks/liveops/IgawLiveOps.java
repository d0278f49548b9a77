// Stand-in for the IGAWorks LiveOps SDK (com.igaworks.liveops): push and popup service; records each call in CALLS,
// and answers a popup resource request through its listener (resource received).
package com.igaworks.liveops;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.igaworks.liveops.livepopup.LiveOpsPopupResourceEventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class IgawLiveOps {
    public static final List<String> CALLS = new CopyOnWriteArrayList<>();

    private IgawLiveOps() {}

    public static void initialize(Context context) {
        CALLS.add("initialize");
    }

    public static void setNotificationOption(Context context, int normalNotiVisibility, int highNotiVisibility) {
        CALLS.add("setNotificationOption(" + normalNotiVisibility + ", " + highNotiVisibility + ")");
    }

    public static void resume(Activity activity) {
        CALLS.add("resume");
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        CALLS.add("onNewIntent(" + intent + ")");
    }

    public static void enableService(Context context, boolean enable) {
        CALLS.add("enableService(" + enable + ")");
    }

    public static void setTargetingData(Context context, String key, String value) {
        CALLS.add("setTargetingData(" + key + ", " + value + ")");
    }

    public static void flush(Context context) {
        CALLS.add("flush");
    }

    public static void requestPopupResource(Context context, LiveOpsPopupResourceEventListener listener) {
        CALLS.add("requestPopupResource");
        // Always reports the resource received, at once inside this call; the SDK can report
        // failure.
        listener.onReceiveResource(true);
    }

    public static void setNotificationIconStyle(Context context, String smallIconPrefix, String mainColor, int iconType) {
        CALLS.add("setNotificationIconStyle(" + smallIconPrefix + ", " + mainColor + ", " + iconType + ")");
    }

    public static void setNormalClientPushEvent(Context context, int noticeId, String popupId, int openButtonInfo, boolean showRefuseButton) {
        CALLS.add("setNormalClientPushEvent(" + noticeId + ", " + popupId + ", " + openButtonInfo + ", " + showRefuseButton + ")");
    }
}
