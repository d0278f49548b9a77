/*
 * Declares a callback that receives forwarded onActivityResult calls. Its Factory returns a new
 * RSCallbackManagerImpl on each create call.
 */
package com.solrotra.sdk.oversea.na.framework.common;

import android.content.Intent;

/**
 * TP回调接口管理类，用于接收TP回调的onActivityResult
 */
public interface RSActivityResultHandler {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static RSActivityResultHandler create() {
            // 这里是简单工厂实现，返回RSCallbackManagerImpl类
            return new RSCallbackManagerImpl();
        }
    }
}
