/*
 * Shows a short welcome banner after login, with an icon for the login method and the user's name.
 * show queues a message and opens the dialog; once it appears, the content slides into view over
 * 500 ms. After 1300 ms the handler slides it back out over 300 ms and then dismisses it. With
 * delayFactor at 1, the banner is gone about 1600 ms after show. Dismissing clears all queued
 * messages, so no late step runs afterwards.
 */
package com.solrotra.sdk.oversea.na.module.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.dialog.BaseDialog;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.module.user.entity.UserDetail;

public class WelcomeDialog extends BaseDialog<WelcomeDialog> {

    private ImageView iconView;
    private TextView nameView;
    private RelativeLayout contentLayout;

    private int loginType;
    private static final int MSG_ANIM_IN = 0;
    private static final int MSG_DISMISS = 1;
    /**
     * Scales only the wait between slide-out and dismissal. Nothing here changes it, so that wait
     * stays 300 ms.
     */
    private int delayFactor = 1;

    public WelcomeDialog(Context context, int loginType) {
        super(context, false);
        this.loginType = loginType;
    }

    @Override
    public View onCreateView() {
        // 实例化一个view，也可以通过 setContentView()
        LayoutInflater inflater = LayoutInflater.from(mContext);
        @SuppressLint("InflateParams")
        View view = inflater.inflate(ResourcesUtils.getLayoutID("rastar_sdk_user_welcome", mContext), null);
        contentLayout = view.findViewById(ResourcesUtils.getID("rs_uw_content_ly", mContext));
        iconView = view.findViewById(ResourcesUtils.getID("rs_uw_icon_img", mContext));
        nameView = view.findViewById(ResourcesUtils.getID("rs_uw_name_tv", mContext));
        // The slide-in waits for the show callback because its distance depends on the content's
        // bottom edge in the laid-out view.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                LogUtils.d("login success on showFlowBall");
                slideIn(contentLayout, mContext);
            }
        });
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        // Login types other than the four handled here keep the icon set in the layout.
        if (loginType == UserManager.BIND_TYPE_FACEBOOK) {
            iconView.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_user_welcome_facebook_icon", mContext));
        } else if (loginType == UserManager.BIND_TYPE_EMAIL) {
            iconView.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_user_welcome_email_icon", mContext));
        } else if (loginType == UserManager.BIND_TYPE_GUEST || loginType == UserManager.BIND_TYPE_SILENT) {
            // 香港地区使用单独的 Guest 图标
            if (RastarSdkCore.getInstance().userSession != null && RastarSdkCore.getInstance().userSession.testMode) {
                iconView.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_user_welcome_guest_hk_icon", mContext));
            } else {
                iconView.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_user_welcome_guest_icon", mContext));
            }
        }
        AccountInfo accountInfo = RastarSdkCore.getInstance().getAccountInfo();
        // The name is set only when both the account and its user detail exist; otherwise the
        // layout's text stays.
        if (null != accountInfo) {
            UserDetail userDetail = accountInfo.getUserDetail();
            if (null != userDetail) {
                nameView.setText(userDetail.getUname());
            }
        }
    }

    private void slideIn(View contentView, Context context) {
        // Starts the content shifted up by its own bottom coordinate, just above sight, and moves
        // it to rest. For example, a bottom of 200 px animates from -200 to 0.
        Animation animation = new TranslateAnimation(0, 0, -contentView.getBottom(), 0);
        animation.setDuration(500);
        // Keeps the final position after the animation ends. For slideOut, this keeps the banner
        // hidden during the 300 ms before dismissal.
        animation.setFillAfter(true);
        contentView.startAnimation(animation);

    }

    private void slideOut(View contentView, Context context) {
        Animation animation = new TranslateAnimation(0, 0, 0, -contentView.getBottom());
        animation.setDuration(300);
        animation.setFillAfter(true);
        contentView.startAnimation(animation);
    }

    @Override
    public void show() {
        // The message is queued before showing, so the 1300 ms count starts at the show call, not
        // when the window appears.
        handler.sendEmptyMessageDelayed(MSG_ANIM_IN, 1300);
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removing every pending message stops a queued dismiss from running again after an
        // earlier dismissal.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Created without a Looper, so it binds to the thread that constructs the dialog. That thread
     * must have a Looper, normally the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ANIM_IN:
                    // This message starts the slide-out and schedules dismissal once the 300 ms
                    // animation has had time to run.
                    slideOut(contentLayout, mContext);
                    sendEmptyMessageDelayed(MSG_DISMISS, 300 * WelcomeDialog.this.delayFactor);
                    break;
                case MSG_DISMISS:
                    dismiss();
                    break;
            }
        }
    };
}
