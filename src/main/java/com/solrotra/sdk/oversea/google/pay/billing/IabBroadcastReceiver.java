/*
 * Forwards every broadcast it receives to one listener, ignoring the intent and context, so
 * whatever actions it is registered for all trigger the same callback.
 */
package com.solrotra.sdk.oversea.google.pay.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收 com.android.vending.billing.PURCHASES_UPDATED 广播.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

    public interface BroadcastListener {
        void receivedBroadcast();
    }

    private final BroadcastListener listener;

    public IabBroadcastReceiver(BroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null listener turns each broadcast into a no-op.
        if (listener != null) {
            listener.receivedBroadcast();
        }
    }
}
