/*
 * Reports the device screen size in pixels and whether the current configuration is landscape,
 * reading everything through the context stored by Utils.init, so init must run before any of
 * these calls.
 */
package com.solrotra.sdk.library.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.WindowManager;

/**
 * Description: ScreenUtils provides the screen size and orientation.
 */

public class ScreenUtils
{

    private ScreenUtils()
    {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static int getScreenWidth()
    {
        return getScreenSize().x;
    }

    public static int getScreenHeight()
    {
        return getScreenSize().y;
    }

    public static boolean isLandscape()
    {
        return Utils.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private static Point getScreenSize()
    {
        WindowManager wm = (WindowManager) Utils.getContext().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // getRealSize gives the full display size with system bars included; it is read on every
        // call, so width and height follow rotation.
        wm.getDefaultDisplay().getRealSize(point);
        return point;
    }
}
