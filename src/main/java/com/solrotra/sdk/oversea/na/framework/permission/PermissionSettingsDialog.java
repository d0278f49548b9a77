/*
 * Tells the user where to turn a permission back on in system settings and offers to open the
 * app's details screen. onCreateView inflates the layout, blocks cancelling, and builds the path
 * text from two string resources around the app name. setUiBeforeShow wires the buttons. The
 * settings button launches the screen with startActivityForResult using the code given to the
 * constructor, so the hosting Activity receives that code in onActivityResult on return.
 */
package com.solrotra.sdk.oversea.na.framework.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.AppUtils;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.dialog.BaseDialog;

/**
 * 用户拒绝权限申请，并点击“不再询问”选项后，需要跳到系统的权限设置界面
 * 否则就再也申请不到该权限了
 */
class PermissionSettingsDialog extends BaseDialog<PermissionSettingsDialog> {

    private OnSettingsCancelListener listener;

    private Button refuseButton;
    private Button goSettingsButton;
    private TextView settingPathView;
    /**
     * Passed through to startActivityForResult so the caller can recognise the return from
     * settings.
     */
    private int requestCode;

    public PermissionSettingsDialog(Context context, OnSettingsCancelListener listener, int requestCode) {
        super(context);
        this.listener = listener;
        this.requestCode = requestCode;
    }

    @Override
    public View onCreateView() {
        View v = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("rastar_sdk_permission_settings_dialog", mContext), null);
        refuseButton = v.findViewById(ResourcesUtils.getID("rs_ps_refuse_btn", mContext));
        goSettingsButton = v.findViewById(ResourcesUtils.getID("rs_ps_go_setting_btn", mContext));
        settingPathView = v.findViewById(ResourcesUtils.getID("rs_ps_setting_path_tv", mContext));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        String prefix = mContext.getString(ResourcesUtils.getStringID("rastar_sdk_app_settings_path_1", mContext));
        String appName = AppUtils.getAppName();
        String suffix = mContext.getString(ResourcesUtils.getStringID("rastar_sdk_app_settings_path_2", mContext));
        // Joined with no separators, so any spacing around the app name must be in the two string
        // resources.
        String path = prefix + appName + suffix;
        settingPathView.setText(path);
        return v;
    }

    @Override
    public void setUiBeforeShow() {
        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The listener is told about the refusal before the dialog closes.
                    listener.onCancel();
                    dismiss();
                }
            }
        });
        goSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the application details action with a package URI for this app lands on
                // its own settings page.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
                // The next call casts mContext to Activity, so this dialog must be built with an
                // Activity context or the click throws ClassCastException.
                intent.setData(uri);
                ((Activity) mContext).startActivityForResult(intent, requestCode);
                dismiss();
            }
        });
    }

    @Override
    public void setMaxHeight() {
        // Lets the dialog grow to the full screen height.
        mMaxHeight = mDisplayMetrics.heightPixels;
    }

    public interface OnSettingsCancelListener {
        void onCancel();
    }
}
