/*
 * Connects the LiveOps push module to the core lifecycle. The init, resume, pause, new-intent and
 * dispose methods each build a fresh RSLOPush and forward to it. Creating a new object each time
 * works because every RSLOPush delegates to one shared LiveOpsPushImpl, so the activity stored
 * during init is still there for later calls.
 */
package com.solrotra.sdk.oversea.liveops.core;

import android.app.Activity;
import android.content.Intent;

import com.solrotra.sdk.oversea.liveops.push.RSLOPush;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.core.RSAbsCore;

public class RSLOCore extends RSAbsCore {
    @Override
    public void init(Activity context, String channelId, final RastarCallback rastarCallback) {
        RSLOPush mPush = new RSLOPush();
        mPush.init(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        RSLOPush mPush = new RSLOPush();
        mPush.resumeLiveOps();
    }
    @Override
    public void onPause() {
        super.onPause();
        RSLOPush mPush = new RSLOPush();
        mPush.pauseLiveOps();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        RSLOPush mPush = new RSLOPush();
        mPush.handleNewIntent(intent);
    }



    @Override
    public void dispose() {
        // Dispose only drops the shared stored activity. After that, resume and new-intent
        // forwarding do nothing until init runs again.
        RSLOPush mPush = new RSLOPush();
        mPush.dispose();
    }
}
