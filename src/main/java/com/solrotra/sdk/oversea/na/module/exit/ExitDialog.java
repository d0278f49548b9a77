/*
 * Asks the user to confirm exit, showing either a title or an image described by an ApiLogout. The
 * left button only dismisses; the right button calls userExit on RastarSDKPoxy and then dismisses.
 * showLogout picks between title and image, and when a target URL is present it makes the image
 * open that URL and close the dialog.
 */
package com.solrotra.sdk.oversea.na.module.exit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.dialog.BaseDialog;
import com.solrotra.sdk.oversea.na.module.init.entity.ApiLogout;
import com.squareup.picasso.Picasso;

public class ExitDialog extends BaseDialog<ExitDialog> {
    private String TAG = "ExitDialog";

    private TextView titleView;
    private ImageView imageView;
    private Button leftButton;
    private Button rightButton;
    private View contentView;

    public ExitDialog(Context context) {
        super(context);
        // Views are inflated in the constructor rather than in onCreateView, so showLogout can
        // fill them before the dialog is shown.
        initViews();
    }

    public ExitDialog(Context context, boolean mFullScreen) {
        super(context, mFullScreen);
        initViews();
    }

    private void initViews() {
        LogUtils.d(TAG + ": init()");
        contentView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("rastar_sdk_exit_dialog", mContext),
                null);
        titleView = (TextView) contentView.findViewById(ResourcesUtils.getID("rs_exit_title", mContext));
        imageView = (ImageView) contentView.findViewById(ResourcesUtils.getID("rs_exit_image", mContext));
        leftButton = (Button) contentView.findViewById(ResourcesUtils.getID("rs_exit_left_btn", mContext));
        rightButton = (Button) contentView.findViewById(ResourcesUtils.getID("rs_exit_right_btn", mContext));
    }

    @Override
    public View onCreateView() {
        // Back and an outside touch both close the dialog without exiting.
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        return contentView;
    }

    @Override
    public void setUiBeforeShow() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SDK exit runs before dismissal.
                RastarSDKPoxy.getInstance().userExit();
                dismiss();
            }
        });
    }


    public void showLogout(@Nullable final ApiLogout detail) {
        // A null detail or an empty dialog_url falls back to the plain title; otherwise the image
        // takes the title's place.
        if (detail == null) {
            setTitleMode(true);
        } else {
            // 显示图片+按钮
            String contentUrl = detail.getDialog_url();

            if (TextUtils.isEmpty(contentUrl)) {
                setTitleMode(true);
            } else {
                setTitleMode(false);
                // Picasso loads asynchronously, so the image can appear after the dialog is
                // already visible.
                Picasso.get()
                        .load(contentUrl)
                        .into(imageView);

                final String targetUrl = detail.getTarget_url();

                // With no target URL the image is shown but gets no click handler from this call.
                if (!TextUtils.isEmpty(targetUrl)) {
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 跳转
                            Uri uri = Uri.parse(targetUrl);
                            // ACTION_VIEW lets the system choose an app for the URL; the dialog is
                            // dismissed after the activity is started.
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                            mContext.startActivity(intent);

                            LogUtils.d(TAG + ": open target url--"+targetUrl);
                            dismiss();
                        }
                    });
                }
            }
        }
    }

    private void setTitleMode(boolean setTitle) {
        // Exactly one of the title and the image is visible at any time.
        if (setTitle) {
            titleView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }
    }
}
