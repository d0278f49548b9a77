/*
 * Shows the prompt for hiding the floating ball as a view added straight to the WindowManager, not
 * as a Dialog. Cancel shows the ball again and snaps it to an edge. Confirm saves the position
 * through FloatWindowManager and closes the prompt.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;

/**
 * 隐藏悬浮球
 *
 */
public class HideBallDialog {


    private Context context;
    private WindowManager windowManager;
    private String tag = HideBallDialog.class.getSimpleName();
    private View rootView;
    private Button confirmButton, cancelButton;
    private WindowManager.LayoutParams layoutParams;

    public HideBallDialog(Context context) {
      this.context = context;
      // Views and layout params are prepared first; windowManager is fetched last and is used only
      // by show and dismiss.
      initViews();
      initLayoutParams();
      windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }


    private void initViews() {
      LogUtils.d(tag + ": init()");
      rootView = LayoutInflater.from(context).inflate(ResourcesUtils.getLayoutID("rastar_sdk_hide_ball_dialog", context), null);
      confirmButton = (Button)rootView.findViewById(ResourcesUtils.getID("rs_fw_hide_confirm", context));
      cancelButton = (Button)rootView.findViewById(ResourcesUtils.getID("rs_fw_hide_cancle", context));

      // showFlowBall works here because showHideDialog already cleared ballShown before this
      // prompt appeared.
      cancelButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dismiss();
          FloatWindowManager.getInstance().showFlowBall();   //取消就是维持原来的位置显示
          FloatWindowManager.getInstance().adjustBallPosition(false);
        }
      });

      // The ball is not shown again on confirm, so it stays hidden after the prompt closes.
      confirmButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          //1.调用悬浮球管理者
          FloatWindowManager.getInstance().adjustBallPosition(true);
          //2.然后关闭dialog
          dismiss();
        }
      });

    }

    private void initLayoutParams(){
      // A wrap-content panel that takes no focus and lets touches outside it reach the windows
      // behind, laid out over the full screen area.
      layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                                                    WindowManager.LayoutParams.WRAP_CONTENT,
                                                    WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                                                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                                                    PixelFormat.RGBA_8888);

      layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;

      layoutParams.gravity = Gravity.CENTER;
    }


    public void show(){
      windowManager.addView(rootView, layoutParams);
    }

    /**
     * Removes the view synchronously; call only after show has added it.
     */
    public void dismiss(){
      windowManager.removeViewImmediate(rootView);
    }
}
