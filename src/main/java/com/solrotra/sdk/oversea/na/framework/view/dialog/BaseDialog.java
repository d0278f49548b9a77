/*
 * Base class for dialogs whose content a subclass supplies through onCreateView. The content is
 * wrapped in a FrameLayout that caps its measured height at mMaxHeight and reports orientation
 * changes. onCreate builds the window and container once. Each onStart then calls setUiBeforeShow
 * followed by setMaxHeight, so subclasses refresh their content there and can override
 * setMaxHeight to choose a smaller cap.
 */
package com.solrotra.sdk.oversea.na.framework.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 对话框基类：子类给出内容 View（只创建一次），每次显示前刷新界面并限制最大高度
 */
public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {

    protected Context mContext;
    protected DisplayMetrics mDisplayMetrics;
    /**
     * Height cap in pixels; 0 or less disables it. It stays 0 until the first onStart.
     */
    protected int mMaxHeight;
    private boolean mFullScreen;
    /**
     * Last orientation seen, compared against new configurations so that only real changes are
     * reported.
     */
    private int mOrientation;

    public BaseDialog(Context context) {
        this(context, true);
    }

    public BaseDialog(Context context, boolean fullScreen) {
        super(context);
        this.mContext = context;
        this.mFullScreen = fullScreen;
        this.mDisplayMetrics = context.getResources().getDisplayMetrics();
        this.mOrientation = context.getResources().getConfiguration().orientation;
    }

    /**
     * 内容 View，只调用一次
     */
    public abstract View onCreateView();

    /**
     * 每次显示前调用
     */
    public abstract void setUiBeforeShow();

    /**
     * 每次显示前设置 mMaxHeight
     */
    public void setMaxHeight() {
        // The default cap is the full display height in pixels, taken from the metrics captured in
        // the constructor.
        mMaxHeight = mDisplayMetrics.heightPixels;
    }

    /**
     * 屏幕方向改变
     */
    protected void onScreenOrientationChanged(int orientation) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FEATURE_NO_TITLE must be requested before setContentView, which is why it comes before
        // the content is built.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        // A transparent window background removes the default dialog frame, so the subclass view's
        // own shape shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (mFullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        FrameLayout container = new FrameLayout(mContext) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Clamps the height when the parent leaves it unbounded or offers more than the
                // cap. For example, with mMaxHeight 1200, an EXACTLY 1500 spec becomes AT_MOST
                // 1200, while an AT_MOST 900 spec is left unchanged.
                if (mMaxHeight > 0 && (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                        || MeasureSpec.getSize(heightMeasureSpec) > mMaxHeight)) {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }

            @Override
            protected void onConfigurationChanged(Configuration newConfig) {
                super.onConfigurationChanged(newConfig);
                // Comparing against the stored value keeps configuration changes that are not
                // rotations, such as a keyboard change, from firing the hook.
                if (newConfig.orientation != mOrientation) {
                    mOrientation = newConfig.orientation;
                    onScreenOrientationChanged(mOrientation);
                }
            }
        };
        container.addView(onCreateView());
        setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // setUiBeforeShow runs before setMaxHeight, so any cap set inside setUiBeforeShow is
        // overwritten. Measuring happens after onStart, so the new cap already applies to this
        // showing.
        setUiBeforeShow();
        setMaxHeight();
    }
}
