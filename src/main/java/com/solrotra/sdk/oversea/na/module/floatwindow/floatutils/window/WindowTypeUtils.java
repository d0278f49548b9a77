/*
 * Picks the window type for the floating views; the context is ignored and the answer is always
 * the application-panel type.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.floatutils.window;

import android.content.Context;
import android.view.WindowManager;

/**
 * 悬浮窗窗口类型：挂在游戏窗口上的面板，不需要悬浮窗权限
 */
public class WindowTypeUtils {

    public static int getWindowType(Context context) {
        return WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
    }
}
