// Stand-in for the Google Play billing service (com.android.vending.billing.IInAppBillingService, in-app billing
// API v3), in-process, with its own state: owned (delivered, not yet consumed) purchases and the pending buy.
//
// It answers UNPAID by default: a buy ends as not purchased (buyResultCode() RESULT_CANCELED, RESPONSE_CODE 1) and
// getPurchases lists nothing. Only a test's own call deliverNextPurchase() makes the next getBuyIntent a purchase:
// the item is then owned, buyResultCode() is RESULT_OK and buyResultData() carries RESPONSE_CODE 0,
// INAPP_PURCHASE_DATA (orderId, packageName, productId, purchaseTime, purchaseState, developerPayload,
// purchaseToken) and INAPP_DATA_SIGNATURE (sign(data): Base64 of an HMAC-SHA256 under a key only this stand-in holds;
// the server stand-in checks receipts with it, as the real server checks them with the store). An owned item is
// listed by getPurchases until consumePurchase; buying it again answers RESPONSE_CODE 7 (already owned).
//
// How it is reached (Robolectric): the test makes one and maps the bind Intent to it before IabHelper.startSetup:
//   BillingServiceStandIn billing = new BillingServiceStandIn(application);
//   shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
//       new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
//       new ComponentName("com.android.vending", BillingServiceStandIn.class.getName()), billing);
// The buy screen (BuyScreenStandIn) is only recorded by Robolectric; the test answers it through the activity's
// onActivityResult with (GGIabBilling code, billing.buyResultCode(), billing.buyResultData()).
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class BillingServiceStandIn extends IInAppBillingService.Stub {

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String BUY_INTENT = "BUY_INTENT";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String INAPP_PURCHASE_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    public static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    public static final String DETAILS_LIST = "DETAILS_LIST";

    private static final String TYPE_INAPP = "inapp";
    private static final SecretKeySpec SIGNING_KEY = new SecretKeySpec(UUID.randomUUID().toString().getBytes(), "HmacSHA256");

    private final Context context;
    // sku -> owned purchase (delivered, not consumed)
    private final LinkedHashMap<String, OwnedPurchase> owned = new LinkedHashMap<>();
    private boolean deliverNext = false;
    private int buyResultCode = Activity.RESULT_CANCELED;
    private Intent buyResultData = null;

    public BillingServiceStandIn(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Test call: the next getBuyIntent becomes a paid purchase.
     */
    public synchronized void deliverNextPurchase() {
        deliverNext = true;
    }

    /**
     * The result code of the buy screen for the last getBuyIntent.
     */
    public synchronized int buyResultCode() {
        return buyResultCode;
    }

    /**
     * The result Intent of the buy screen for the last getBuyIntent.
     */
    public synchronized Intent buyResultData() {
        return buyResultData;
    }

    @Override
    public synchronized int isBillingSupported(int apiVersion, String packageName, String type) {
        // Only API 3 with "inapp" gives 0, else 3; Google Play also accepts later API versions and
        // "subs".
        return apiVersion == 3 && TYPE_INAPP.equals(type) ? 0 : 3;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        // No product catalogue is set up for the stand-in: no details for any sku.
        Bundle bundle = new Bundle();
        bundle.putInt(RESPONSE_CODE, 0);
        bundle.putStringArrayList(DETAILS_LIST, new ArrayList<String>());
        return bundle;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                            String developerPayload) {
        Bundle bundle = new Bundle();
        if (owned.containsKey(sku)) {
            bundle.putInt(RESPONSE_CODE, 7);
            return bundle;
        }
        Intent data = new Intent();
        // The buy's outcome is fixed here, when the intent is made; on Google Play the user
        // decides on the buy screen.
        if (deliverNext) {
            deliverNext = false;
            OwnedPurchase purchase = new OwnedPurchase(packageName, sku, developerPayload);
            owned.put(sku, purchase);
            buyResultCode = Activity.RESULT_OK;
            data.putExtra(RESPONSE_CODE, 0);
            data.putExtra(INAPP_PURCHASE_DATA, purchase.json);
            data.putExtra(INAPP_DATA_SIGNATURE, purchase.signature);
        } else {
            buyResultCode = Activity.RESULT_CANCELED;
            data.putExtra(RESPONSE_CODE, 1);
        }
        buyResultData = data;
        PendingIntent buyIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, BuyScreenStandIn.class), PendingIntent.FLAG_IMMUTABLE);
        bundle.putInt(RESPONSE_CODE, 0);
        bundle.putParcelable(BUY_INTENT, buyIntent);
        return bundle;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
                                            String continuationToken) {
        // continuationToken is ignored and every owned item comes in one page; Google Play pages
        // long lists.
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> dataList = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        if (TYPE_INAPP.equals(type)) {
            for (OwnedPurchase purchase : owned.values()) {
                items.add(purchase.sku);
                dataList.add(purchase.json);
                signatures.add(purchase.signature);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt(RESPONSE_CODE, 0);
        bundle.putStringArrayList(INAPP_PURCHASE_ITEM_LIST, items);
        bundle.putStringArrayList(INAPP_PURCHASE_DATA_LIST, dataList);
        bundle.putStringArrayList(INAPP_DATA_SIGNATURE_LIST, signatures);
        bundle.putString(INAPP_CONTINUATION_TOKEN, null);
        return bundle;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        Iterator<OwnedPurchase> iterator = owned.values().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().token.equals(purchaseToken)) {
                iterator.remove();
                return 0;
            }
        }
        // ITEM_NOT_OWNED
        return 8;
    }

    private static class OwnedPurchase {
        final String sku;
        final String token;
        final String json;
        final String signature;

        OwnedPurchase(String packageName, String sku, String developerPayload) {
            this.sku = sku;
            this.token = UUID.randomUUID().toString();
            JSONObject object = new JSONObject();
            try {
                object.put("orderId", "GPA." + UUID.randomUUID().toString());
                object.put("packageName", packageName);
                object.put("productId", sku);
                object.put("purchaseTime", System.currentTimeMillis());
                object.put("purchaseState", 0);
                object.put("developerPayload", developerPayload);
                object.put("purchaseToken", token);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            this.json = object.toString();
            this.signature = sign(json);
        }
    }

    /** The store's signature of purchase data. */
    public static String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(SIGNING_KEY);
            return Base64.encodeToString(mac.doFinal(data.getBytes(Charset.forName("UTF-8"))), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
