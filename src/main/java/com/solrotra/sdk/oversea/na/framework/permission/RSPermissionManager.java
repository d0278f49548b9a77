/*
 * Holds one shared map, ordered by key, from permission name to `RSPermissionWrapper`, and drives
 * the runtime request flow for those permissions, reporting the outcome to a `RastarCallback`.
 * Callers fill the map with `addWrapper` or `addWrappers`, then call `checkAndRequest`, which
 * drops permissions already granted and either answers at once or requests the rest, optionally
 * after showing a `PermissionTipsDialog`. Results for the permission request code are passed on to
 * `PermissionRequestHelper` through `onRequestPermissionsResult`. Denials go to
 * `processRequestResult`, which keeps only the necessary permissions that were denied and shows
 * either a rationale dialog or a settings dialog, and both of these can loop back into
 * `requestPermissions`. Each step trims the map, so it holds only what is still outstanding.
 */
package com.solrotra.sdk.oversea.na.framework.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public class RSPermissionManager {

    private static RSPermissionManager instance = null;

    /**
     * Creates the single instance lazily under the class lock, and because `reset()` sets it back
     * to null, the next call builds a fresh instance.
     */
    public static RSPermissionManager getInstance() {
        synchronized (RSPermissionManager.class) {
            if (instance == null) {
                instance = new RSPermissionManager();
            }
            return instance;
        }
    }

    /**
     * Each code is derived from its own `RSCallbackManagerImpl` offset, so a permission-dialog
     * result and a return from the settings screen can be told apart.
     */
    private static final int requestPermissionCode = RSCallbackManagerImpl.RequestCodeOffset.RequestPermission.toRequestCode();
    private static final int settingPermissionCode = RSCallbackManagerImpl.RequestCodeOffset.SettingPermission.toRequestCode();

    /**
     * Keyed by permission string, so each permission has one wrapper, and since it is a `TreeMap`
     * the dialogs list the permissions in sorted key order.
     */
    private final Map<String, RSPermissionWrapper> wrappers = new TreeMap<>();
    private final PermissionRequestHelper checker;

    /**
     * Prevents a second tips dialog from stacking on the first: it is true from `show()` until the
     * user confirms.
     */
    private boolean dialogShowing = false;

    private RSPermissionManager() {
        this.checker = new PermissionRequestHelper();
    }

    public void clearWrappers() {
        wrappers.clear();
    }

    /**
     * For example, if the map holds wrapper A for CAMERA, adding B for CAMERA with `false` keeps
     * A, while with `true` it replaces A with B. A null wrapper is ignored.
     */
    public void addWrapper(RSPermissionWrapper wrapper, boolean overrideExisting) {
        if (wrapper != null) {
            if (overrideExisting || !wrappers.containsKey(wrapper.getPermission()))
                wrappers.put(wrapper.getPermission(), wrapper);
        }
    }

    /**
     * Within a single list, `false` means the first wrapper for a permission wins and `true` means
     * the last one wins, because each put is visible to the later checks.
     */
    public void addWrappers(List<RSPermissionWrapper> wrappers, boolean overrideExisting) {
        if (!wrappers.isEmpty()) {
            for (RSPermissionWrapper wrapper : wrappers) {
                if (!overrideExisting && this.wrappers.containsKey(wrapper.getPermission()))
                    continue;
                this.wrappers.put(wrapper.getPermission(), wrapper);
            }
        }
    }

    public void checkAndRequest(final Activity activity, final boolean forcePrompt, final RastarCallback callback) {
        // Fails at once, because every path below reports its outcome through the callback.
        if (callback == null)
            throw new IllegalStateException("InitPermHandleCallback is null!");
        // The keys are copied first because removing entries from the map while iterating its own
        // key set would throw `ConcurrentModificationException`.
        TreeSet<String> keySet = new TreeSet<>(wrappers.keySet());
        for (String permission : keySet) {
            if (checker.hasPermissions(activity, new String[]{permission}))
                wrappers.remove(permission);
        }
        // Both an empty registration and a set of permissions that are all granted reach this
        // branch and get result 1005 right away.
        if (wrappers.isEmpty()) {
            callback.onResult(new RastarResult(1005, "", "All permissions granted"));
        } else {
            if (forcePrompt) {
                // If a tips dialog is already open, this call neither requests anything nor calls
                // back; the open dialog's confirm continues the flow.
                if (!dialogShowing) {
                    new PermissionTipsDialog(activity, new ArrayList<>(wrappers.values()), new PermissionTipsDialog.ConfirmListener() {

                        @Override
                        public void onConfirm() {
                            dialogShowing = false;
                            requestPermissions(activity, callback);
                        }
                    }).show();
                    dialogShowing = true;
                }
            } else {
                requestPermissions(activity, callback);
            }
        }
    }

    public void requestPermissions(final Activity activity, final RastarCallback callback) {
        // Requests everything still in the map at call time. The same snapshot is what gets
        // serialized as the data of the granted result.
        final ArrayList<String> permissions = new ArrayList<>(wrappers.keySet());
        checker.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), requestPermissionCode, new PermissionRequestHelper.PermissionResultListener() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> grantedPermissions) {
                if (callback != null) {
                    // The result data is the JSON array of the requested permissions, or "" when
                    // the helper passes a null list.
                    callback.onResult(new RastarResult(1005, grantedPermissions == null ? "" : new Gson().toJson(permissions), "All permission granted"));
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> deniedPermissions) {
                processRequestResult(activity, deniedPermissions, callback);
            }
        });

    }

    public void onRequestPermissionsResult(int reqCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results with other request codes are ignored here, so they never reach the helper.
        if (requestPermissionCode == reqCode) {
            checker.onRequestPermissionsResult(reqCode, permissions, grantResults);
        }
    }

    public boolean isPermissionGranted(@NonNull Context context, @NonNull String permission) {
        return checker.hasPermissions(context, permission);
    }

    /**
     * Clears the map and drops the singleton; the next `getInstance` call then starts with an
     * empty map.
     */
    public void reset() {
        clearWrappers();
        instance = null;
    }

    private void processRequestResult(final Activity activity, List<String> deniedPermissions, final RastarCallback callback) {
        // still have permissions not granted
        if (deniedPermissions != null && !deniedPermissions.isEmpty()) {
            // Iterates over a copy so that entries can be removed from `wrappers` inside the loop.
            // With CAMERA marked necessary and STORAGE optional: if both are denied, STORAGE is
            // removed and CAMERA kept; if only STORAGE is denied, both are removed and the result
            // is 1005 with null data.
            TreeMap<String, RSPermissionWrapper> treeMap = new TreeMap<>(wrappers);
            // keep only the necessary permissions that were denied
            for (RSPermissionWrapper wrapper : treeMap.values()) {
                if (deniedPermissions.contains(wrapper.getPermission()) && wrapper.isNecessary())
                    continue;
                wrappers.remove(wrapper.getPermission());
            }

            // all not-granted permissions are optional, return directly
            if (wrappers.isEmpty()) {
                if (callback != null) {
                    callback.onResult(new RastarResult(1005, null, "All permission granted"));
                }
            } else if (checker.shouldShowRationale(activity, deniedPermissions.toArray(new String[deniedPermissions.size()]))) {
                showTipsDialog(activity, callback);
            } else {
                showSettingsDialog(activity, callback);
            }
        } else {
            // A null or empty denied list is reported the same way as full success.
            if (callback != null) {
                callback.onResult(new RastarResult(1005, "", "All permission granted"));
            }
        }

    }

    private void showSettingsDialog(final Activity activity, final RastarCallback callback) {
        // The handler is registered before the dialog opens, so when the settings screen returns
        // with `settingPermissionCode`, whatever is still in the map is requested again.
        RSCallbackManager.getInstance().registerCallbackImpl(settingPermissionCode, new RSCallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                requestPermissions(activity, callback);
                return true;
            }
        });

        // Refusing reports 1006, "Some necessary permission denied", and leaves the remaining
        // entries in the map.
        new PermissionSettingsDialogAlt(activity, new ArrayList<>(wrappers.values()), new PermissionSettingsDialogAlt.RefuseListener() {
            @Override
            public void onRefuse() {
                if (callback != null) {
                    callback.onResult(new RastarResult(1006, null, "Some necessary permission denied"));
                }
            }
        }, settingPermissionCode).show();
    }

    private void showTipsDialog(final Activity activity, final RastarCallback callback) {
        // `onBack` requests the remaining permissions again, while `onRefuse` ends the flow with
        // result 1006.
        new PermissionRationaleListDialog(activity, new ArrayList<>(wrappers.values()), new PermissionRationaleListDialog.OnPermissionActionListener() {
            @Override
            public void onRefuse() {
                if (callback != null) {
                    callback.onResult(new RastarResult(1006, null, "Some necessary permission denied"));
                }
            }

            @Override
            public void onBack() {
                requestPermissions(activity, callback);
            }
        }).show();
    }
}
