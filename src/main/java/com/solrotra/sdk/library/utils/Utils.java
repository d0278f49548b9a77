package com.solrotra.sdk.library.utils;

import android.content.Context;

/**
 * Description: Utils keeps the application context for the other utils.
 */

public class Utils
{

    private static Context context;

    private Utils()
    {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Stores the application context so no activity is retained. Other utilities get null until
     * this runs.
     */
    public static void init(Context context)
    {
        Utils.context = context.getApplicationContext();
    }

    public static Context getContext()
    {
        return context;
    }
}
