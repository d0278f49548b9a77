/*
 * Simple dialog built in code, with a progress spinner and a message label side by side. The
 * message starts empty and is set through setLoadingMessage.
 */
package com.solrotra.sdk.oversea.na.framework.view.loading;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载框：进度圈 + 提示文字
 */
public class LoadingDialog extends Dialog {

    private TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        // Requested in the constructor, before setContentView, as Dialog requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp converted to pixels (for example, 32 px at density 2.0). It is used for the outer
        // padding and for the gap before the text.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setPadding(padding, 0, 0, 0);
        layout.addView(messageView);
        setContentView(layout);
    }

    public void setLoadingMessage(String message) {
        messageView.setText(message);
    }
}
