/*
 * Runs posted tasks off the main thread on one shared looper thread, which starts when the class
 * is first loaded. The static initializer starts the thread, and startThread blocks until the
 * thread's looper exists, so handler is set before any post call can run. post, postDelayed and
 * removeTask all go through that single handler and do nothing once release has cleared it.
 */
package com.solrotra.sdk.oversea.na.framework.webwrapper;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundHandler {

    /**
     * Null until startThread has read the looper, and null again after release.
     */
    private static Handler handler;
    private static HandlerThread handlerThread;

    static {
        handlerThread = new HandlerThread("HandlerThread");
        startThread();
    }


    public static void release() {
        try {
            if (handlerThread != null) {
                // quitSafely exists only from API 18; it lets messages that are already due
                // finish, while quit drops everything still queued.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    handlerThread.quit();
                } else {
                    handlerThread.quitSafely();
                }
                handlerThread = null;
                handler = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startThread() {
        synchronized (handlerThread) {
            handlerThread.start();
            try {
                // the thread notifies once its looper is ready
                handlerThread.wait();
                handler = new Handler(handlerThread.getLooper());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public static void post(Runnable r) {
        if (handler != null)
            handler.post(r);
    }

    public static void postDelayed(Runnable r, long delayMills) {
        if (handler != null)
            handler.postDelayed(r, delayMills);
    }

    public static void removeTask(Runnable r) {
        if (handler != null)
            handler.removeCallbacks(r);
    }

}
