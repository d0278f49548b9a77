/*
 * Sends three game events through the SDK and checks how they reach AppsFlyer and Facebook. Known
 * names and rs_ parameters are renamed to af_ ones, an unknown name passes through with no values,
 * and only the purchase is logged to Facebook.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class EventTrackingTest {

    @Test
    public void gameEventsReachAppsFlyerRenamedAndPurchasesReachFacebook() throws Exception {
        GameHarness.startGameInitialized();
        // Cleared after start, so only the three events below are compared.
        AppsFlyerLib.TRACKED_EVENTS.clear();
        RastarSDKPoxy.getInstance().eventTracking("login", Collections.<String, Object>singletonMap("msg", "hi"));
        Map<String, Object> purchase = new HashMap<>();
        purchase.put("rs_revenue", "0.99");
        purchase.put("rs_currency", "USD");
        purchase.put("rs_content_type", "gems");
        RastarSDKPoxy.getInstance().eventTracking("rs_purchase", purchase);
        RastarSDKPoxy.getInstance().eventTracking("tutorial_done", null);

        List<String> events = new ArrayList<>();
        for (AppsFlyerLib.TrackedEvent event : AppsFlyerLib.TRACKED_EVENTS) {
            // A TreeMap sorts the parameters, so the string comparison doesn't depend on map
            // order; the msg key becoming af_param_1 is part of what is checked.
            events.add(event.name + " " + new TreeMap<>(event.values));
        }
        assertEquals("[af_login {af_param_1=hi}, af_purchase {af_content_type=gems, af_currency=USD, af_revenue=0.99}, tutorial_done {}]",
                events.toString());
        assertEquals("[0.99 USD]", AppEventsLogger.PURCHASES.toString());
    }
}
