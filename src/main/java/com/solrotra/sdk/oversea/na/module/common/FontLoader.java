/*
 * Loads the Roboto Medium typeface from the app's assets, building a new Typeface on every call.
 */
package com.solrotra.sdk.oversea.na.module.common;

import android.content.Context;
import android.graphics.Typeface;

public class FontLoader {
    public static Typeface loadRobotoMedium(Context mContext) {
        return Typeface.createFromAsset(mContext.getAssets(), "Roboto-Medium.ttf");
    }
}
