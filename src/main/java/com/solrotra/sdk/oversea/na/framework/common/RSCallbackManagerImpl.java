/*
 * Routes Activity results to callbacks keyed by request code, and defines the request codes the
 * SDK uses. Callers register a Callback under a code, usually one from
 * RequestCodeOffset.toRequestCode(), then forward onActivityResult here. For any code, the latest
 * registration replaces earlier ones.
 */
package com.solrotra.sdk.oversea.na.framework.common;

import android.content.Intent;

import java.util.HashMap;

/**
 * 按请求码把 onActivityResult 交给注册的 Callback
 */
public class RSCallbackManagerImpl implements RSActivityResultHandler {

    private final HashMap<Integer, Callback> callbacks = new HashMap<>();

    /**
     * 注册请求码的回调，同一请求码以最后一次注册为准
     */
    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // A code that was never registered yields null, so the result is reported as unhandled
        // (false) without touching any callback.
        Callback callback = callbacks.get(requestCode);
        return callback != null && callback.onActivityResult(resultCode, data);
    }

    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    /**
     * 请求码：16 位以内，避开 Facebook 的 0xface
     */
    public enum RequestCodeOffset {
        RequestPermission,
        SettingPermission,
        RSLoginDialog,
        PICK_FILE,
        RSFloatWindow,
        FBShare,
        GGIabBilling,
        GGSignIn;

        /**
         * Each code is OFFSET plus the constant's ordinal. For example, PICK_FILE (ordinal 3)
         * gives 0x5a00 + 3 = 0x5a03. Reordering or inserting constants shifts every code after
         * that point.
         */
        private static final int OFFSET = 0x5a00;

        public int toRequestCode() {
            return OFFSET + ordinal();
        }
    }
}
