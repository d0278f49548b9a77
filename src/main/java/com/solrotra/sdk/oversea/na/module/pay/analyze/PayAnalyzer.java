/*
 * Tracks orders whose payment still needs server confirmation, saves them, and polls the server
 * for them. Orders live in a map that callers lock on. Enqueue, remove and attempt recording each
 * queue a save task, and restoreOrders queues a load task. These tasks run in FIFO order, one at a
 * time, each on a new thread. Each check runs on the main thread ten seconds after scheduleCheck,
 * counts one attempt per order and queries the order-info endpoint. It drops an order when the
 * server confirms it, when the server returns code 400001 after more than five attempts, or once
 * it has passed 120 attempts.
 */
package com.solrotra.sdk.oversea.na.module.pay.analyze;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.solrotra.sdk.library.utils.AppUtils;
import com.solrotra.sdk.library.utils.FileUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.SDCardUtils;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiHttpClient;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionManager;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.track.TrackManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单查询类
 *
 */

public class PayAnalyzer {

    private static final String LOG_TAG = "PayAnalyze : ";

    private static final String SP_NAME_ORDER_BILL = "rs_order_bill_data";
    private static final String KEY_ORDER_BILL = "rs_order_bill";

    /**
     * Both names are built once at class load from the app package name and start with a dot; for
     * package x.y the shared copy is "pay/.x.y_order_bill_data" under the shared data path.
     */
    private static final String LOCAL_FILE_NAME = "." + AppUtils.getAppPackageName() + "_order_bill_data";
    private static final String SDCARD_FILE_NAME = "pay/" + "." + AppUtils.getAppPackageName() + "_order_bill_data";

    private static PayAnalyzer instance;

    /**
     * Created lazily by whichever storage task needs it first.
     */
    private SPHelper spHelper;
    private final HashMap<String, OrderBill> orderBills = new HashMap<>();
    private final LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();
    /**
     * Set when a task thread is started, and cleared by that task as its last step before it
     * starts the next one, so queued tasks run one after another.
     */
    private boolean running = false;
    /**
     * Bound to the main looper, so delayed checks run on the main thread whichever thread called
     * scheduleCheck.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * Rechecks for null under the class lock so concurrent first calls end up with one instance.
     */
    private static PayAnalyzer createInstance() {
        synchronized (PayAnalyzer.class) {
            if (instance == null) {
                instance = new PayAnalyzer();
            }
            return instance;
        }
    }

    private PayAnalyzer() {
        // do nothing.
    }

    public static PayAnalyzer getInstance() {
        return instance == null ? createInstance() : instance;
    }

    /**
     * Null or empty ids are ignored. A known id keeps its current attempt count rather than going
     * back to zero, but a save is queued either way.
     */
    public void enqueueOrder(String orderId) {
        if (!TextUtils.isEmpty(orderId)) {
            synchronized (orderBills) {
                if (!orderBills.containsKey(orderId)) {
                    orderBills.put(orderId, new OrderBill(orderId, 0));
                }
                saveOrdersAsync();
                LogUtils.d(LOG_TAG + "inQueue -> " + orderBills.toString());
            }
        }
    }

    /**
     * An unknown id leaves the map as it is, yet a save of the current contents is still queued.
     */
    public void removeOrder(String orderId) {
        if (!TextUtils.isEmpty(orderId)) {
            synchronized (orderBills) {
                if (orderBills.containsKey(orderId)) {
                    orderBills.remove(orderId);
                }
                saveOrdersAsync();
                LogUtils.d(LOG_TAG + "outQueue -> " + orderBills.toString());
            }
        }
    }

    /**
     * Because the load goes through the same queue, a save queued earlier finishes before it
     * starts. Stored entries replace in-memory ones with the same id, and the merge itself queues
     * no save.
     */
    public void restoreOrders() {
        submitTask(new Runnable() {
            @Override
            public void run() {
                readStorage();
                // Clearing the flag before runNextTask is what lets the queue advance; without it
                // no later task would ever start.
                running = false;
                runNextTask();
            }
        });
    }

    /**
     * The snapshot is taken when the task runs, not when it is queued, so each of several queued
     * saves writes the latest map contents.
     */
    public void saveOrdersAsync() {
        submitTask(new Runnable() {
            @Override
            public void run() {
                HashMap<String, OrderBill> orderBillQueue;
                synchronized (orderBills) {
                    orderBillQueue = new HashMap<>(orderBills);
                }
                writeStorage(orderBillQueue);
                running = false;
                runNextTask();
            }
        });
    }

    /**
     * Each call posts its own check, so two calls within ten seconds give two checks and two
     * attempt increments per order.
     */
    public void scheduleCheck() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkPendingOrders();
            }
        }, 10000);
    }

    public void recordAttempt(String orderId) {
        synchronized (orderBills) {
            if (orderBills.containsKey(orderId)) {
                OrderBill orderBill = orderBills.get(orderId);
                if (orderBill != null) {
                    orderBill.setTimes(orderBill.getTimes() + 1);
                }
            }
        }
        saveOrdersAsync();
    }

    private void submitTask(Runnable runnable) {
        if (runnable != null) {
            synchronized (taskQueue) {
                try {
                    taskQueue.put(runnable);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            runNextTask();
        }
    }

    /**
     * Reads the flag once without the lock as a fast path, then again under the queue lock before
     * polling, so two callers racing here start only one thread.
     */
    private void runNextTask() {
        if (!running) {
            synchronized (taskQueue) {
                if (!running && !taskQueue.isEmpty()) {
                    this.running = true;
                    Runnable runnable = taskQueue.poll();
                    new Thread(runnable).start();
                }
            }
        }
    }

    /**
     * The encoded JSON always goes to SharedPreferences first, then to a shared-storage file if
     * write permission is granted and the card is usable. File errors are only logged, so the
     * preferences copy stands. For example, order A1 queried twice serializes as
     * {"A1":{"orderId":"A1","times":2}} before encoding.
     */
    private void writeStorage(@NonNull HashMap<String, OrderBill> orderBillQueue) {
        String orderBillQueueJson = new Gson().toJson(orderBillQueue);
        LogUtils.d(LOG_TAG + "writeStorageData -> orderBillQueueJson -> " + orderBillQueueJson);
        String encodedOrderBills = SDKUtils.encodeSpecial(orderBillQueueJson);

        if (spHelper == null) {
            spHelper = new SPHelper(SP_NAME_ORDER_BILL);
        }
        spHelper.put(KEY_ORDER_BILL, encodedOrderBills);

        // 同时存储一份到SDcard
        if (RSPermissionManager.getInstance().isPermissionGranted(
                RastarSdkCore.getInstance().getCurrentActivity(),
                "android.permission.WRITE_EXTERNAL_STORAGE"
        )) {
            try {
                // 判断SDcard是否可用
                if (SDCardUtils.isSDCardEnable()) {
                    // The old file is deleted and recreated, and the write does not append, so the
                    // file holds only the newest snapshot.
                    String deviceFilePath = SDCardUtils.getShareDataPath() + SDCARD_FILE_NAME;
                    LogUtils.d(LOG_TAG + "filePath -> " + deviceFilePath);
                    // 删除旧的数据文件
                    FileUtils.createFileByDeleteOldFile(deviceFilePath);
                    // 写入新的数据到文件中
                    if (FileUtils.writeFileFromString(deviceFilePath, encodedOrderBills, false, "UTF-8")) {
                        LogUtils.d("Write order bill data to SDCard success");
                    } else {
                        LogUtils.e("Write order bill data to SDCard failed");
                    }
                }
            } catch (Exception e) {
                LogUtils.e("Write order bill data to SDCard failed with exception: " + e.getMessage());
            }
        } else {
            LogUtils.w(LOG_TAG + "Write order bill data to SP file failed: No SDCard write permission");
        }
    }

    /**
     * SharedPreferences comes first. Only when that value is null or empty does it fall back to
     * the shared-storage file, then to the file under the app data path. Malformed JSON is logged
     * and the map keeps its current entries.
     */
    private void readStorage() {
        if (spHelper == null) {
            spHelper = new SPHelper(SP_NAME_ORDER_BILL);
        }

        String data = spHelper.getString(KEY_ORDER_BILL);

        // 从SP中读不到队列内容，则尝试从SDCard中读取
        if (TextUtils.isEmpty(data)) {
            // Below Jelly Bean the read permission is not checked.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || RSPermissionManager.getInstance().isPermissionGranted(
                    RastarSdkCore.getInstance().getCurrentActivity(),
                    "android.permission.READ_EXTERNAL_STORAGE"
            )) {
                try {
                    // 判断SDcard是否可用
                    if (SDCardUtils.isSDCardEnable()) {
                        String deviceFilePath = SDCardUtils.getShareDataPath() + SDCARD_FILE_NAME;
                        String localFilePath = SDCardUtils.getDataPath() + LOCAL_FILE_NAME;
                        // The data-path file is only read or deleted here; writeStorage never
                        // creates it.
                        if (FileUtils.isFileExists(deviceFilePath)) {
                            // 读新文件，删旧文件
                            data = FileUtils.readFile2String(deviceFilePath, "UTF-8");
                            FileUtils.deleteFile(localFilePath);
                        } else {
                            // 读旧文件
                            data = FileUtils.readFile2String(localFilePath, "UTF-8");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (!TextUtils.isEmpty(data)) {
            String decodedOrderBills = SDKUtils.decodeSpecial(data);
            LogUtils.d(LOG_TAG + "data -> " + decodedOrderBills);
            try {
                HashMap<String, OrderBill> orderBillHashMap = new Gson().fromJson(
                        decodedOrderBills,
                        new TypeToken<HashMap<String, OrderBill>>() {
                        }.getType()
                );
                synchronized (orderBills) {
                    orderBills.putAll(orderBillHashMap);
                    LogUtils.d(LOG_TAG + "orderBillQueueJson -> " + new Gson().toJson(orderBills));
                }
            } catch (JsonSyntaxException je) {
                je.printStackTrace();
            }
        }
    }

    /**
     * Loops over a copy of the values so removeOrder and recordAttempt can change the map
     * meanwhile. Since times starts at 0 and each check adds one before the request, an order has
     * times 121 after its 121st query and is dropped unqueried on the next check.
     */
    private void checkPendingOrders() {
        ArrayList<OrderBill> orderBillList;
        synchronized (orderBills) {
            orderBillList = new ArrayList<>(orderBills.values());
        }
        for (OrderBill orderBill : orderBillList) {
            if (orderBill.getTimes() > 120) {
                removeOrder(orderBill.getOrderId());
                continue;
            }
            LogUtils.d(LOG_TAG + "getOrderInfo --> orderId --> " + orderBill.getOrderId());
            // Counted before sending, so a failed or unanswered request still uses up an attempt.
            recordAttempt(orderBill.getOrderId());
            // 每次查询计为该订单已查询一次
            HashMap<String, String> postParams = new HashMap<>();
            postParams.put("order_no", orderBill.getOrderId());
            postParams.put("sys_language", SDKUtils.getLanguageCode());
            postParams.put("sdk_ver", RastarSdkCore.getInstance().userSession.version);
            ApiHttpClient.getInstance().postRaw(ApiUrls.ORDER_INFO_URL, postParams, new ApiCallback() {
                @Override
                public void onStart() {
                    // unused
                }

                @Override
                public void onSuccess(int statusCode, ResponseData data) {
                    // Code 200 reports the amount and currency to tracking and removes the order
                    // by the order_no in the response. A missing key throws JSONException, which
                    // is logged, and the order stays queued.
                    if (data.getCode() == 200) {
                        // 订单查询成功
                        try {
                            JSONObject jsonData = new JSONObject(data.getData());
                            String orderAmount = jsonData.getString("order_amt");
                            String currency = jsonData.getString("currency");
                            String orderId = jsonData.getString("order_no");
                            // 上报支付成功数据
                            TrackManager.getInstance().trackPurchase(orderAmount, currency);
                            // 查询成功后移出队列
                            removeOrder(orderId);
                        } catch (JSONException je) {
                            je.printStackTrace();
                        }
                    } else if (data.getCode() == 400001) {
                        String orderId = data.getData();
                        if (orderBills.containsKey(orderId) && orderBills.get(orderId).getTimes() > 5) {
                            removeOrder(orderId);
                        }
                    }
                }

                // A failure leaves the order and its count unchanged for a later check.
                @Override
                public void onFailure(Throwable error) {
                }
            });
        }
    }
}
