/*
 * Runs in-app purchases through Google Play billing and reports each completed purchase to a
 * server before consuming it. pay stores the order fields and either launches the purchase flow at
 * once or first sets up IabHelper. Purchases from the purchase listener or from inventory queries
 * go into a persisted PayDeliveryQueue, and delivery runs later from Handler messages. Each
 * delivery posts the receipt to a server URL carried in the developer payload; an acknowledged
 * order is consumed and removed, and other outcomes are retried after the purchase's retry delay.
 * init must run before pay or dispose, since both rely on helper and orderStore.
 */
package com.solrotra.sdk.oversea.google.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.google.pay.billing.IabBroadcastReceiver;
import com.solrotra.sdk.oversea.google.pay.billing.IabHelper;
import com.solrotra.sdk.oversea.google.pay.billing.IabResult;
import com.solrotra.sdk.oversea.google.pay.billing.Inventory;
import com.solrotra.sdk.oversea.google.pay.billing.Purchase;
import com.solrotra.sdk.oversea.google.pay.billing.SkuDetails;
import com.solrotra.sdk.oversea.google.pay.entity.PayPayload;
import com.solrotra.sdk.oversea.google.pay.entity.ReceiptResponse;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManagerImpl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.pay.RSAbsPay;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * description: google pay.
 */

class GooglePayImpl extends RSAbsPay implements Handler.Callback {

    private static final String LOG_PREFIX = "GG iab-billing : ";


    /**
     * Registered with RSCallbackManager in init and passed to launchPurchaseFlow, so the purchase
     * activity's result is routed back into helper.
     */
    private static final int REQUEST_CODE = RSCallbackManagerImpl.RequestCodeOffset.GGIabBilling.toRequestCode();
    /**
     * Message codes handled by handleMessage; MSG_CONSUME carries the order id in obj and a force
     * flag (1 or 0) in arg1.
     */
    private static final int MSG_QUERY_PURCHASES = 1;
    private static final int MSG_CONSUME = 2;


    /**
     * Created lazily under the class lock in getInstance.
     */
    private static GooglePayImpl instance = null;

    private Activity activity;
    private RastarCallback callback;
    private IabHelper helper;
    private IabBroadcastReceiver broadcastReceiver;
    /**
     * Purchases awaiting server delivery; loaded from storage in init and written back in dispose,
     * so pending orders outlive the process.
     */
    private PayDeliveryQueue orderStore;
    private Handler handler;

    /**
     * True from startPayFlow until finishPay; it decides whether results reach the pay callback
     * and whether a disconnected setup is restarted.
     */
    private boolean payInProgress = false;
    /**
     * Set by queryInventory and cleared on every return path of inventoryListener, so queued
     * MSG_QUERY_PURCHASES messages do not start overlapping queries.
     */
    private boolean inventoryQueryInProgress = false;

    /**
     * Fields of the current order, overwritten by each accepted startPayFlow and read later by
     * launchPurchaseFlow and purchaseListener; goodsDesc also serves as the product SKU.
     */
    private String goodsDesc;
    private String goodsName;
    private String orderId;
    private String money;
    private String orderExt;

    private GooglePayImpl() {
        // Bound to the looper of the thread that first calls getInstance, so that thread must have
        // a Looper; every queued consume and query runs on it.
        handler = new Handler(Looper.myLooper(), this);
    }

    /**
     * single instance
     * @return instance of {@link GooglePayImpl}
     */
    public static GooglePayImpl getInstance() {
        // Locking on the class makes concurrent first calls share a single instance.
        synchronized(GooglePayImpl.class) {
            if (instance == null) {
                instance = new GooglePayImpl();
            }
            return instance;
        }
    }

    /**
     * init method.
     */
    public void init(Activity activity, RastarCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.orderStore = new PayDeliveryQueue(activity);
        // Reloading the queue keeps purchases from earlier sessions that were never acknowledged
        // by the server.
        this.orderStore.loadFromStorage();

        // 初始化 IabHelper.
        helper = new IabHelper(activity);
        helper.enableDebugLogging(InternalAPI.isDebugStatus(), LOG_PREFIX);

        // The forwarded activity result makes helper call purchaseListener; returning true marks
        // the request code as handled.
        RSCallbackManager.getInstance().registerCallbackImpl(REQUEST_CODE, new RSCallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent intent) {
                LogUtils.d(LOG_PREFIX + "handleActivityResult.");
                helper.handleActivityResult(REQUEST_CODE, resultCode, intent);
                InternalAPI.showFlowBall();
                return true;
            }
        });
    }

    @Override
    public void pay(
            @NonNull Activity activity,
            @NonNull PayInfo payInfo,
            RastarCallback callback) {
        // Fields set by init take precedence; activity and callback from pay are used only when
        // init left them null.
        if (this.activity == null) {
            this.activity = activity;
        }
        if (this.callback == null) {
            this.callback = callback;
        }

        startPayFlow(
                payInfo.getGoodsDesc(),
                payInfo.getGoodsName(),
                payInfo.getOrderId(),
                payInfo.getMoney(),
                payInfo.getOrderExt()
        );
    }

    @Override
    public void dispose() {
        LogUtils.d(LOG_PREFIX + "dispose");
        // The queue is saved first so pending deliveries survive even if releasing the receiver or
        // helper fails.
        orderStore.persistQueue();
        // The receiver is unregistered before helper is disposed; an unregister failure is ignored
        // and the field is still cleared.
        if (broadcastReceiver != null) {
            // before disposing of helper, unregister broadcast receiver
            try {
                activity.unregisterReceiver(broadcastReceiver);
            } catch (Exception exception) {
                // NOOP
            }
            broadcastReceiver = null;
        }
        if (helper != null) {
            try {
                helper.dispose();
            } catch (IllegalArgumentException exception) {
                ThrowableExtension.printStackTrace(exception);
            }
            helper = null;
        }
    }

    @Override
    public boolean isBillingServiceAvailable() {
        // False before init or pay has supplied an activity, and whenever Play services report
        // anything but SUCCESS.
        return activity != null &&
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean result = true;
        // Unknown message codes return false so the Handler falls back to its own handling.
        switch (msg.what) {
            case MSG_QUERY_PURCHASES:
                queryInventory();
                break;
            case MSG_CONSUME:
                String orderId = (String) msg.obj;
                if (!TextUtils.isEmpty(orderId)) {
                    // The order is looked up when the message runs, so an order removed from the
                    // queue in the meantime is skipped.
                    Purchase purchase = orderStore.getOrder(orderId);
                    if (purchase != null) {
                        deliverPurchase(purchase, msg.arg1 == 1);
                    }
                }
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Does nothing once setup is done; after success it registers the purchases-updated receiver
     * once, then either launches the pending purchase or queues an inventory query.
     */
    private void startSetup() {
        // Initialization of Google Play Billing Library.
        if (!helper.setupDone) {
            helper.startSetup(new IabHelper.OnSetupFinishedListener() {
                @Override
                public void onSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        LogUtils.d(LOG_PREFIX + "Problem setting up in-app billing.");
                        finishPay(5002, "Problem setting up in-app billing.", null);
                        return;
                    }

                    // helper is null here if dispose ran while setup was still pending.
                    if (helper == null) {
                        finishPay(5002, "Pay failed internal error: IabHelper not startup.", null);
                        return;
                    }

                    // Important: Dynamically register for broadcast messages about updated purchases.
                    if (broadcastReceiver == null) {
                        broadcastReceiver = new IabBroadcastReceiver(new IabBroadcastReceiver.BroadcastListener() {
                            @Override
                            public void receivedBroadcast() {
                                LogUtils.d(LOG_PREFIX + "Received broadcast notification. Querying inventory.");
                                try {
                                    LogUtils.d(LOG_PREFIX + "Do process of query purchase.");
                                    // Queries started from the broadcast go straight to helper and
                                    // do not set inventoryQueryInProgress.
                                    helper.queryInventoryAsync(inventoryListener);
                                } catch (IabHelper.IabAsyncInProgressException e) {
                                    LogUtils.d(LOG_PREFIX + "Error querying inventory. Another async operation in progress.");
                                }
                            }
                        });
                        IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                        activity.registerReceiver(broadcastReceiver, broadcastFilter);
                    }

                    LogUtils.d(LOG_PREFIX + "Google iab-billing Setup successful. ");
                    // The purchase flow is moved onto the UI thread; with no pay running, setup
                    // ends by checking for owned purchases instead.
                    if (payInProgress) {
                        LogUtils.d(LOG_PREFIX + "Do process of launch purchase.");
                        InternalAPI.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                launchPurchaseFlow();
                            }
                        });
                    } else {
                        LogUtils.d(LOG_PREFIX + "Do process of query purchase.");
                        // Passing false replaces any delayed query with an immediate one.
                        scheduleQueryPurchases(false);
                    }
                }

                @Override
                public void onDisconnected() {
                    // restart setup if pay is in progress.
                    if (payInProgress) {
                        // Setup is restarted only mid-pay; otherwise a lost connection waits for
                        // notifySupplementDelivery.
                        startSetup();
                    }
                }
            });
        }
    }

    private void startPayFlow(@NonNull String goodsDesc,
                              @NonNull String goodsName,
                              @NonNull String orderId,
                              @NonNull String money,
                              @NonNull String orderExt) {
        // A second call while a flow is running is answered with code 5004 and leaves the stored
        // order fields untouched.
        if (payInProgress) {
            finishPay(5004, "Pay failed: another pay flow is dealing", null);
            return;
        }
        payInProgress = true;

        this.goodsDesc = goodsDesc;
        this.goodsName = goodsName;
        this.orderId = orderId;
        this.money = money;
        this.orderExt = orderExt;

        // With setup done, the purchase launches on the UI thread; otherwise startSetup launches
        // it once setup finishes, because payInProgress is already true.
        if (helper.setupDone) {
            // 现在 helper 已经准备好, 可以直接进行 google billing.
            InternalAPI.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    launchPurchaseFlow();
                }
            });
        } else {
            // 走初始化 google pay 流程.
            startSetup();
        }
    }

    /**
     * 将所有本地 unconsumed 的订单全部 schedule 发送 消耗请求.
     */
    private void scheduleAllConsumption() {
        // Each queued order gets at most one pending MSG_CONSUME, delayed by its own retry delay;
        // Handler matches the obj argument by reference.
        for (Purchase purchase : orderStore.getAllOrders()) {
            // 短期内不会重复提交 purchase 的消耗请求.
            if (!handler.hasMessages(MSG_CONSUME, purchase.getOrderId())) {
                handler.sendMessageDelayed(
                        handler.obtainMessage(MSG_CONSUME, purchase.getOrderId()),
                        purchase.getRetryDelay()
                );
            }
        }
    }

    /**
     * With rescheduled true, a delayed retry is added only if none is pending; otherwise pending
     * messages are replaced by an immediate one whose arg1 carries force.
     */
    private void scheduleConsume(Purchase purchase, boolean rescheduled, boolean force) {
        if (rescheduled) {
            if (!handler.hasMessages(MSG_CONSUME, purchase.getOrderId())) {
                handler.sendMessageDelayed(
                        handler.obtainMessage(MSG_CONSUME, purchase.getOrderId()),
                        purchase.getRetryDelay());
            }
        } else {
            // Cancelling first keeps an immediate send from also leaving an older delayed retry
            // for the same order.
            cancelConsume(purchase);
            handler.sendMessage(handler.obtainMessage(MSG_CONSUME, force ? 1 : 0, 0, purchase.getOrderId()));
        }
    }

    private void cancelConsume(Purchase purchase) {
        String orderId = purchase.getOrderId();
        // Removes only messages for this order id, leaving other orders' retries in place.
        if (handler.hasMessages(MSG_CONSUME, orderId)) {
            handler.removeMessages(MSG_CONSUME, orderId);
        }
    }

    /**
     * 进行消耗成功发货.
     */
    private void deliverPurchase(@NonNull final Purchase purchase, final boolean force) {
        // Step 1 : 判断这个 purchase 是否已经通知发货.
        if (purchase.isNotified() && !force) {
            // A forced call, sent from the cancel or already-owned paths, skips this check and the
            // discard check below.
            return;
        }
        // Step 2 : 该 purchase 不再通知发货, 直接移出队列.
        if (purchase.shouldDiscard() && !force) {
            // The discarded order leaves the queue and is reported with code 5007, with no server
            // request.
            orderStore.removeOrder(purchase);
            finishPay(5007, null, null);
            return;
        }
        // Step 3 : 更新本地订单状态.
        orderStore.recordNotify(purchase);

        // Step 4 : 通知服务器发货, 失败时由本地重试(防止丢单).
        // Step 5 : 只有经过服务器确认后, 本地消耗成功, 完成整个付费流程.
        String developerPayload = purchase.getDeveloperPayload();
        PayPayload payPayload;
        try {
            // The payload is the JSON written by buildPayload through PayPayload.toString; if
            // parsing fails, the order stays in the queue with no retry scheduled here.
            payPayload = new Gson().fromJson(developerPayload, PayPayload.class);
        } catch (JsonSyntaxException e) {
            finishPay(5007,
                    "Pay failed: notify delivery failed, developer payload data error.", null);
            return;
        }

        // 从开发者支付 信息上可以 知道 通知地址

        HashMap<String, String> params = new HashMap<>();
        // The body repeats the payload's uid, product and order id and adds the raw receipt JSON
        // and its signature for the server to check.
        params.put("tm", String.valueOf(SDKUtils.getTimeStamp()));
        params.put("cch_id", RastarSDKPoxy.getInstance().getCCHID());
        params.put("app_id", RastarSDKPoxy.getInstance().getAppID());
        params.put("sdk_ver", RastarSDKPoxy.getInstance().getSDKVersion());
        params.put("uid", payPayload.getUid());
        params.put("product_id", payPayload.getProductId());
        params.put("product_name", payPayload.getProductName());
        params.put("r_order_no", payPayload.getOrderId());
        params.put("receipt_data", purchase.getOriginalJson());
        params.put("receipt_sign", purchase.getSignature());

        // The orderExt of the original PayInfo, stored in the payload, is the endpoint this
        // request is posted to.
        InternalAPI.postRequestNoCommonParams(payPayload.getOrderExt(), params, new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int code, ResponseData response) {
                try {
                    ReceiptResponse receiptData = new Gson().fromJson(response.getData(), ReceiptResponse.class);
                    if (receiptData != null) {
                        LogUtils.d(LOG_PREFIX + "notify delivery --> receiptData -> " + receiptData.toString());
                        // Consumption starts only when the body's status is 200 and
                        // consumeListener has not already flagged this purchase as consumed.
                        if (200 == receiptData.getStatus()) {
                            if (!orderStore.isOrderFlagged(purchase)) {
                                // 消耗掉
                                consumePurchase(purchase);
                            }
                        }
                    }
                } catch (JsonSyntaxException exception) {
                    LogUtils.d(LOG_PREFIX + "notify receipt --> parse receiptData exception -> " + exception.toString());
                    ThrowableExtension.printStackTrace(exception);
                }

                // 只要服务器返回的是 正常模式. 都认为服务器收到了. 都需要删除本地订单.
                if (response.getCode() >= 200
                        && response.getCode() <= 210) {
                    LogUtils.d(LOG_PREFIX + "Do the process of out queue.");

                    // Recording the order id before finishPay means the later queryOrderStatus
                    // call can see it as paid.
                    InternalAPI.addPaySuccessOrderId(payPayload.getOrderId());

                    orderStore.removeOrder(purchase);
                    finishPay(5001, "Pay successfully.", null);
                    InternalAPI.channelEventTracking("pay_success",  null);
                } else {
                    // 通知失败, 稍后重试.
                    LogUtils.d(LOG_PREFIX + "notify delivery --> server error.");
                    // Other codes keep the order queued and add a delayed retry unless one is
                    // already pending.
                    scheduleConsume(purchase, true, false);
                    finishPay(5007, "Pay failed: notify delivery failed.", null);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                LogUtils.d(LOG_PREFIX + "Notify delivery fail -> " + error.toString() + "\npurchase -> " + purchase.toString());
                // Network failures are retried like server errors and keep the order queued.
                scheduleConsume(purchase, true, false);
                finishPay(5007, "Pay failed: notify delivery failed.", null);
            }
        });
    }

    /**
     * If helper is busy, the consume is not retried here; the result goes only to the pay
     * callback.
     */
    private void consumePurchase(Purchase purchase) {
        try {
            helper.consumeAsync(purchase, consumeListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            LogUtils.d(LOG_PREFIX + "Error consuming purchase. Another async operation in progress.");
            finishPay(5006, "Pay failed: consume item failed.", null);
        }
    }

    /**
     * Requires a logged-in account, because the buyer's uid goes into the developer payload that
     * later identifies the order to the server.
     */
    private void launchPurchaseFlow() {
        // GooglePay 的 手动支付流程.
        AccountInfo accountInfo = InternalAPI.getCurrentAccountInfo();
        if (accountInfo == null) {
            LogUtils.e(LOG_PREFIX + "Account info is null. please login again");
            finishPay(5002, "Account info is null. please login again", null);
        } else {
            String developerPayload = buildPayload(
                    accountInfo.getUserDetail().getUid(),
                    orderId,
                    money,
                    goodsDesc,
                    goodsName,
                    orderExt
            );
            try {
                // goodsDesc is passed as the SKU, and purchaseListener receives the outcome
                // through the REQUEST_CODE activity result.
                helper.launchPurchaseFlow(activity, goodsDesc, REQUEST_CODE, purchaseListener, developerPayload);
            } catch (IabHelper.IabAsyncInProgressException e) {
                LogUtils.d(LOG_PREFIX + "Error launching purchase flow. Another async operation in progress.");
                finishPay(5004, "Operation busy, please try later.", null);
            } catch (Exception exception) {
                finishPay(5004, "Operation busy, please try later.", null);
            }
        }
    }

    /**
     * Triggers a check for owned purchases that were never delivered.
     */
    @Override
    public void notifySupplementDelivery() {
        // With setup done, an immediate inventory query is queued; otherwise the receiver is
        // dropped so setup registers it again.
        if (helper != null && helper.setupDone) {
            scheduleQueryPurchases(false);
        } else {
            if (broadcastReceiver != null) {
                try {
                    activity.unregisterReceiver(broadcastReceiver);
                } catch (Exception exception) {
                    // NOOP
                }
                broadcastReceiver = null;
            }
            // Unless a pay is running, a successful setup ends by queuing the same inventory
            // query.
            startSetup();
        }
    }

    /**
     * With rescheduled true, one query runs 60000 ms later unless one is already queued; with
     * false, any queued query is replaced by an immediate one.
     */
    private void scheduleQueryPurchases(boolean rescheduled) {
        if (rescheduled) {
            if (!handler.hasMessages(MSG_QUERY_PURCHASES)) {
                handler.sendEmptyMessageDelayed(MSG_QUERY_PURCHASES, 60000);
            }
        } else {
            if (handler.hasMessages(MSG_QUERY_PURCHASES)) {
                handler.removeMessages(MSG_QUERY_PURCHASES);
            }
            handler.sendEmptyMessage(MSG_QUERY_PURCHASES);
        }
    }

    private void queryInventory() {
        // Skipped while helper is missing, not set up, or already querying, so bursts of query
        // messages cost one query.
        if (helper != null && helper.setupDone && !inventoryQueryInProgress) {
            inventoryQueryInProgress = true;
            try {
                LogUtils.d(LOG_PREFIX + "Do process of query purchase.");
                helper.queryInventoryAsync(inventoryListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                LogUtils.d(LOG_PREFIX + "Error querying inventory. Another async operation in progress.");
                // The flag is reset only when the query could not start; otherwise
                // inventoryListener clears it.
                inventoryQueryInProgress = false;
            }
        }
    }

    /**
     * Serialises the order into the developer payload that Play returns with the purchase;
     * goodsDesc is stored as productId, and money is stored but not sent by deliverPurchase.
     */
    private String buildPayload(@NonNull String uid, @NonNull String orderId, @NonNull String money,
                                @NonNull String goodsDesc, @NonNull String goodsName, @NonNull String orderExt) {
        PayPayload payPayload = new PayPayload();
        payPayload.setUid(uid);
        payPayload.setOrderId(orderId);
        payPayload.setMoney(money);
        payPayload.setProductId(goodsDesc);
        payPayload.setProductName(goodsName);
        payPayload.setOrderExt(orderExt);
        return payPayload.toString();
    }

    private void finishPay(final int code, final String message, final String data) {
        // Only the flow that set payInProgress gets a callback, and only once; results from
        // background retries after the flow ended reach only queryOrderStatus.
        if (payInProgress) {
            payInProgress = false;
            if (callback != null) {
                InternalAPI.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(new RastarResult(code, data, message));
                    }
                });
            }
        }

        // Runs on every outcome, whether or not a callback was sent.
        InternalAPI.queryOrderStatus();
    }


    /**
     * 查询 skuDetails.
     */
    private void querySkuDetails(final String sku, final RastarCallback callback) {
        try {
            helper.queryInventoryAsync(true, Collections.singletonList(sku), null, new IabHelper.OnInventoryQueryListener() {
                @Override
                public void onInventoryQueryFinished(IabResult result, Inventory inventory) {
                    if (result.isSuccess()) {
                        SkuDetails details = inventory.getSkuDetails(sku);
                        if (callback != null) {
                            callback.onResult(new RastarResult(
                                    200,
                                    details == null ? null : new Gson().toJson(details),
                                    "Query inventory success."
                            ));
                        }
                    } else {
                        if (callback != null) {
                            callback.onResult(new RastarResult(400, null,
                                    "Query inventory failed: " + result.getResponse() + " - " + result.getMessage()));
                        }
                    }
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            ThrowableExtension.printStackTrace(e);
            if (callback != null) {
                callback.onResult(new RastarResult(400, null,
                        "Query inventory failed with exception: " + e.getMessage()));
            }
        }
    }


    /**
     * Success sets the consumed flag so a later delivery success does not consume again; either
     * outcome queues a delayed inventory query to pick up leftovers.
     */
    private IabHelper.OnConsumeFinishedListener consumeListener =
            new IabHelper.OnConsumeFinishedListener() {
                @Override
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                    LogUtils.d(LOG_PREFIX + "Consumption finished. Purchase: " + purchase + ", result: " + result);

                    if (result.isSuccess()) {
                        // 设置 consume 成功标记.
                        orderStore.setOrderFlag(purchase, true);
                        LogUtils.d(LOG_PREFIX + "consume successful.");
                    } else {
                        LogUtils.d(LOG_PREFIX + "Error consuming: " + result);
                    }
                    scheduleQueryPurchases(true);
                    LogUtils.d(LOG_PREFIX + "End the process of consumption.");
                }
            };

    /**
     * Failures end the pay flow here; success does not, because the callback comes later from
     * deliverPurchase once the server answers.
     */
    private IabHelper.OnPurchaseFinishedListener purchaseListener =
            new IabHelper.OnPurchaseFinishedListener() {
                @Override
                public void onPurchaseFinished(IabResult result, Purchase purchase) {
                    LogUtils.d(LOG_PREFIX + "Purchase finished: " + result + ", purchase: " + purchase);

                    // if we were disposed of in the meantime, quit.
                    if (helper == null) {
                        finishPay(5002, "Pay failed internal error: IabHelper not startup.", null);
                        return;
                    }

                    if (result.isFailure()) {
                        // purchase failed.
                        String resultMessage;
                        int resultCode = 5002;
                        switch (result.getResponse()) {
                            case IabHelper.IABHELPER_USER_CANCELLED:
                            // Both cancel codes lead to the same result; while a pay is running,
                            // queued orders for the same product are delivered at once with force.
                            case 1:
                                // user cancelled
                                if (payInProgress) {
                                    for (Purchase localOrder : orderStore.getOrdersByProductId(goodsDesc)) {
                                        scheduleConsume(localOrder, false, true);
                                    }
                                    resultMessage = "in-app billing purchase user canceled.";
                                    resultCode = 5003;
                                } else {
                                    resultMessage = "in-app billing purchase user canceled.";
                                    resultCode = 5003;
                                }
                                break;
                            // Queued orders for the same product are forced as well, and an
                            // immediate inventory query picks up owned purchases that are not
                            // queued locally.
                            case 7:
                                // item already owned
                                if (payInProgress) {
                                    for (Purchase localOrder : orderStore.getOrdersByProductId(goodsDesc)) {
                                        scheduleConsume(localOrder, false, true);
                                    }
                                }
                                scheduleQueryPurchases(false);
                                resultMessage = "in-app billing purchase busy, item already owned";
                                resultCode = 5004;
                                break;
                            default:
                                // Unlisted responses keep code 5002 and pass on helper's message.
                                resultMessage = "in-app billing purchase error: " + result.getMessage();
                                break;
                        }
                        LogUtils.d(LOG_PREFIX + "Error purchasing: " + result);
                        finishPay(resultCode, resultMessage, null);
                    } else {
                        // 购买成功, 之后直接进行消耗
                        LogUtils.d(LOG_PREFIX + "Purchase successful.");
                        // The new purchase is queued before delivery is scheduled, so it survives
                        // dispose even if the server has not been reached.
                        orderStore.putOrder(purchase);
                        scheduleAllConsumption();
                    }
                }
            };

    // Listener that's called when we finish querying the items and subscriptions we own
    private IabHelper.OnInventoryQueryListener inventoryListener =
            new IabHelper.OnInventoryQueryListener() {
                @Override
                public void onInventoryQueryFinished(IabResult result, Inventory inventory) {
                    LogUtils.d(LOG_PREFIX + "Query inventory finished.");

                    // if we were disposed of in the meantime, quit.
                    if (helper == null) {
                        inventoryQueryInProgress = false;
                        scheduleAllConsumption();
                        return;
                    }

                    // Is it a failure?
                    if (result.isFailure()) {
                        LogUtils.d(LOG_PREFIX + "Failed to query inventory: " + result);
                        inventoryQueryInProgress = false;
                        scheduleAllConsumption();
                        return;
                    }

                    LogUtils.d(LOG_PREFIX + "Query inventory was successful.");

                    /*
                     * Check for items we own.
                     */
                    LogUtils.d(LOG_PREFIX + "Do the process of verify purchase.");
                    List<Purchase> purchases = inventory.getAllPurchases();
                    LogUtils.d(LOG_PREFIX + "Query inventory purchases size -> " + purchases.size());
                    if (purchases.isEmpty()) {
                        inventoryQueryInProgress = false;
                        scheduleAllConsumption();
                        return;
                    }

                    // Owned purchases from Play are merged into the queue before scheduling, so
                    // purchases missed earlier are delivered too.
                    orderStore.putOrders(purchases);
                    scheduleAllConsumption();
                    inventoryQueryInProgress = false;
                }
            };
}
