// Stand-in for the Facebook SDK (com.facebook.appevents): app events; records each purchase it is given
// ("<amount> <currency code>", e.g. "0.99 USD") in PURCHASES.
package com.facebook.appevents;

import android.content.Context;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppEventsLogger {
    public static final List<String> PURCHASES = new CopyOnWriteArrayList<>();

    private AppEventsLogger() {}

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        // Only records the purchase; no event is sent anywhere.
        PURCHASES.add(purchaseAmount.toPlainString() + " " + currency.getCurrencyCode());
    }
}
