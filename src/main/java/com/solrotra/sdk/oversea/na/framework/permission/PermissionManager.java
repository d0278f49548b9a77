package com.solrotra.sdk.oversea.na.framework.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.solrotra.sdk.oversea.na.framework.permission.helper.PermissionHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility to request and check System permissions for apps targeting Android M (API >= 23).
 */
class PermissionManager {

    private static final String TAG = "EasyPermissions";
    /**
     * Keyed by request code, with at most one callback per code. The latest addCallback wins.
     */
    private HashMap<Integer, PermissionCallbacks> callbacks;

    private static PermissionManager instance;

    private PermissionManager() {
        this.callbacks = new HashMap<>();
    }

    /**
     * 创建实例
     *
     * @return 单例实例
     */
    private static PermissionManager createInstance() {
        synchronized (PermissionManager.class) {
            if (instance == null) {
                instance = new PermissionManager();
            }
        }
        return instance;
    }

    /**
     * 获取单例实例
     *
     * @return 单例实例
     */
    public static PermissionManager getInstance() {
        // Same lazy singleton as PermissionCallbackHolder: an unlocked check here, then a recheck
        // under the class lock.
        if (instance == null) {
            return createInstance();
        }
        return instance;
    }

    /**
     * Check if the calling context has a set of permissions.
     *
     * @param context     the calling context.
     * @param permissions one or more permissions, such as {@link Manifest.permission#CAMERA}.
     * @return true if all permissions are already granted, false if at least one permission is not
     * yet granted.
     * @see Manifest.permission
     */
    public boolean hasPermissions(@NonNull Fragment context, @NonNull String... permissions) {
        return PermissionHelper.newInstance(context).hasPermissions(permissions);
    }

    public boolean hasPermissions(@NonNull android.support.v4.app.Fragment context, @NonNull String... permissions) {
        return PermissionHelper.newInstance(context).hasPermissions(permissions);
    }

    /**
     * 判断是否持有某些权限
     *
     * @param context     the calling context.
     * @param permissions one or more permissions, such as {@link Manifest.permission#CAMERA}.
     * @return true if all permissions are already granted, false if at least one permission is not
     * yet granted.
     * @see Manifest.permission
     */
    public boolean hasPermissions(@NonNull Activity context, @NonNull String... permissions) {
        return PermissionHelper.newInstance(context).hasPermissions(permissions);
    }

    /**
     * 判断是否持有某些权限
     *
     * @param context    the calling context.
     * @param permission the permission, such as {@link Manifest.permission#CAMERA}.
     * @return true if all permissions are already granted, false if at least one permission is not
     * yet granted.
     * @see Manifest.permission
     */
    public boolean hasPermission(@NonNull Fragment context, @NonNull String permission) {
        return PermissionHelper.newInstance(context).hasPermission(permission);
    }

    /**
     * 判断是否持有某些权限
     *
     * @param context    the calling context.
     * @param permission the permission, such as {@link Manifest.permission#CAMERA}.
     * @return true if all permissions are already granted, false if at least one permission is not
     * yet granted.
     * @see Manifest.permission
     */
    public boolean hasPermission(@NonNull Activity context, @NonNull String permission) {
        return PermissionHelper.newInstance(context).hasPermission(permission);
    }

    /**
     * 判断是否持有某些权限
     *
     * @param context    the calling context.
     * @param permission the permission, such as {@link Manifest.permission#CAMERA}.
     * @return true if all permissions are already granted, false if at least one permission is not
     * yet granted.
     * @see Manifest.permission
     */
    public boolean hasPermission(@NonNull android.support.v4.app.Fragment context, @NonNull String permission) {
        return PermissionHelper.newInstance(context).hasPermission(permission);
    }

    /**
     * 判断是否持有某些权限
     *
     * @param context     the calling context.
     * @param permissions one or more permissions, such as {@link Manifest.permission#CAMERA}.
     * @return true if all permissions are already granted, false if at least one permission is not
     * yet granted.
     * @see Manifest.permission
     */
    public boolean hasPermissions(@NonNull Activity context, @NonNull List<String> permissions) {
        return PermissionHelper.newInstance(context).hasPermissions(permissions);
    }

    public boolean hasPermissions(@NonNull android.support.v4.app.Fragment context, @NonNull List<String> permissions) {
        return PermissionHelper.newInstance(context).hasPermissions(permissions);
    }

    public boolean hasPermissions(@NonNull Fragment context, @NonNull List<String> permissions) {
        return PermissionHelper.newInstance(context).hasPermissions(permissions);
    }


    /**
     * Check if the calling context has a set of permissions.
     *
     * @param context     the calling context.
     * @param permissions one or more permissions, such as {@link Manifest.permission#CAMERA}.
     * @return true if all permissions are already granted, false if at least one permission is not
     * yet granted.
     * @see Manifest.permission
     */
    public boolean hasPermissions(Context context, @NonNull String... permissions) {
        // Always return true for SDK < M, let the system deal with the permissions
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.w(TAG, "hasPermissions: API version < M, returning true by default");
            return true;
        }

        // The null check comes after the version test, so below M a null context returns true
        // instead of throwing.
        if (context == null) {
            throw new IllegalArgumentException("Can't check permissions for null context");
        }

        // An empty permission list returns true. The loop stops at the first permission not
        // granted.
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * 申请权限
     *
     * @param host        必须是 {@link android.app.Activity} 或 {@link android.app.Fragment}
     *                    或 {@link android.support.v4.app.Fragment}
     * @param rationale   权限弹框的 title
     * @param requestCode 申请的标记
     * @param perms       权限列表
     */
    public void requestPermissions(@NonNull Fragment host, @NonNull String rationale,
                                   int requestCode, @NonNull PermissionCallbacks callback, @NonNull String... perms) {
        // The callback is registered before dispatching, so both the immediate already-granted
        // path and the later system result can find it by requestCode.
        addCallback(requestCode, callback);
        dispatchPermissionRequest(PermissionHelper.newInstance(host), rationale, requestCode, callback, perms);
    }

    public void requestPermissions(@NonNull android.support.v4.app.Fragment host, @NonNull String rationale,
                                   int requestCode, @NonNull PermissionCallbacks callback, @NonNull String... perms) {
        addCallback(requestCode, callback);
        dispatchPermissionRequest(PermissionHelper.newInstance(host), rationale, requestCode, callback, perms);
    }

    /**
     * 申请权限
     *
     * @param host        必须是 {@link android.app.Activity} 或 {@link android.app.Fragment}
     *                    或 {@link android.support.v4.app.Fragment}
     * @param rationale   权限弹框的 title
     * @param requestCode 申请的标记
     * @param perms       权限列表
     */
    public void requestPermissions(@NonNull Activity host, @NonNull String rationale,
                                   int requestCode, @NonNull PermissionCallbacks callback, @NonNull String... perms) {
        addCallback(requestCode, callback);
        dispatchPermissionRequest(PermissionHelper.newInstance(host), rationale, requestCode, callback, perms);
    }


    /**
     * 发起权限申请
     *
     * @param helper      PermissionHelper
     * @param rationale   权限弹框的 title
     * @param requestCode 申请的标记
     * @param perms       权限列表
     */
    private void dispatchPermissionRequest(@NonNull PermissionHelper helper, @NonNull String rationale, int requestCode, @NonNull PermissionCallbacks callback, @NonNull String... perms) {
        // Only request permissions which are not already granted, if all permissions are granted.
        if (hasPermissions(helper.getContext(), perms)) {
            // Everything is already granted, so no dialog is shown. The callback gets the full
            // requested list at once.
            notifyPermissionsGranted(requestCode, perms);
        } else {
            helper.requestPermissions(rationale, requestCode, perms);
        }
    }

    /**
     * 发起权限申请
     *
     * @param activity    the support activity to check permissions on.
     * @param requestCode requestCode argument to permission result callback.
     * @param perms       a set of permissions to be requested.
     */
    void handlePermissionRequest(@NonNull final Activity activity, int requestCode,
                                 @NonNull PermissionCallbacks callback, @NonNull String... perms) {
        // Registers the callback just like requestPermissions, but takes no rationale and calls
        // directRequestPermissions when something is missing.
        addCallback(requestCode, callback);
        PermissionHelper helper = PermissionHelper.newInstance(activity);
        // Only request permissions which are not already granted, if all permissions are granted.
        if (hasPermissions(helper.getContext(), perms)) {
            notifyPermissionsGranted(requestCode, perms);
        } else {
            helper.directRequestPermissions(requestCode, perms);
        }
    }

    /**
     * 通知权限申请已经全部通过
     *
     * @param requestCode 申请的请求码
     * @param perms       权限列表
     */
    private void notifyPermissionsGranted(int requestCode, String... perms) {
        // Notifies only the callback stored under requestCode. If none is registered, nothing is
        // reported. The callback is not removed afterwards.
        for (Map.Entry<Integer, PermissionCallbacks> item : callbacks.entrySet()) {
            if (item.getKey().equals(requestCode)) {
                item.getValue().onPermissionsGranted(requestCode, Arrays.asList(perms));
            }
        }
    }

    /**
     * 添加回调
     *
     * @param requestCode 申请的请求码
     */
    void addCallback(int requestCode, PermissionCallbacks callback) {
        // Replaces any earlier callback for the same code. Breaking right after remove keeps the
        // loop from going on over the changed map.
        for (Map.Entry<Integer, PermissionCallbacks> item : callbacks.entrySet()) {
            if (item.getKey().equals(requestCode)) {
                callbacks.remove(requestCode);
                break;
            }
        }
        callbacks.put(requestCode, callback);
    }

    /**
     * 移除回调
     *
     * @param requestCode 申请的请求码
     */
    void removeCallback(int requestCode, PermissionCallbacks callback) {
        // Removes the entry for requestCode whatever callback is passed.
        for (Map.Entry<Integer, PermissionCallbacks> item : callbacks.entrySet()) {
            if (item.getKey().equals(requestCode)) {
                break;
            }
        }
        callbacks.remove(requestCode);
    }

    /**
     * 权限result回调
     *
     * @param requestCode  申请的请求码
     * @param permissions  权限列表
     * @param grantResults 申请结果列表
     */
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // grantResults is matched to permissions by index. If the system returns empty arrays,
        // both lists stay empty.
        for (int i = 0; i < permissions.length; i++) {
            String perm = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(perm);
            } else {
                denied.add(perm);
            }
        }

        // Granted is reported only when nothing was denied and at least one result came back. An
        // empty result notifies neither method.
        if (denied.isEmpty() && !granted.isEmpty()) {
            for (Map.Entry<Integer, PermissionCallbacks> item : callbacks.entrySet()) {
                if (item.getKey().equals(requestCode)) {
                    item.getValue().onPermissionsGranted(requestCode, granted);
                }
            }
        }

        // Any denial reports only the denied list. The permissions granted in a mixed result are
        // not passed to the callback.
        if (!denied.isEmpty()) {
            for (Map.Entry<Integer, PermissionCallbacks> item : callbacks.entrySet()) {
                if (item.getKey().equals(requestCode)) {
                    item.getValue().onPermissionsDenied(requestCode, denied);
                }
            }
        }
    }

    /**
     * 权限申请结果回调
     */
    public interface PermissionCallbacks {
        /**
         * 通知权限申请通过
         *
         * @param requestCode 请求码
         * @param perms       权限列表
         */
        void onPermissionsGranted(int requestCode, List<String> perms);

        /**
         * 通知权限申请失败
         *
         * @param requestCode 请求码
         * @param perms       权限列表
         */
        void onPermissionsDenied(int requestCode, List<String> perms);
    }
}
