/*
 * Translates internal event and parameter names into AppsFlyer names and sends events to the
 * AppsFlyer library. One lazily created instance holds two rename tables, filled once in the
 * constructor. eventTracking renames the event if it is known. It then copies the params into a
 * new map, renaming known keys and passing the others through unchanged, and finally calls
 * AppsFlyerLib.trackEvent.
 */
package com.solrotra.sdk.oversea.appsflyer.track;

import android.content.Context;
import android.support.annotation.Nullable;

import com.appsflyer.AppsFlyerLib;
import com.solrotra.sdk.oversea.na.track.RSAbsTrack;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

class AppsFlyerTrackImpl extends RSAbsTrack {
    private static AppsFlyerTrackImpl instance = null;

    private Map<String, String> eventNameMap = new HashMap<>();
    private Map<String, String> paramNameMap = new HashMap<>();

    private AppsFlyerTrackImpl() {
        this.initEventNameMap();
        this.initParamNameMap();
    }

    public static AppsFlyerTrackImpl getInstance() {
        // Locking on the class object means concurrent first calls build only one instance, so the
        // tables are filled once.
        synchronized(AppsFlyerTrackImpl.class) {
            if(instance == null) {
                AppsFlyerTrackImpl.instance = new AppsFlyerTrackImpl();
            }

            return AppsFlyerTrackImpl.instance;
        }
    }

    @Override
    public void eventTracking(Context context, String eventName, @Nullable Map<String, Object> params) {
        // Unknown names pass through unchanged: "login" is sent as "af_login", while "level_up" is
        // sent as "level_up".
        if(eventNameMap.containsKey(eventName)) {
            eventName = eventNameMap.get(eventName);
        }

        // A new map is always sent, so null or empty params reach trackEvent as an empty map,
        // never null.
        Map<String, Object> trackParams = new HashMap<>();

        if (params != null && !params.isEmpty()) {
            for(Entry<String, Object> entry : params.entrySet()) {
                // For example, {"rs_revenue": 9.99, "level": 3} becomes {"af_revenue": 9.99,
                // "level": 3}. If params holds both "rs_revenue" and "af_revenue", both land on
                // one key and the entry iterated last wins.
                if(paramNameMap.containsKey(entry.getKey())) {
                    trackParams.put(paramNameMap.get(entry.getKey()), entry.getValue());
                } else {
                    trackParams.put(entry.getKey(), entry.getValue());
                }
            }
        }

        AppsFlyerLib.getInstance().trackEvent(context, eventName, trackParams);
    }

    @Override
    public void dispose() {

    }

    private void initEventNameMap() {
        this.eventNameMap.put("login", "af_login");
        this.eventNameMap.put("rs_purchase", "af_purchase");
    }

    private void initParamNameMap() {
        this.paramNameMap.put("rs_revenue", "af_revenue");
        this.paramNameMap.put("rs_currency", "af_currency");
        this.paramNameMap.put("rs_content_type", "af_content_type");
        this.paramNameMap.put("msg", "af_param_1");
    }
}
