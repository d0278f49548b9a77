package com.solrotra.sdk.oversea.na.framework.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.solrotra.sdk.library.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Request Android runtime permissions for an {@link android.app.Activity} through
 * {@link android.support.v4.app.ActivityCompat} and dispatch the results.
 */
class PermissionRequestHelper {

    /**
     * Holds only the latest listener. A second request before the first result replaces it, and
     * both results go to the new listener.
     */
    private PermissionResultListener callback = null;

    /**
     * 权限申请接口，通过官方提供的 {@link android.support.v4.app.ActivityCompat} 实现
     *
     * @param host        {@link android.app.Activity}
     * @param perms       权限列表
     * @param requestCode 请求码
     */
    void requestPermissions(@NonNull Activity host, @NonNull String[] perms, int requestCode, PermissionResultListener callback) {
        this.callback = callback;
        // An empty request is reported as granted with an empty list, without calling the system.
        // With a null listener the empty array still goes to ActivityCompat.
        if (perms.length == 0 && this.callback != null) {
            this.callback.onPermissionsGranted(requestCode, new ArrayList<String>());
            return;
        }
        // The result comes back through the activity's onRequestPermissionsResult, which must
        // forward it here.
        ActivityCompat.requestPermissions(host, perms, requestCode);
    }

    /**
     * 权限申请回调,通过官方提供的 {@link android.support.v4.app.ActivityCompat} 实现
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 结果
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            String perm = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(perm);
            } else {
                denied.add(perm);
            }
        }

        // requestCode isn't compared with the one requested. Unlike PermissionManager, an empty
        // result counts as granted, with an empty list.
        if (denied.isEmpty()) {
            if (callback != null) {
                callback.onPermissionsGranted(requestCode, granted);
            }
        } else if (callback != null) {
            callback.onPermissionsDenied(requestCode, denied);
        }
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
    public boolean hasPermissions(@NonNull Context context, @NonNull String... permissions) {
        // Always return true for SDK < M, let the system deal with the permissions
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            LogUtils.w("RSPermissionHelper-hasPermissions: API version < M, returning true by default");
            return true;
        }

        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * Check if the activity has access to show the system permissions request rational.
     *
     * @param host        The current activity.
     * @param permissions The set of permissions list we would like to request.
     * @return true if we should show the rationale, false if the "never ask again" was checked
     */
    public boolean shouldShowRationale(@NonNull Activity host, @NonNull String... permissions) {
        // Below M, false is returned, so callers show no rationale.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            LogUtils.w("RSPermissionHelper-shouldShowRequestPermissionRationale: API version < M, returning true by default");
            return false;
        }

        for (String perm : permissions) {
            // Returns true as soon as any one permission needs a rationale. The system also
            // returns false before the first request, not only after "don't ask again".
            if (ActivityCompat.shouldShowRequestPermissionRationale(host, perm)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A delegating callback for Android 6+ Android Permissions framework
     */
    interface PermissionResultListener {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }
}
