package com.solrotra.sdk.oversea.na.framework.common;

import android.content.Intent;

/**
 * registerCallback接口的CallbackManager, CallbackManager管理Callback
 *
 */
public class RSCallbackManager {

    /**
     * This is created on the first getInstance call and reused afterwards.
     */
    private static RSCallbackManager instance = null;
    private final RSActivityResultHandler callbackManager;

    private RSCallbackManager() {
        this.callbackManager = RSActivityResultHandler.Factory.create();
    }

    public static RSCallbackManager getInstance() {
        // The null check sits inside the class lock, so concurrent first calls still build one
        // instance. Every call takes the lock.
        synchronized (RSCallbackManager.class) {
            if (instance == null) {
                instance = new RSCallbackManager();
            }
            return instance;
        }
    }

    /**
     * 注册CallbackImpl
     * @param requestCode 请求码
     * @param callback 回调
     */
    public void registerCallbackImpl(int requestCode, RSCallbackManagerImpl.Callback callback){
        // Only RSCallbackManagerImpl supports registration. If the Factory returns another type,
        // every registration throws, while onActivityResult still delegates.
        if (!(this.callbackManager instanceof RSCallbackManagerImpl)) {
            throw new IllegalStateException(
                    "Unexpected CallbackManager, " +
                            "please use the provided Factory.");
        }
        ((RSCallbackManagerImpl) this.callbackManager).registerCallback(requestCode, callback);
    }

    /**
     * Should be called from {@link android.app.Activity#onActivityResult(int, int, android.content.Intent) Activity.onActivityResult(int, int, Intent)}
     * or the similar method defined in Fragment to pass along the activity result to the SDK
     *
     * @param requestCode The request code passed to {@link android.app.Activity#onActivityResult(int, int, android.content.Intent) Activity.onActivityResult(int, int, Intent)}
     *                    or the similar method defined in Fragment
     * @param resultCode  The result code passed to {@link android.app.Activity#onActivityResult(int, int, android.content.Intent) Activity.onActivityResult(int, int, Intent)}
     *                    or the similar method defined in Fragment
     * @param data        The result data passed to {@link android.app.Activity#onActivityResult(int, int, android.content.Intent) Activity.onActivityResult(int, int, Intent)}
     *                    or the similar method defined in Fragment
     * @return <tt>true</tt> if the result has been handled.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data){
        // The return value comes from the handler, with no extra handling here.
        return this.callbackManager.onActivityResult(requestCode,resultCode,data);
    }


}
