/*
 * Draws a draggable floating ball in its own window and shows a drop zone while the ball is
 * dragged. After construction, setListener must be called before show, because it inflates the
 * layout and builds the window parameters that show, moveTo and updateState need. A press expands
 * the ball; dragging moves it and vibrates on entering the zone from updateScreenMetrics.
 * Releasing the ball there calls showHideDialog, a short tap performs a click, and any other
 * release snaps the ball to the nearer side edge and starts a 2.5 s timer that collapses it to a
 * side logo. Every move writes the position to the session preferences, and initLayoutParams and
 * show read it back.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.ScreenUtils;
import com.solrotra.sdk.library.utils.SizeUtils;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.FullScreenUtils;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.FloatWindowManager;
import com.solrotra.sdk.oversea.na.module.floatwindow.floatutils.window.WindowTypeUtils;

public class FloatBallView {

    private static final String TAG = "FloatBallView";
    public interface BallActionListener {
        void onBallClick();
    }
    /**
     * Drop zone bounds in raw screen pixels, set by updateScreenMetrics and compared with the
     * finger position in ACTION_MOVE. They stay 0 until show has run once.
     */
    public static int leftBound = 0;
    public static int rightBound = 0;
    public static int topBound = 0;
    public static int bottomBound = 0;
    /**
     * Size of the drop zone in dp; the height also sets how far the zone's top sits above the 50
     * dp bottom margin.
     */
    public static float ballWidthDp = 100.0f;
    public static float ballHeightDp = 100.0f;

    private Context context;
    private BallActionListener listener = null;
    private WindowManager windowManager;
    private View rootView;
    private ImageView logoImage;
    private ImageView outImage;
    private ImageView redImage;
    private ImageView leftLogoImage;
    private ImageView rightLogoImage;
    private WindowManager.LayoutParams layoutParams;
    //悬浮窗是否显示
    private boolean shown = false;
    //是否显示小红点
    private boolean redVisible = true;
    //小球自动隐藏时间
    private static final int HIDE_DELAY_MS = 2500;
    private static final int TICK_INTERVAL_MS = 1000;
    /**
     * Tied to the looper of the thread that constructs the ball. The timer's onFinish posts
     * through it, so the collapse runs on that thread.
     */
    private Handler handler = new Handler(Looper.myLooper());
    /**
     * Comes from FullScreenUtils.isNotchScreen for the current activity and also decides whether
     * FLAG_FULLSCREEN is set.
     */
    private boolean fixedPosition = false;//是否全屏显示，为true时不限制Y坐标
    private int minY = 0;//悬浮窗允许的最小Y坐标
    /**
     * Set once the drop zone window has been added during a drag, so that ACTION_UP removes it
     * exactly once. HideFloatView keeps no such flag itself.
     */
    public boolean underViewActive = false;//底部隐藏区域是否显示
    private boolean inUnderView = false;//是否进入底部隐藏区域
    private boolean underViewNotified = false;//是否已提示进入隐藏区域
    //小球自动隐藏计时器
    private CountDownTimer hideTimer = new CountDownTimer(HIDE_DELAY_MS, TICK_INTERVAL_MS) {
        @Override
        public void onTick(long l) {

        }

        // Only the finish matters; ticks are ignored. The timer starts in show and after an edge
        // snap, and is cancelled on touch down and in hide.
        @Override
        public void onFinish() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateState(false);
                }
            });
        }
    };
    //拖拽监听
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        // lastX and lastY hold the previous event for step-by-step moves, while downX and downY
        // keep the press point for tap detection.
        private float lastX, lastY;
        private float curX, curY;
        private float deltaX,deltaY;
        private float downX, downY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (hideTimer != null) {
                        hideTimer.cancel();
                    }
                    updateState(true);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    downX =  event.getRawX();
                    downY =  event.getRawY();
                    // The raw press point is saved under keys that are separate from the ball
                    // position keys written by moveTo.
                    saveFirstPosition((int) downX,(int)downY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    curX = event.getRawX();
                    curY = event.getRawY();
                    deltaX = curX - lastX;
                    deltaY = curY - lastY;
                    // This is the distance of this single move event, not the total since the
                    // press. For example, a step of (6, 8) gives 10, which is not above 10, so the
                    // zone stays hidden until a longer step.
                    double dist = distance(deltaX, deltaY);
                    // Each step's delta is cut to whole pixels before being added to the current
                    // window offset.
                    moveTo(layoutParams.x + (int) deltaX, layoutParams.y + (int) deltaY);
                    lastX = curX;
                    lastY = curY;
                    if (!underViewActive && dist > 10f) {
                        if (FloatWindowManager.getInstance().hideView != null) {
                            FloatWindowManager.getInstance().hideView.show();
                            underViewActive = true;
                            LogUtils.d("underView :Left -->" + leftBound + ",Right -->"
                                    + rightBound + ",Top -->" + topBound + ",Bottom -->" + bottomBound);
                        }
                    }
                    // The zone test uses the finger's raw position, not the ball's window
                    // position. Vibration and the closing look happen once per entry, and leaving
                    // the zone resets them, so re-entering vibrates again.
                    if (lastX > leftBound && lastX < rightBound && lastY > topBound && lastY < bottomBound) {
                        inUnderView = true;
                        if (!underViewNotified) {
                            vibrate(FloatBallView.this.context, 100);
                            underViewNotified = true;
                            FloatWindowManager.getInstance().hideView.setClosingState(true);
                        }
                    } else {
                        inUnderView = false;
                        underViewNotified = false;
                        FloatWindowManager.getInstance().hideView.setClosingState(false);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (FloatWindowManager.getInstance().hideView != null && underViewActive) {
                        FloatWindowManager.getInstance().hideView.hide();
                        underViewActive = false;
                    }
                    // On release the drop zone is removed first. Then a finger still in the zone
                    // opens the hide dialog, a press that moved less than 12 px on both axes
                    // counts as a tap, and anything else is a drag that snaps to an edge. For
                    // example, down at (500, 800) and up at (508, 795) is a tap.
                    if (inUnderView) {
                        FloatWindowManager.getInstance().showHideDialog(context);
                        inUnderView = false;
                        underViewNotified = false;
                    } else if (Math.abs(event.getRawX() - downX) < 12 && Math.abs(event.getRawY() - downY) < 12){
                        // onTouch returns true and so consumes every event, which means the click
                        // listener runs only through this call.
                        rootView.performClick();
                    } else {
                        if (hideTimer != null) {
                            hideTimer.start();
                        }
                        // The finger's final x picks the side: past half the screen width, x
                        // becomes the full width; otherwise it becomes 0. Only this branch
                        // restarts the collapse timer.
                        if (event.getRawX() > ScreenUtils.getScreenWidth() / 2) {
                            moveTo(ScreenUtils.getScreenWidth(), layoutParams.y);
                        } else {
                            moveTo(0, layoutParams.y);
                        }
                    }
                    break;

            }
            return true;
        }
    };
    //点击监听
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == rootView.getId()) {
                listener.onBallClick();
            }
        }
    };

    public FloatBallView(Context context) {
        this.context = context;

    }

    /**
     * Must run before show; moveTo and updateState do nothing until the views and layout
     * parameters created here exist.
     */
    public void setListener(BallActionListener listener) {
        this.listener = listener;
        initViews();
        initLayoutParams();
    }

    /**
     * 显示悬浮窗并设置位置
     */
    public void show() {
        // The shown flag keeps the view from being added twice. The saved x is reduced to one of
        // the two edges, and the saved y defaults to half the screen height.
        if (!shown) {
            windowManager.addView(rootView, layoutParams);
            shown = true;
            moveTo(
                    RastarSdkCore.getInstance().userSession.spHelper.getInt("rs_float_ball_X", 0) > ScreenUtils.getScreenWidth() / 2 ? ScreenUtils.getScreenWidth() : 0,
                    RastarSdkCore.getInstance().userSession.spHelper.getInt("rs_float_ball_y", ScreenUtils.getScreenHeight() / 2));

            updateState(true);

        }
        // Runs on every call, even when the ball is already shown, so each call expands the ball
        // again, restarts the 2.5 s collapse countdown and recomputes the drop zone.
        hideTimer.start();
        updateState(true);
        updateScreenMetrics();
    }

    //是否显示小红点
    public void setRedVisible(boolean redVisible) {
        this.redVisible = redVisible;
    }

    /**
     * 隐藏悬浮窗
     */
    public void hide() {
        if (shown) {
            // removeViewImmediate detaches the view synchronously, and the timer is cancelled so
            // its onFinish cannot collapse a detached view.
            windowManager.removeViewImmediate(rootView);
            if (hideTimer != null) {
                hideTimer.cancel();
            }
            shown = false;
        }
    }

    /**
     * 初始化控件参数
     */
    private void initViews() {

        if (windowManager == null)
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        //root layout
        rootView = LayoutInflater.from(context).inflate(ResourcesUtils.getLayoutID("rastar_sdk_float_ball_layout", context), null);
        logoImage = (ImageView) rootView.findViewById(ResourcesUtils.getID("rs_fl_logo_btn", context));
        outImage = (ImageView) rootView.findViewById(ResourcesUtils.getID("rs_fb_out_img", context));
        redImage = (ImageView) rootView.findViewById(ResourcesUtils.getID("rs_fl_red_img", context));
        leftLogoImage = (ImageView) rootView.findViewById(ResourcesUtils.getID("rs_fl_logo_left_btn", context));
        rightLogoImage = (ImageView) rootView.findViewById(ResourcesUtils.getID("rs_fl_logo_right_btn", context));
        //设置点击监听
        rootView.setOnTouchListener(touchListener);
        rootView.setOnClickListener(clickListener);
        // Test mode picks the alternative logo set. In both branches the left image gets the
        // drawable named "right" and the right image gets the one named "left".
        if (RastarSdkCore.getInstance().userSession.testMode) {
            logoImage.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_ball_hk_logo", context));
            leftLogoImage.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_ball_logo_hk_right", context));
            rightLogoImage.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_ball_logo_hk_left", context));
        } else {
            logoImage.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_ball_logo", context));
            leftLogoImage.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_ball_logo_right", context));
            rightLogoImage.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_ball_logo_left", context));
        }
    }

    /**
     * 初始化布局参数
     */
    private void initLayoutParams() {
        fixedPosition = FullScreenUtils.isNotchScreen(RastarSdkCore.getInstance().getCurrentActivity());
        minY = FullScreenUtils.getStatusBarHeight(context);
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowTypeUtils.getWindowType(context),
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.RGBA_8888);
        if (fixedPosition) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;//全屏标志
        } else {
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;//去掉全屏标志
        }
        layoutParams.gravity = Gravity.START | Gravity.TOP;//默认位置
        // The saved x is reduced to an edge: a value above half the screen width becomes the full
        // width, anything else becomes 0.
        int saved = RastarSdkCore.getInstance().userSession.spHelper.getInt("rs_float_ball_X", 0);
        layoutParams.x = saved > ScreenUtils.getScreenWidth() / 2 ? ScreenUtils.getScreenWidth() : 0;//初始位置(左或右屏边沿)
        saved = RastarSdkCore.getInstance().userSession.spHelper.getInt("rs_float_ball_y", ScreenUtils.getScreenHeight() / 2);
        // y is clamped to the status bar height unless fixedPosition is set. For example, with
        // minY 72 a saved 30 becomes 72, while a saved 400 stays 400.
        layoutParams.y = fixedPosition ? saved : saved < minY ? minY : saved;//初始位置(居中)
    }

    /**
     * 设定悬浮窗口位置
     */
    public void moveTo(int x, int y) {
        if (windowManager != null && layoutParams != null && rootView != null) {
            layoutParams.x = x;
            layoutParams.y = fixedPosition ? y : y < minY ? minY : y;//禁止悬浮窗越界覆盖状态栏
            // The given x and the unclamped y are saved, so a y inside the status bar is stored as
            // it is and clamped again when restored.
            RastarSdkCore.getInstance().userSession.spHelper.put("rs_float_ball_y", y);
            RastarSdkCore.getInstance().userSession.spHelper.put("rs_float_ball_X", x);
            windowManager.updateViewLayout(rootView, layoutParams);
        }
    }

    /**
     * true shows the full ball with a pulse and the red dot if redVisible. false keeps only the
     * side logo for the edge the window is on, judged by whether x is past half the screen width.
     */
    public void updateState(boolean expand) {
        if (windowManager != null && layoutParams != null && rootView != null) {
            if (expand) {
                logoImage.setVisibility(View.VISIBLE);
                outImage.setVisibility(View.VISIBLE);
                if (redVisible) {
                    redImage.setVisibility(View.VISIBLE);
                } else {
                    redImage.setVisibility(View.GONE);
                }
                leftLogoImage.setVisibility(View.GONE);
                rightLogoImage.setVisibility(View.GONE);
                playPulseAnimation();
            } else {
                logoImage.setVisibility(View.GONE);
                outImage.setVisibility(View.GONE);
                redImage.setVisibility(View.GONE);
                if (layoutParams.x > ScreenUtils.getScreenWidth() / 2) {
                    rightLogoImage.setVisibility(View.VISIBLE);
                    rightLogoImage.setAlpha(100);
                    leftLogoImage.setVisibility(View.GONE);
                } else {
                    leftLogoImage.setVisibility(View.VISIBLE);
                    leftLogoImage.setAlpha(100);
                    rightLogoImage.setVisibility(View.GONE);
                }
            }
            // updateViewLayout throws if the view is not attached to the window manager, so
            // failures are logged instead of passed on.
            try {
                windowManager.updateViewLayout(rootView, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d("FloatBallView --> updateViewLayout --> " + e.toString());
            }

        }
    }

    private void playPulseAnimation() {
        outImage.setVisibility(View.VISIBLE);
        // Scales the outer image from 80% to full size around its centre over 300 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        scaleAnimation.setDuration(300);
        outImage.startAnimation(scaleAnimation);
    }

    private void vibrate(Context context, long milliseconds) {
        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }

    public void updateScreenMetrics() {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics, available from API 17, includes system decoration areas; older devices
        // fall back to the display's width and height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(dm);
            int x = dm.widthPixels;
            int y = dm.heightPixels;
            LogUtils.d("屏幕宽 X :" + x + ",高Y :" + y);
        } else {
            dm.widthPixels = display.getWidth();
            dm.heightPixels = display.getHeight();
            int x = dm.widthPixels;
            int y = dm.heightPixels;
            LogUtils.d("屏幕宽 X :" + x + ",高Y :" + y);
        }
        int x = dm.widthPixels;
        int y = dm.heightPixels;
        // The zone is centred horizontally, ballWidthDp wide, and ends 50 dp above the bottom.
        // Example: with a 1080 by 2340 screen and dp2px giving 300 for 100, 450 for 150 and 150
        // for 50, the bounds are left 390, right 690, top 1890 and bottom 2190.
        leftBound = (int) (x / 2 - SizeUtils.dp2px(ballWidthDp) / 2);
        rightBound = (int) (x / 2 + SizeUtils.dp2px(ballWidthDp) / 2);
        topBound = (int) (y - SizeUtils.dp2px(ballHeightDp + 50f));
        bottomBound = y - (int) SizeUtils.dp2px(50f);
        LogUtils.d("underView :Left -->" + leftBound + ",Right -->"
                + rightBound + ",Top -->" + topBound + ",Bottom -->" + bottomBound);
    }

    private double distance(double deltaX, double deltaY) {
        double absX = Math.abs(deltaX);
        double absY = Math.abs(deltaY);
        return Math.sqrt(absX * absX + absY * absY);
    }

    private void saveFirstPosition(int x,int y) {
        RastarSdkCore.getInstance().userSession.spHelper.put("rs_float_ball_first_x", x);
        RastarSdkCore.getInstance().userSession.spHelper.put("rs_float_ball_first_y", y);
    }
}
