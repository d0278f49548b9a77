/*
 * Shows a dialog with one message and a single confirm button. onCreateView inflates the layout by
 * resource name, finds the two views and blocks cancelling. setUiBeforeShow then sets the text and
 * wires the button to call the listener's onConfirm before closing.
 */
package com.solrotra.sdk.oversea.na.framework.permission;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.dialog.BaseDialog;

public class PermissionRationaleDialog extends BaseDialog<PermissionRationaleDialog> {

    private String message;
    private OnConfirmListener listener;

    private Button confirmButton;
    private TextView messageView;

    public PermissionRationaleDialog(Context context, String message, OnConfirmListener listener) {
        super(context);
        this.message = message;
        this.listener = listener;
    }

    @Override
    public View onCreateView() {
        // The layout and view ids are looked up by name at runtime, so the packaged resources must
        // contain exactly these names.
        View v = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("rastar_sdk_permission_rational_dialog", mContext), null);
        confirmButton = v.findViewById(ResourcesUtils.getID("rs_pr_confirm_btn", mContext));
        messageView = v.findViewById(ResourcesUtils.getID("rs_pr_rational_tv", mContext));
        // Back presses and outside taps cannot close the dialog, which leaves the confirm button
        // as the way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        return v;
    }

    @Override
    public void setUiBeforeShow() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // onConfirm runs before dismiss, so the listener sees the dialog still
                    // showing.
                    listener.onConfirm();
                    dismiss();
                }
            }
        });
        messageView.setText(message);
    }

    @Override
    public void setMaxHeight() {
        // Lets the dialog grow to the full screen height.
        mMaxHeight = mDisplayMetrics.heightPixels;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
