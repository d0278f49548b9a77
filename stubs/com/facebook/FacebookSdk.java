// Stand-in for the Facebook SDK (com.facebook): SDK initialisation.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static boolean initialized = false;

    private FacebookSdk() {}

    public static boolean isInitialized() {
        return initialized;
    }

    public static void sdkInitialize(Context context) {
        // Only sets the flag; the context is never read, while the Facebook SDK loads its app
        // settings from it.
        initialized = true;
    }
}
