/*
 * Manages the floating ball as a lazily created singleton. init builds the ball view, the hide
 * view and an orientation listener, and show, hide, resume and pause toggle the ball. ballShown
 * records whether the ball should be visible, so pause and resume can hide and restore it without
 * changing that state. release drops the instance, so the next getInstance needs a fresh init.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.OrientationEventListener;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.ScreenUtils;
import com.solrotra.sdk.oversea.na.api.RSFunctionViewType;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManagerImpl;
import com.solrotra.sdk.oversea.na.module.floatwindow.activity.RSFloatWindowActivity;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.FloatBallView;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.HideFloatView;
import com.solrotra.sdk.oversea.na.module.user.UserManager;

/**
 * 悬浮球相关.
 *
 */
public class FloatWindowManager {

  private static final int requestCode = RSCallbackManagerImpl.RequestCodeOffset.RSFloatWindow.toRequestCode();

  private static FloatWindowManager instance;

  private FloatBallView ballView;
  private OrientationEventListener orientationListener;
  /**
   * Configuration orientation last seen by the listener; the ball is repositioned only when this
   * differs from the current one.
   */
  private int lastOrientation;

  private Context context;

  private boolean initialized = false;

  /**
   * Whether the ball is meant to be visible. pauseFlowBall hides the view but leaves this true, so
   * resumeFlowBall can show it again.
   */
  private boolean ballShown = false;

  private HideBallDialog hideDialog;


  public HideFloatView hideView;

  /**
   * Unlocked fast path; only when instance is null does createInstance take the class lock and
   * check again.
   */
  public static FloatWindowManager getInstance() {
    return instance == null ? createInstance() : instance;
  }

  private FloatWindowManager() {
  }

  private static FloatWindowManager createInstance() {

    synchronized (FloatWindowManager.class) {

      if (instance == null) {
        instance = new FloatWindowManager();
      }

      return instance;
    }

  }

  public void init(Context context) {
    LogUtils.d("FloatManager : init().");
    // context is replaced on every call, even after initialization, and the orientation listener
    // reads resources through this field.
    this.context = context;
    if (!initialized) {
      ballView = new FloatBallView(context);
      ballView.setListener(new FloatBallView.BallActionListener() {
        @Override
        public void onBallClick() {
          FloatWindowManager.this.startFloatActivity(null);
        }
      });

      lastOrientation = this.context.getResources().getConfiguration().orientation;

      if (orientationListener == null) {
        orientationListener = new OrientationEventListener(this.context) {

          private int currentOrientation;

          @Override
          public void onOrientationChanged(int degree) {
            //横竖屏切换时实时相应变化悬浮球
            currentOrientation = FloatWindowManager.this.context.getResources().getConfiguration().orientation;
            // Degree callbacks arrive continuously, so this check limits the reset to a real
            // change in configuration orientation.
            if (lastOrientation != currentOrientation) {
              lastOrientation = currentOrientation;
              //横竖屏切换时重置悬浮球的位置
              if (ballShown) {
                //moveTo()的第一个参数表示距离左边或右边的距离(填0==左  填屏幕宽度===右）
                ballView.moveTo( 0, ScreenUtils.getScreenHeight() / 2);
                //更新悬浮球状态（闭合或打开）
                ballView.updateState(true);
                // If the ball's under view is marked active, the hide view is hidden and the flag
                // cleared, so the two agree after the reset.
                if(ballView.underViewActive){
                  hideView.hide();
                  ballView.underViewActive = false;
                }
              }
            }
          }
        };
      }

      if (orientationListener.canDetectOrientation()) {
        orientationListener.enable();
      }

      hideView = new HideFloatView(context);

      initialized = true;
    }
  }

  public void showFlowBall() {
    // Needs ballShown to be false, so this does nothing while the ball is logically shown, even
    // when paused.
    if (!ballShown && ballView != null && RastarSdkCore.getInstance().floatWindowEnabled) {
      LogUtils.d("FloatManager : showFlowBall()");
      ballView.setRedVisible(isRedDotNeeded());
      ballView.show();
      ballShown = true;
    }
  }

  /**
   * Clears ballShown, unlike pauseFlowBall, so resumeFlowBall will not bring the ball back.
   */
  public void hideFlowBall() {
    if (ballShown && ballView != null) {
      LogUtils.d("FloatManager : hideFlowBall()");
      ballView.hide();
      ballShown = false;
    }
  }

  /**
   * @param type nullable，从悬浮球点击进入时传 null
   */

  //拉起悬浮球内部activity
  public void startFloatActivity(RSFunctionViewType type) {
    Activity ctx = RastarSdkCore.getInstance().getCurrentActivity();  //悬浮球activity起跳的主activity
    Intent intent = new Intent(ctx, RSFloatWindowActivity.class);
    if (type != null) {
      intent.putExtra("extra_flow_view_type", type);  //传递要展示的界面类型
    }
    ctx.startActivityForResult(intent, requestCode); //结果回调到当前activity
  }

  /**
   * 界面恢复时处理悬浮球的显示
   */
  public void resumeFlowBall() {
    if (ballShown && ballView != null && RastarSdkCore.getInstance().floatWindowEnabled) {
      LogUtils.d("FloatManager : handle OnResume -> showFlowBall");
      ballView.setRedVisible(isRedDotNeeded());
      ballView.show();
    }
  }

  /**
   * 暂停时隐藏悬浮球
   */
  public void pauseFlowBall() {
    if (ballShown && ballView != null) {
      LogUtils.d("FloatManager : handle on pause -> hideFlowBall.");
      ballView.hide();
    }
  }

  private boolean isRedDotNeeded() {
    return !UserManager.getInstance().hasBoundAccount();
  }

  public void release() {
    if (orientationListener != null) {
      orientationListener.disable();
      orientationListener = null;
    }
    ballView = null;
    // With the singleton nulled, the next getInstance builds a new manager whose init must run
    // again.
    instance = null;
  }


  /**
   * 关闭悬浮球 ui弹窗的方法
   * @param ctx 用于创建弹窗的context
   */
  public void showHideDialog(Context ctx) {
    hideDialog = new HideBallDialog(ctx);
    // Hiding first clears ballShown, which lets the dialog's cancel path call showFlowBall and
    // have it take effect.
    hideFlowBall();  //先隐藏悬浮球
    hideDialog.show();
  }

  /**
   * 关闭悬浮球会有一个dialog的弹出  这是点击dialog上的取消 or 确定的逻辑实现
   * @param saved 如果是点击取消->那么不保存这次悬浮球的位置  如果是点击确定->那么保存这次悬浮球的位置
   */
  public void adjustBallPosition( boolean saved) {

    //防止从来没保存过某个位置键值对   一开始拿到的first_x默认是0， 后期进来有值了就会变
    int dx =  RastarSdkCore.getInstance().userSession.spHelper.getInt("rs_float_ball_first_x", 0);
    // With no saved values, x defaults to 0 and y to half the screen height, which is the left
    // edge midway down.
    int dy =  RastarSdkCore.getInstance().userSession.spHelper.getInt("rs_float_ball_first_y", ScreenUtils.getScreenHeight() / 2);// dx, dy就是坐标
    // Confirm copies the first_x/first_y pair into rs_float_ball_X and rs_float_ball_y and does
    // not move the ball.
    if(saved){
        RastarSdkCore.getInstance().userSession.spHelper.put("rs_float_ball_y",dy);  //从第一个键值对里读取出来的y坐标存到第二个键值对
        RastarSdkCore.getInstance().userSession.spHelper.put("rs_float_ball_X", dx);
    }
    else {
      // Cancel snaps the ball to the nearer side by x. With width 1080 and dx 700, 700 > 540, so
      // the ball moves to x 1080 at the same y.
      if (dx > ScreenUtils.getScreenWidth() / 2) {
        //贴右侧  --  dy保持不变
        ballView.moveTo( ScreenUtils.getScreenWidth(), dy);
      } else {
        //贴左侧
        ballView.moveTo( 0,dy);
      }
    }
  }


}
