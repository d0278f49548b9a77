/*
 * Implements RSAbsBbs by forwarding each call to NaverBbsManager. Every method except init wraps
 * its call in a Runnable passed to InternalAPI.runOnUIThread, so Glink's screen and listener calls
 * are made on the UI thread. The context, file paths and callback are declared final so those
 * runnables can capture them. Each call fetches the manager through getInstance, which can hand
 * back a different object each time; this works because the manager keeps its state in Glink
 * rather than in its own fields.
 */
package com.solrotra.sdk.oversea.naver.bbs;

import android.content.Context;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.bbs.RSAbsBbs;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;

public class RSNaverBbs extends RSAbsBbs {

    @Override
    public void init(Context context, String cafeId, String menuId, int orientation) {
        // init is the one call made directly on the caller's thread, with no UI-thread hop.
        NaverBbsManager.getInstance().init(context, cafeId, menuId, orientation);
    }

    @Override
    public void startNaverWidget(final Context context) {
        InternalAPI.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                NaverBbsManager.getInstance().startWidget(context);
            }
        });
    }

    @Override
    public void stopNaverWidget(final Context context) {
        InternalAPI.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                NaverBbsManager.getInstance().stopWidget(context);
            }
        });
    }

    @Override
    public void startNaverHome(final Context context) {
        InternalAPI.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                NaverBbsManager.getInstance().startHome(context);
            }
        });
    }

    @Override
    public void startNaverWrite(final Context context) {
        InternalAPI.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                NaverBbsManager.getInstance().startWrite(context);
            }
        });
    }

    @Override
    public void startNaverImageWrite(final Context context, final String filePath) {
        // filePath is passed on as the image path for Glink's image-write screen.
        InternalAPI.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                NaverBbsManager.getInstance().startImageWrite(context, filePath);
            }
        });
    }

    @Override
    public void startNaverVideoWrite(final Context context, final String filePath) {
        // filePath is passed on as the video path for Glink's video-write screen.
        InternalAPI.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                NaverBbsManager.getInstance().startVideoWrite(context, filePath);
            }
        });
    }

    @Override
    public void stopNaver(final Context context) {
        InternalAPI.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                NaverBbsManager.getInstance().stop(context);
            }
        });
    }

    @Override
    public void setNaverCallback(final RastarCallback callback) {
        // Listener registration is itself posted to the UI thread, like the screen calls above,
        // and each registered listener posts its result to the UI thread again.
        InternalAPI.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                NaverBbsManager.getInstance().setCallback(callback);
            }
        });
    }
}
