// Stand-in for the AppsFlyer SDK (com.appsflyer): attribution events; records each tracked event in TRACKED_EVENTS.
package com.appsflyer;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppsFlyerLib {
    public static final List<TrackedEvent> TRACKED_EVENTS = new CopyOnWriteArrayList<>();
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private AppsFlyerLib() {}

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /**
     * Only keeps the event in memory; unlike the AppsFlyer SDK, nothing is sent to its servers.
     */
    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        TRACKED_EVENTS.add(new TrackedEvent(eventName, eventValues));
    }

    public static class TrackedEvent {
        public final String name;
        public final Map<String, Object> values;

        TrackedEvent(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }

        @Override
        public String toString() {
            return name + " " + values;
        }
    }
}
