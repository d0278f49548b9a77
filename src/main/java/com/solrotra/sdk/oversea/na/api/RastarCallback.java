/*
 * Single-method listener through which SDK operations report a RastarResult.
 */
package com.solrotra.sdk.oversea.na.api;

import android.support.annotation.NonNull;

public interface RastarCallback {
    void onResult(@NonNull RastarResult rastarResult);
}
