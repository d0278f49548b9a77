/*
 * Checks and requests runtime permissions for three host kinds: an Activity, a framework Fragment
 * and a support Fragment. Each factory returns an anonymous subclass that supplies the context and
 * the system request call for its host. The shared logic here either shows a rationale dialog
 * before requesting or checks grants through ContextCompat. Results arrive in the host's own
 * onRequestPermissionsResult under the request code passed in.
 */
package com.solrotra.sdk.oversea.na.framework.permission.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.solrotra.sdk.oversea.na.framework.permission.PermissionRationaleDialog;

import java.util.List;

/**
 * 按宿主（Activity / Fragment）检查和申请权限
 */
public abstract class PermissionHelper {

    public static PermissionHelper newInstance(final Activity host) {
        return new PermissionHelper() {
            @Override
            public Context getContext() {
                return host;
            }

            @Override
            public void directRequestPermissions(int requestCode, String... perms) {
                ActivityCompat.requestPermissions(host, perms, requestCode);
            }
        };
    }

    public static PermissionHelper newInstance(final android.app.Fragment host) {
        return new PermissionHelper() {
            @Override
            public Context getContext() {
                // Fragment.getActivity returns null while the fragment is detached, so checks and
                // the rationale dialog need an attached fragment.
                return host.getActivity();
            }

            @Override
            public void directRequestPermissions(int requestCode, String... perms) {
                host.requestPermissions(perms, requestCode);
            }
        };
    }

    public static PermissionHelper newInstance(final android.support.v4.app.Fragment host) {
        return new PermissionHelper() {
            @Override
            public Context getContext() {
                return host.getActivity();
            }

            @Override
            public void directRequestPermissions(int requestCode, String... perms) {
                host.requestPermissions(perms, requestCode);
            }
        };
    }

    public abstract Context getContext();

    /**
     * 直接向系统申请
     */
    public abstract void directRequestPermissions(int requestCode, String... perms);

    /**
     * 先显示说明框，确认后申请
     */
    public void requestPermissions(String rationale, final int requestCode, final String... perms) {
        // directRequestPermissions runs only from the dialog's confirm callback, so no system
        // request is made until the user confirms.
        new PermissionRationaleDialog(getContext(), rationale, new PermissionRationaleDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                directRequestPermissions(requestCode, perms);
            }
        }).show();
    }

    public boolean hasPermission(String perm) {
        return ContextCompat.checkSelfPermission(getContext(), perm) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stops at the first permission not granted; an empty argument list returns true.
     */
    public boolean hasPermissions(String... perms) {
        for (String perm : perms) {
            if (!hasPermission(perm)) {
                return false;
            }
        }
        return true;
    }

    public boolean hasPermissions(List<String> perms) {
        return hasPermissions(perms.toArray(new String[0]));
    }
}
