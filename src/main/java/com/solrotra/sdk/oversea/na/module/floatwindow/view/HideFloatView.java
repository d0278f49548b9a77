/*
 * Builds a full-screen panel window that is shown while the float ball is dragged; its icon and
 * label switch to a closing look when the finger is over the drop zone. The constructor creates
 * the views and layout parameters, so show can be called right away. show and hide add and remove
 * the same view without tracking state, so each show must be paired with exactly one hide, as
 * FloatBallView does with underViewActive.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;

public class HideFloatView {

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View rootView;
    private ImageView hideIcon;
    private TextView hideLabel;
    private Context context;

    public HideFloatView(Context context) {
        this.context = context;
        initViews();
        initLayoutParams();
    }

    /**
     * 初始化控件
     */
    private void initViews() {

        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        //设置root view
        rootView = LayoutInflater.from(context).inflate(ResourcesUtils.getLayoutID("rastar_sdk_float_ball_hide_layout", context), null);

        hideIcon = (ImageView) rootView.findViewById(ResourcesUtils.getID("rs_hideFloatIv", context));
        hideLabel = (TextView) rootView.findViewById(ResourcesUtils.getID("rs_hideFloatTv", context));

    }

    /**
     * 初始化布局参数
     */
    private void initLayoutParams() {
        // MATCH_PARENT in both directions makes the window cover the screen. The window is not
        // focusable, so key input stays with the window below it.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.RGBA_8888);
    }

    public void show() {
        windowManager.addView(rootView, layoutParams);
    }

    /**
     * The same array is reused: first for the root view's position in its window, then for the
     * icon's position on screen.
     */
    public void logPositions() {
        int[] location = new int[2];
        rootView.getLocationInWindow(location);
        LogUtils.d(" content X坐标:" + location[0] + ",Y坐标：" + location[1]);
        hideIcon.getLocationOnScreen(location);
        LogUtils.d(" imageView X坐标:" + location[0] + ",Y坐标：" + location[1]);
    }

    public void hide() {
        windowManager.removeView(rootView);
    }

    /**
     * true switches to the closing drawable and a red label; false restores the normal drawable
     * and a white label. The float ball calls this on every drag step.
     */
    public void setClosingState(boolean closing) {
        if (closing) {
            hideIcon.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_fw_hide_closing", context));
            hideLabel.setTextColor(Color.RED);
        } else {
            hideIcon.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_fw_hide_close", context));
            hideLabel.setTextColor(Color.WHITE);
        }

    }
}
