/*
 * Converts density-independent pixels to whole pixels using the display density.
 */
package com.solrotra.sdk.library.utils;

/**
 * Description: SizeUtils converts sizes.
 */

public class SizeUtils
{

    private SizeUtils()
    {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static int dp2px(float dpValue)
    {
        float scale = Utils.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 10 dp at density 2.75 is 27.5, giving
        // 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
