/*
 * Reads window and display state of an Activity: whether the fullscreen flag is set, whether a
 * display cutout is present, and the status bar height in pixels.
 */
package com.solrotra.sdk.oversea.na.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * 全屏、刘海屏、状态栏
 */
public class FullScreenUtils {

    /**
     * 窗口是否全屏
     */
    public static boolean isFullScreen(Activity activity) {
        int flags = activity.getWindow().getAttributes().flags;
        return (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    /**
     * 是否刘海屏
     */
    public static boolean isNotchScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            // Root insets are null until the decor view is attached, so calling this before the
            // window is shown returns false. Below API 28 the result is always false.
            return insets != null && insets.getDisplayCutout() != null;
        }
        return false;
    }

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks the dimension up by name in the platform package and returns 0 when no such
        // resource exists.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
