/*
 * Drives in-app purchases through the bound billing service: startSetup binds it and checks
 * version-3 support, and launchPurchaseFlow, queryInventoryAsync and consumeAsync then reach it
 * only through connectedService. A purchase leaves for another activity and finishes when the host
 * forwards its result to handleActivityResult; inventory and consume calls make blocking service
 * calls on a new thread and post the listener call to the main thread. The synchronized flag
 * methods allow one of these three operations at a time, and each clears the flag before reporting
 * its result. dispose unbinds and drops the service and context.
 */
package com.solrotra.sdk.oversea.google.pay.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;
import com.solrotra.sdk.library.utils.LogUtils;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * google in-app billing (API v3) 帮助类: 绑定 billing 服务, 购买, 查询, 消耗.
 * 异步操作同一时间只能有一个, 回调在主线程.
 */
public class IabHelper {

    /**
     * 0 and 3 are the service's own ok and unavailable codes; the negative codes are only created
     * by this helper for local failures such as a RemoteException or an unparsable reply.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    /**
     * Each call here that takes an item type passes inapp with version 3, so subscriptions are
     * never queried or bought.
     */
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";

    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    private static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";
    private static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";

    /**
     * Public flag, true only from a successful support check until disconnect or dispose; the
     * operations below don't consult it and rely on connectedService instead.
     */
    public boolean setupDone = false;

    /**
     * Application context, so the helper never keeps an activity alive; dispose sets it to null.
     */
    private Context context;
    private final String packageName;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set on the main thread when the service connects and cleared on disconnect or dispose, while
     * worker threads read it through connectedService.
     */
    private IInAppBillingService service;
    private ServiceConnection serviceConn;

    private boolean debugLog = false;
    private String debugTag = "IabHelper";

    /**
     * Read and written only inside the two synchronized flag methods; asyncOperation names the
     * running operation for the exception message.
     */
    private boolean asyncInProgress = false;
    private String asyncOperation = "";

    /**
     * Request code of the last launched purchase, -1 before any; handleActivityResult ignores
     * results with other codes.
     */
    private int requestCode = -1;
    private OnPurchaseFinishedListener purchaseListener;

    public interface OnSetupFinishedListener {
        /**
         * Called synchronously from startSetup if binding fails, otherwise from the connection
         * callback on the main thread.
         */
        void onSetupFinished(IabResult result);

        void onDisconnected();
    }

    public interface OnInventoryQueryListener {
        void onInventoryQueryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, Purchase purchase);
    }

    /**
     * Thrown by flagStartAsync while another operation holds the flag, which that operation clears
     * just before its listener is called.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public IabHelper(Context context) {
        this.context = context.getApplicationContext();
        this.packageName = context.getPackageName();
    }

    public void enableDebugLogging(boolean enable, String tag) {
        debugLog = enable;
        debugTag = tag;
    }

    public void startSetup(final OnSetupFinishedListener listener) {
        // A previous connection is unbound first, so a repeated startSetup never leaves two
        // connections writing service.
        if (serviceConn != null) {
            context.unbindService(serviceConn);
        }
        logDebug("Starting in-app billing setup.");
        // Android runs these callbacks on the main thread, so listener calls from here arrive
        // there.
        serviceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                logDebug("Billing service connected.");
                service = IInAppBillingService.Stub.asInterface(binder);
                if (service == null) {
                    listener.onSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            "Billing service unavailable on device."));
                    return;
                }
                try {
                    // Any non-zero code, for example 3, is handed to the listener unchanged and
                    // setup stops without setting setupDone.
                    int response = service.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        listener.onSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                } catch (RemoteException e) {
                    listener.onSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                            "RemoteException while setting up in-app billing."));
                    return;
                }
                setupDone = true;
                listener.onSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                // Clearing service makes later operations fail in connectedService with
                // IABHELPER_REMOTE_EXCEPTION rather than use a dead binder.
                service = null;
                setupDone = false;
                listener.onDisconnected();
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // bindService rejects implicit intents on current Android, so the package is pinned on the
        // action intent.
        serviceIntent.setPackage("com.android.vending");
        if (!context.bindService(serviceIntent, serviceConn, Context.BIND_AUTO_CREATE)) {
            // No callbacks follow a failed bind, so the result is reported here synchronously and
            // serviceConn is cleared so nothing later unbinds it.
            serviceConn = null;
            listener.onSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    public void dispose() {
        logDebug("Disposing.");
        setupDone = false;
        // Unbinds only while a connection and context still exist, so a second dispose skips
        // unbinding.
        if (serviceConn != null && context != null) {
            context.unbindService(serviceConn);
        }
        context = null;
        serviceConn = null;
        service = null;
        purchaseListener = null;
    }

    /**
     * extraData goes to getBuyIntent as the developer payload and comes back in the purchase JSON,
     * where Purchase reads it as developerPayload.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        // Taken before any service call, so a call made while another operation runs throws
        // without touching the service.
        flagStartAsync("launchPurchaseFlow");
        try {
            logDebug("Constructing buy intent for " + sku);
            // connectedService throws RemoteException when unbound, which lands in the catch below
            // and ends the operation.
            Bundle buyIntentBundle = connectedService().getBuyIntent(API_VERSION, packageName,
                    sku, ITEM_TYPE_INAPP, extraData);
            int response = getResponseCodeFromBundle(buyIntentBundle);
            // A missing response code counts as OK; any other code ends the operation and reaches
            // the listener with no purchase.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                flagEndAsync();
                listener.onPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            // Stored before leaving the activity so handleActivityResult can match the code; the
            // async flag stays set until then.
            this.requestCode = requestCode;
            purchaseListener = listener;
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            flagEndAsync();
            listener.onPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            flagEndAsync();
            listener.onPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                    "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * The host activity must pass each onActivityResult here; false means the code is not this
     * helper's and the host handles it itself.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode) {
            return false;
        }
        OnPurchaseFinishedListener listener = purchaseListener;
        // A matching code with nothing pending, as after delivery or dispose, counts as handled
        // but calls no one.
        if (listener == null) {
            return true;
        }
        // Listener and flag are cleared before any callback, so the callback can start
        // consumeAsync at once and a repeated result is not delivered twice.
        purchaseListener = null;
        flagEndAsync();

        if (resultCode == Activity.RESULT_CANCELED) {
            logDebug("Purchase canceled.");
            listener.onPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
            return true;
        }
        if (data == null) {
            listener.onPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }

        // No extras or no RESPONSE_CODE reads as OK, so a RESULT_OK intent carrying only purchase
        // data and signature succeeds.
        int responseCode = getResponseCodeFromBundle(data.getExtras());
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
        // Example: RESULT_OK with response code 7 skips this branch and reaches the listener as
        // code 7; any resultCode other than OK or canceled gets
        // IABHELPER_UNKNOWN_PURCHASE_RESPONSE.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || dataSignature == null) {
                listener.onPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE,
                        "IAB returned null purchaseData or dataSignature"), null);
                return true;
            }
            Purchase purchase;
            try {
                purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, dataSignature);
            } catch (JSONException e) {
                listener.onPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE,
                        "Failed to parse purchase data."), null);
                return true;
            }
            logDebug("Purchase successful: " + purchase);
            listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onPurchaseFinished(new IabResult(responseCode, "Problem purchasing item."), null);
        } else {
            listener.onPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
                    "Unknown purchase response."), null);
        }
        return true;
    }

    public void queryInventoryAsync(OnInventoryQueryListener listener) throws IabAsyncInProgressException {
        queryInventoryAsync(false, null, null, listener);
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
                                    List<String> moreSubsSkus, final OnInventoryQueryListener listener)
            throws IabAsyncInProgressException {
        flagStartAsync("refresh inventory");
        // Service calls are blocking IPC, so they run on a fresh thread rather than the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                IabResult result;
                try {
                    result = queryPurchases(inventory);
                    // Details are queried only for moreItemSkus and only after purchases succeed;
                    // a details failure replaces the success result.
                    if (result.isSuccess() && querySkuDetails) {
                        result = querySkuDetails(inventory, moreItemSkus);
                    }
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }
                // The flag is cleared on the worker before posting, so the listener, or any other
                // caller in the meantime, can start the next operation.
                flagEndAsync();
                final IabResult finalResult = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // inventory is withheld on failure even if earlier pages already added
                        // purchases to it.
                        listener.onInventoryQueryFinished(finalResult, finalResult.isSuccess() ? inventory : null);
                    }
                });
            }
        }).start();
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        flagStartAsync("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                try {
                    logDebug("Consuming sku: " + purchase.getProductId() + ", token: " + purchase.getToken());
                    // Consumption is keyed by the purchase token alone; the service's code is
                    // passed through as the result.
                    int response = connectedService().consumePurchase(API_VERSION, packageName,
                            purchase.getToken());
                    if (response == BILLING_RESPONSE_RESULT_OK) {
                        result = new IabResult(response, "Successful consume of sku " + purchase.getProductId());
                    } else {
                        result = new IabResult(response, "Error consuming sku " + purchase.getProductId());
                    }
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION,
                            "Remote exception while consuming. PurchaseInfo: " + purchase);
                }
                flagEndAsync();
                final IabResult finalResult = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, finalResult);
                    }
                });
            }
        }).start();
    }

    /**
     * Fetches owned items page by page: each reply may carry a continuation token, passed into the
     * next getPurchases call until a reply has a null or empty one.
     */
    private IabResult queryPurchases(Inventory inventory) throws RemoteException, JSONException {
        String continueToken = null;
        do {
            Bundle ownedItems = connectedService().getPurchases(API_VERSION, packageName,
                    ITEM_TYPE_INAPP, continueToken);
            int response = getResponseCodeFromBundle(ownedItems);
            // A bad code on any page returns at once, leaving earlier pages' purchases in
            // inventory.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "Error refreshing inventory (querying owned items).");
            }
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            // Both lists must be present; they are parallel, signature i belonging to purchase
            // data i.
            if (purchaseDataList == null || signatureList == null) {
                return new IabResult(IABHELPER_BAD_RESPONSE,
                        "Bundle returned from getPurchases() doesn't contain required fields.");
            }
            for (int i = 0; i < purchaseDataList.size(); i++) {
                // Inventory keys by product id, so a product seen twice keeps its last purchase;
                // malformed JSON throws JSONException out of the whole query.
                inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, purchaseDataList.get(i), signatureList.get(i)));
            }
            continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
        } while (!TextUtils.isEmpty(continueToken));
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    private IabResult querySkuDetails(Inventory inventory, List<String> skus) throws RemoteException, JSONException {
        if (skus == null || skus.isEmpty()) {
            return new IabResult(BILLING_RESPONSE_RESULT_OK, "No skus to query.");
        }
        Bundle querySkus = new Bundle();
        // Copied into an ArrayList because the Bundle method takes that type, not any List.
        querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, new ArrayList<>(skus));
        Bundle skuDetails = connectedService().getSkuDetails(API_VERSION, packageName,
                ITEM_TYPE_INAPP, querySkus);
        int response = getResponseCodeFromBundle(skuDetails);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            return new IabResult(response, "Error querying sku details.");
        }
        ArrayList<String> detailsList = skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
        if (detailsList == null) {
            return new IabResult(IABHELPER_BAD_RESPONSE, "getSkuDetails() returned a bundle with neither an error nor a detail list.");
        }
        for (String json : detailsList) {
            // One malformed entry throws JSONException and aborts the query, so the listener gets
            // no inventory at all.
            inventory.addSkuDetails(new SkuDetails(ITEM_TYPE_INAPP, json));
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Sku details query successful.");
    }

    private IInAppBillingService connectedService() throws RemoteException {
        // The field is read once so the null check and the returned value agree even if the main
        // thread clears service meanwhile; throwing RemoteException reuses the callers' existing
        // catch.
        IInAppBillingService current = service;
        if (current == null) {
            throw new RemoteException("Billing service is not connected.");
        }
        return current;
    }

    private int getResponseCodeFromBundle(Bundle bundle) {
        // Examples: a null bundle or missing key gives 0 (OK); an Integer or Long gives its int
        // value; any other type gives IABHELPER_BAD_RESPONSE.
        Object o = bundle == null ? null : bundle.get(RESPONSE_CODE);
        if (o == null) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        return IABHELPER_BAD_RESPONSE;
    }

    /**
     * Synchronized because worker threads call flagEndAsync while callers start operations; a
     * clash reads, for example, Can't start async operation (consume) because another async
     * operation (refresh inventory) is in progress.
     */
    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
        logDebug("Starting async operation: " + operation);
    }

    private synchronized void flagEndAsync() {
        logDebug("Ending async operation: " + asyncOperation);
        asyncOperation = "";
        asyncInProgress = false;
    }

    private void logDebug(String msg) {
        if (debugLog) {
            // Tag and message are joined with no separator: tag Iab: with message Disposing. logs
            // Iab:Disposing.
            LogUtils.d(debugTag + msg);
        }
    }
}
