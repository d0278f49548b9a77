/*
 * Keeps in-app purchases awaiting delivery in a map keyed by order ID and mirrors that map to
 * storage. Each change to the map enqueues a persist task. Tasks run one at a time, in FIFO order,
 * each on its own new thread, chained together by the running flag and runNextTask. A snapshot of
 * the map is turned into Gson JSON, encoded with SDKUtils.encodeSpecial, and saved to shared
 * preferences; when permission and the SD card allow, it is also saved to a file on shared
 * storage. loadFromStorage runs through the same queue: it reads preferences first, falls back to
 * the card files, and merges the decoded orders into the map.
 */
package com.solrotra.sdk.oversea.google.pay;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.solrotra.sdk.library.utils.AppUtils;
import com.solrotra.sdk.library.utils.FileUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.SDCardUtils;
import com.solrotra.sdk.oversea.google.pay.billing.Purchase;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 支付发货队列
 */
final class PayDeliveryQueue {
    private static final String LOG_TAG = "GGPayDeliveryQueue : ";
    private static final String PURCHASE_QUEUE_SP_NAME = "rs_purchase_queue_data_2";
    /**
     * Legacy hidden file under the app data path, read only when the shared IAB file is absent;
     * the package name keeps it separate per app.
     */
    private static final String PURCHASE_QUEUE_FILE_NAME = "." + AppUtils.getAppPackageName() + "_purchase_queue_data";
    private static final String PURCHASE_DATA_KEY = "rs_purchase_data";
    /**
     * Relative to SDCardUtils.getShareDataPath(); the package-prefixed hidden name keeps each
     * app's copy apart on shared storage.
     */
    private static final String GOOGLE_IAB_FILE_NAME = "pay" + "/"+ "." + AppUtils.getAppPackageName() + "_google_iab_data";

    /**
     * Orders keyed by getOrderId(). The map object itself is the lock for every read and write.
     */
    private final HashMap<String, Purchase> purchaseMap = new HashMap<>();
    private final LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();
    /**
     * True while a task thread runs. Each task clears it and calls runNextTask at its own end,
     * which is what starts the next task.
     */
    private boolean running = false;
    /**
     * Created lazily by whichever storage task runs first.
     */
    private SPHelper spHelper;
    private Context appContext;

    /**
     * Holds the application context rather than the caller's, so no Activity is kept alive; it is
     * used only for permission checks.
     */
    PayDeliveryQueue(Context context) {
        // 持有ApplicationContext
        appContext = context.getApplicationContext();
    }

    /**
     * 放入新的订单对象到map
     *
     * @param orderInfo 新订单对象
     */
    public void putOrder(Purchase orderInfo) {
        if (null != orderInfo) {
            synchronized (purchaseMap) {
                // The first object stored for an order ID wins; a later put with the same ID keeps
                // the existing object and any flag set on it.
                if (!purchaseMap.containsKey(orderInfo.getOrderId())) {
                    purchaseMap.put(orderInfo.getOrderId(), orderInfo);
                }
                // Persisting is requested even when the order was a duplicate and nothing changed.
                persistQueue();
            }
        }
    }

    /**
     * 批量放入所有订单对象
     *
     * @param orderInfoCollection 新订单对象
     */
    public void putOrders(Collection<Purchase> orderInfoCollection) {
        // A null or empty collection returns without persisting.
        if (null != orderInfoCollection && !orderInfoCollection.isEmpty()) {
            synchronized (purchaseMap) {
                for (Purchase order : orderInfoCollection) {
                    String orderId = order.getOrderId();
                    if (!purchaseMap.containsKey(orderId)) {
                        purchaseMap.put(orderId, order);
                    }
                }
                // One persist task covers the whole batch instead of one per order.
                persistQueue();
            }
        }
    }

    /**
     * 移除订单
     *
     * @param orderInfo
     */
    public void removeOrder(Purchase orderInfo) {
        synchronized (purchaseMap) {
            // orderInfo must be non-null; an unknown ID leaves the map unchanged but still
            // triggers a persist.
            if (purchaseMap.containsKey(orderInfo.getOrderId())) {
                purchaseMap.remove(orderInfo.getOrderId());
            }
            persistQueue();
        }
    }

    /**
     * 设置订单状态标志位
     * @param orderInfo
     * @param completed
     */
    public void setOrderFlag(Purchase orderInfo, boolean completed) {
        synchronized (purchaseMap) {
            String orderId = orderInfo.getOrderId();
            // Only an order already in the map is changed, and the flag goes on the stored object,
            // so another instance with the same ID works as the argument.
            if (purchaseMap.containsKey(orderId)) {
                Purchase order = purchaseMap.get(orderId);
                order.setFlag(completed);
            }
            persistQueue();
        }
    }

    /**
     * 返回订单的状态标志位
     * @param orderInfo
     */
    public boolean isOrderFlagged(Purchase orderInfo) {
        synchronized (purchaseMap) {
            String orderId = orderInfo.getOrderId();
            if (purchaseMap.containsKey(orderId)) {
                // Reads the stored copy's flag; an order ID not in the map gives false.
                return purchaseMap.get(orderId).isFlagged();
            }
        }
        return false;
    }

    /**
     * 记录指定订单的一次通知发货
     *
     * @param orderInfo
     */
    public void recordNotify(Purchase orderInfo) {
        synchronized (purchaseMap) {
            String orderId = orderInfo.getOrderId();
            if (purchaseMap.containsKey(orderId)) {
                Purchase order = purchaseMap.get(orderId);
                order.recordNotify();
            }
        }
        // Unlike the other mutators, this one requests the persist after the lock has been
        // released.
        persistQueue();
    }

    /**
     * 获取所有订单
     */
    public List<Purchase> getAllOrders() {
        synchronized (purchaseMap) {
            // The list is a copy that is safe to iterate without the lock, but its Purchase
            // objects are the same ones held in the map.
            return new ArrayList<>(purchaseMap.values());
        }
    }

    /**
     * 根据订单号，获取订单对象
     *
     * @param orderId 订单号
     * @return 订单对象
     */
    public Purchase getOrder(String orderId) {
        synchronized (purchaseMap) {
            // Returns null when no order has that ID.
            return purchaseMap.get(orderId);
        }
    }

    /**
     * 根据商品ID，获取对应的所有订单列表
     *
     * @param productId 商品ID
     * @return 订单列表
     */
    public List<Purchase> getOrdersByProductId(String productId) {
        List<Purchase> result = new ArrayList<>();
        // A null or empty product ID returns an empty list, never null.
        if (!TextUtils.isEmpty(productId)) {
            synchronized (purchaseMap) {
                for (Purchase order : purchaseMap.values()) {
                    if (productId.equals(order.getProductId())) {
                        result.add(order);
                    }
                }
            }
        }
        return result;
    }

    /**
     * 把已有订单从磁盘加载到内存
     */
    public void loadFromStorage(){
        enqueueTask(new Runnable() {
            @Override
            public void run() {
                readStorageData();
                // Clearing the flag before chaining lets runNextTask start the next queued task;
                // without it the queue would stall.
                running = false;
                runNextTask();
            }
        });
    }

    /**
     * 执行订单持久化到磁盘
     */
    public void persistQueue() {
        enqueueTask(new Runnable() {
            @Override
            public void run() {
                // 拷贝一份内存中的订单集
                HashMap<String, Purchase> cache = new HashMap<>(purchaseMap);
                // 将订单集合转成字符串并保存到 SP
                writeStorageData(cache);
                running = false;
                runNextTask();
            }
        });
    }

    /**
     * 把任务放入队列
     *
     * @param task
     */
    private void enqueueTask(Runnable task) {
        if (null != task) {
            synchronized (taskQueue) {
                try {
                    // The queue is created without a capacity, so it is unbounded and put does not
                    // wait for space.
                    taskQueue.put(task);
                } catch (InterruptedException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            // Starts the task immediately if nothing is running; otherwise the running task's
            // closing runNextTask picks it up.
            runNextTask();
        }
    }

    /**
     * 先进先出，顺序执行
     */
    private void runNextTask() {
        // Example: persist A is enqueued while idle and starts a thread. Persist B is enqueued
        // meanwhile, sees running is true, and waits. When A finishes, it clears running and its
        // runNextTask polls B.
        if (!running) {
            synchronized (taskQueue) {
                if (!taskQueue.isEmpty()) {
                    running = true;
                    Runnable r = taskQueue.poll();
                    Thread t = new Thread(r);
                    t.start();
                }
            }
        }
    }

    private void writeStorageData(@NonNull HashMap<String, Purchase> orders) {
        String purchaseQueueJson = new Gson().toJson(orders);
        LogUtils.d(LOG_TAG + "writeStorageData -> purchaseQueueJson -> " + purchaseQueueJson);
        // The same encoded string goes to both preferences and the card file, so readStorageData
        // decodes either source the same way.
        String encodeResult = SDKUtils.encodeSpecial(purchaseQueueJson);
        if (spHelper == null){
            spHelper = new SPHelper(PURCHASE_QUEUE_SP_NAME);
        }
        // Preferences are always written; the card file is an extra copy.
        spHelper.put(PURCHASE_DATA_KEY,encodeResult);
        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            try {
                if (SDCardUtils.isSDCardEnable()) {
                    String filePath = SDCardUtils.getShareDataPath() + GOOGLE_IAB_FILE_NAME;
                    LogUtils.d(LOG_TAG + "filePath -> " + filePath);
                    // The old file is deleted first, and the write is non-append, so the file
                    // holds only the latest snapshot.
                    FileUtils.createFileByDeleteOldFile(filePath);
                    boolean result = FileUtils.writeFileFromString(filePath, encodeResult, false, "UTF-8");
                    if (result) {
                        LogUtils.d("Write google pay order info to SDCard success");
                    } else {
                        LogUtils.e("Write google pay order info to SDCard failed");
                    }
                }
            } catch (Exception e) {
                LogUtils.e("Write google pay order info to SDCard failed with exception: " + e.getMessage());
            }
        } else {
            // Missing permission skips only the card copy; preferences have already been written.
            LogUtils.w(LOG_TAG + "Write google pay order info to SP file failed: No SDCard write permission");
        }
    }

    private void readStorageData() {
        if (spHelper == null){
            spHelper = new SPHelper(PURCHASE_QUEUE_SP_NAME);
        }
        String data = spHelper.getString(PURCHASE_DATA_KEY);
        // The card files are consulted only when preferences hold no data.
        if (TextUtils.isEmpty(data)){
            // Below API 16 the read-permission check is skipped.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                try {
                    if (SDCardUtils.isSDCardEnable()){
                        String googleIABFile = SDCardUtils.getShareDataPath() + GOOGLE_IAB_FILE_NAME;
                        String localFile = SDCardUtils.getDataPath() + PURCHASE_QUEUE_FILE_NAME;
                        // The shared IAB file takes priority. When it exists, the legacy local
                        // file is deleted so later loads no longer see it.
                        if (FileUtils.isFileExists(googleIABFile)){
                            data = FileUtils.readFile2String(googleIABFile,"UTF-8");
                            FileUtils.deleteFile(localFile);
                        }else {
                            data = FileUtils.readFile2String(localFile,"UTF-8");
                        }
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        if (!TextUtils.isEmpty(data)) {
            // Reverses the encodeSpecial step from writeStorageData before parsing.
            String purchaseQueueJson = SDKUtils.decodeSpecial(data);
            LogUtils.d(LOG_TAG + "data -> " + purchaseQueueJson);
            HashMap<String, Purchase> purchases = null;
            try {
                Gson gson = new Gson();
                purchases = gson.fromJson(purchaseQueueJson, new TypeToken<HashMap<String, Purchase>>() {
                }.getType());
                synchronized (purchaseMap) {
                    // putAll merges into the map: loaded orders replace in-memory ones with the
                    // same ID, and others stay. Malformed JSON is caught below and leaves the map
                    // unchanged.
                    purchaseMap.putAll(purchases);
                }
                LogUtils.d(LOG_TAG + "purchaseQueueJson -> " + purchaseQueueJson);
            } catch (JsonSyntaxException e){
                ThrowableExtension.printStackTrace(e);
            }
        }
    }
}
