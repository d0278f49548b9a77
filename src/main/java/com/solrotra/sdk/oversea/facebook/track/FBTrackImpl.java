/*
 * Sends purchase events to the Facebook app-events logger through a singleton that is created on
 * first use. init must run before eventTracking, because the logger stays null until then. Only
 * the rs_purchase event with a non-null map is logged; all other events are ignored.
 */
package com.solrotra.sdk.oversea.facebook.track;

import android.content.Context;
import android.support.annotation.Nullable;

import com.facebook.appevents.AppEventsLogger;
import com.solrotra.sdk.oversea.na.track.RSAbsTrack;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

/**
 * Facebook 事件上报：支付成功 - logPurchase
 */
class FBTrackImpl extends RSAbsTrack {

    private static FBTrackImpl instance = null;

    public static FBTrackImpl getInstance() {
        synchronized (FBTrackImpl.class) {
            if (instance == null) {
                instance = new FBTrackImpl();
            }

            return instance;
        }
    }

    private FBTrackImpl() {
        initMaps();
        initEvents();
    }

    private Map<String,String> userProps = new HashMap<>();
    private Map<String,String> eventNames = new HashMap<>();

    private AppEventsLogger logger;

    public void init(Context context) {
        logger = AppEventsLogger.newLogger(context);
    }

    @Override
    public void eventTracking(Context context, String event, @Nullable Map<String, Object> value) {
        //支付成功事件
        if ("rs_purchase".equals(event) && value != null) {
            // The revenue is turned into text and then parsed, so 9.99 and "9.99" both give 9.99.
            // A missing key becomes "null", and parseDouble throws NumberFormatException on it.
            BigDecimal revenue = BigDecimal.valueOf((Double.parseDouble(String.valueOf(value.get("rs_revenue")))));
            // This needs an ISO 4217 code such as "USD". An unknown code, or "null" from a missing
            // key, throws IllegalArgumentException.
            Currency currency = Currency.getInstance(String.valueOf(value.get("rs_currency")));

            logger.logPurchase(revenue,currency);
        }
    }

    @Override
    public void dispose() {

    }

    private void initMaps() {

    }

    private void initEvents() {

    }
}
