/*
 * Keeps a process-wide singleton map from permission request code to a single Callback. Callers
 * register with addCallback before asking for a permission, and dispatchResult later invokes
 * whatever is stored for the code that came back. removeCallback and clearCallbacks drop entries.
 */
package com.solrotra.sdk.oversea.na.framework.permission;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存系统权限申请的结果回调缓存
 */
public class PermissionCallbackHolder {

    /**
     * Created lazily by getInstance.
     */
    private static PermissionCallbackHolder instance;
    /**
     * Holds at most one callback per request code.
     */
    private HashMap<Integer, Callback> callbacks;

    private PermissionCallbackHolder() {
        this.callbacks = new HashMap<>();
    }

    /**
     * 创建实例
     *
     * @return 单例实例
     */
    private static PermissionCallbackHolder createInstance() {
        // Null is checked again inside the lock so that two first callers racing past getInstance
        // still build only one instance.
        synchronized (PermissionCallbackHolder.class) {
            if (instance == null) {
                instance = new PermissionCallbackHolder();
            }
        }
        return instance;
    }

    /**
     * 获取单例实例
     *
     * @return 单例实例
     */
    public static PermissionCallbackHolder getInstance() {
        if (instance == null) {
            return createInstance();
        }
        return instance;
    }

    /**
     * 调用权限申请结果回调
     *
     * @param requestCode 请求码
     */
    public void dispatchResult(int requestCode) {
        // The entry stays in the map after it fires, so dispatching the same code twice calls the
        // callback twice.
        for (Map.Entry<Integer, Callback> item : callbacks.entrySet()) {
            if (item.getKey().equals(requestCode)) {
                if (item.getValue() != null) {
                    item.getValue().onResult(requestCode);
                }
            }
        }
    }

    /**
     * 添加回调
     *
     * @param callback 回调
     */
    public void addCallback(int requestCode, Callback callback) {
        // A null callback is ignored, which leaves any earlier registration for that code in
        // place.
        if (callback != null) {
            for (Map.Entry<Integer, Callback> item : callbacks.entrySet()) {
                if (item.getKey().equals(requestCode)) {
                    callbacks.remove(requestCode);
                    break;
                }
            }
            // Replaces any earlier entry: addCallback(7, a) then addCallback(7, b) means
            // dispatchResult(7) calls only b.
            callbacks.put(requestCode, callback);
        }
    }

    /**
     * 移除回调
     *
     * @param callback 回调
     */
    public void removeCallback(int requestCode, Callback callback) {
        for (Map.Entry<Integer, Callback> item : callbacks.entrySet()) {
            if (item.getKey().equals(requestCode)) {
                break;
            }
        }
        // Drops the entry for the code whatever callback is stored; the callback argument is not
        // compared.
        callbacks.remove(requestCode);
    }

    /**
     * 清除所有回调
     */
    public void clearCallbacks() {
        this.callbacks.clear();
    }

    /**
     * 权限申请结果回调
     */
    public interface Callback {
        /**
         * 权限申请对话框结果
         */
        void onResult(int requestCode);
    }
}
