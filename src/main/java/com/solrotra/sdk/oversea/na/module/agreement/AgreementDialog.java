/*
 * Shows the user agreement and the privacy policy in two WebViews, each with its own progress bar,
 * error tips and checkbox, and asks the user to refuse or agree. setShowType picks which documents
 * appear by setting each URL to a real address or to an empty string. setUiBeforeShow then resets
 * the checkboxes, loads the non-empty URLs and hides the sections whose URL is empty. The agree
 * button follows the two checkboxes through onCheckedChanged. Either button passes its choice to
 * the listener from setButtonListener and then dismisses; a screen rotation dismisses without
 * calling it.
 */
package com.solrotra.sdk.oversea.na.module.agreement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.ScreenUtils;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.dialog.BaseDialog;

public class AgreementDialog extends BaseDialog<AgreementDialog> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private View userContainer;
    private WebView userWebView;
    private ProgressBar userProgress;
    private TextView userTips;
    private CheckBox userCheck;
    private View divider;
    private View privateContainer;
    private WebView privateWebView;
    private ProgressBar privateProgress;
    private TextView privateTips;
    private CheckBox privateCheck;
    private Button refuseButton;
    private Button agreeButton;

    /**
     * Receives the refuse or agree outcome; it may stay null, in which case both buttons only
     * dismiss the dialog.
     */
    private DialogInterface.OnClickListener buttonListener;

    /**
     * Both URLs start as the full pair, matching TYPE_ALL, so a dialog shown without setShowType
     * displays both documents; an empty string hides that document.
     */
    private String userUrl = ApiUrls.USER_PROTOCOL_URL;
    private String privateUrl = ApiUrls.PRIVATE_PROTOCOL_URL;

    /**
     * Show types accepted by setShowType; any other value is treated like TYPE_ALL.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_USER = 1;
    public static final int TYPE_PRIVACY = 2;

    public AgreementDialog(Context context) {
        super(context);

        // The theme is set on the dialog's context in the constructor, ahead of the inflation done
        // in onCreateView.
        getContext().setTheme(ResourcesUtils.getStyleID("rastar_sdk_dialog_theme_main", mContext));
    }

    @Override
    public View onCreateView() {
        // Inflated without a parent and handed back to the base dialog; every widget below is
        // looked up by resource name through ResourcesUtils.
        View contentView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("rastar_sdk_agreements_dialog", mContext), null);

        // 初始化
        userContainer = contentView.findViewById(ResourcesUtils.getID("rs_rl_agreements_user_container", mContext));
        userProgress = contentView.findViewById(ResourcesUtils.getID("rs_pb_agreements_dialog_user_progress", mContext));
        userWebView = contentView.findViewById(ResourcesUtils.getID("rs_agreements_dialog_user_web_view", mContext));
        userTips = contentView.findViewById(ResourcesUtils.getID("rs_tv_agreements_dialog_user_tips", mContext));
        userCheck = contentView.findViewById(ResourcesUtils.getID("rs_cb_agreements_user_check", mContext));
        divider = contentView.findViewById(ResourcesUtils.getID("rs_view_agreements_dialog_divider", mContext));
        privateContainer = contentView.findViewById(ResourcesUtils.getID("rs_rl_agreements_private_container", mContext));
        privateProgress = contentView.findViewById(ResourcesUtils.getID("rs_pb_agreements_dialog_private_progress", mContext));
        privateWebView = contentView.findViewById(ResourcesUtils.getID("rs_agreements_dialog_private_web_view", mContext));
        privateTips = contentView.findViewById(ResourcesUtils.getID("rs_tv_user_agreements_dialog_private_tips", mContext));
        privateCheck = contentView.findViewById(ResourcesUtils.getID("rs_cb_agreements_private_check", mContext));
        refuseButton = contentView.findViewById(ResourcesUtils.getID("rs_btn_agreements_refuse", mContext));
        agreeButton = contentView.findViewById(ResourcesUtils.getID("rs_btn_agreements_agree", mContext));

        // 事件监听
        userCheck.setOnCheckedChangeListener(this);
        privateCheck.setOnCheckedChangeListener(this);
        refuseButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        userTips.setOnClickListener(this);
        privateTips.setOnClickListener(this);

        // 用户协议
        initWebSettings(userWebView);
        userWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                userProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                userProgress.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame failures count, so a failed image or script inside a page that
                // otherwise loaded leaves the tips hidden.
                if (request.isForMainFrame()) {
                    userProgress.setVisibility(View.GONE);
                    userTips.setVisibility(View.VISIBLE);
                }
            }
        });
        userWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                String loadingMessage = mContext.getString(ResourcesUtils.getStringID("rastar_sdk_loading", mContext)) + newProgress + "%";

                // WebChromeClient reports 0 to 100, and that value goes straight to the bar, e.g.
                // 60 places it at 60 on the bar's scale.
                userProgress.setProgress(newProgress);
            }
        });

        // 隐私政策
        initWebSettings(privateWebView);
        // Same wiring as the user agreement but on the privacy views, so each document has its own
        // progress bar and its own error tips.
        privateWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                privateProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                privateProgress.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    privateProgress.setVisibility(View.GONE);
                    privateTips.setVisibility(View.VISIBLE);
                }
            }
        });
        privateWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                String loadingMessage = mContext.getString(ResourcesUtils.getStringID("rastar_sdk_loading", mContext)) + newProgress + "%";

                privateProgress.setProgress(newProgress);
            }
        });

        return contentView;
    }

    @Override
    public void setUiBeforeShow() {
        // Back can cancel the dialog but an outside touch cannot, so the user has to choose a
        // button or go back.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        // 重置勾选状态
        userCheck.setChecked(false);
        privateCheck.setChecked(false);

        // 隐藏提示框
        userTips.setVisibility(View.GONE);
        privateTips.setVisibility(View.GONE);

        // 根据url判断要显示的项目
        if(divider != null) {
            divider.setVisibility(View.VISIBLE);
        }

        // An empty user URL hides the user section and the privacy checkbox, and the privacy
        // branch below mirrors this by hiding the user checkbox; e.g. TYPE_PRIVACY leaves the
        // privacy section and the user checkbox visible.
        if (TextUtils.isEmpty(userUrl)) {
            userContainer.setVisibility(View.GONE);
            privateCheck.setVisibility(View.GONE);

            if(divider != null) {
                divider.setVisibility(View.GONE);
            }
        } else {
            // Loading starts here, so the page is fetched again each time the dialog is prepared.
            userWebView.loadUrl(userUrl);
            userContainer.setVisibility(View.VISIBLE);
            privateCheck.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(privateUrl)) {
            privateContainer.setVisibility(View.GONE);
            userCheck.setVisibility(View.GONE);

            if(divider != null) {
                divider.setVisibility(View.GONE);
            }
        } else {
            privateWebView.loadUrl(privateUrl);
            privateContainer.setVisibility(View.VISIBLE);
            userCheck.setVisibility(View.VISIBLE);
        }

        // With both sections visible the button starts disabled until both boxes are ticked; with
        // one section it starts enabled, e.g. TYPE_USER hides the privacy container, the condition
        // is false and the button is enabled.
        agreeButton.setEnabled((userContainer.getVisibility() == View.VISIBLE && privateContainer.getVisibility() == View.VISIBLE) ? false : true);
    }

    @Override
    public void setMaxHeight() {
        // Caps the dialog at the full screen height reported by ScreenUtils.
        mMaxHeight = ScreenUtils.getScreenHeight();
    }

    /**
     * 设置要显示的协议url
     *
     * @param type
     */
    public void setShowType(final int type) {
        // Only the URL fields change here; nothing is reloaded until setUiBeforeShow runs again.
        switch (type) {
            case TYPE_ALL:
                userUrl = ApiUrls.USER_PROTOCOL_URL;
                privateUrl = ApiUrls.PRIVATE_PROTOCOL_URL;
                break;
            case TYPE_USER:
                userUrl = ApiUrls.USER_PROTOCOL_URL;
                privateUrl = "";
                break;
            case TYPE_PRIVACY:
                userUrl = "";
                privateUrl = ApiUrls.PRIVATE_PROTOCOL_URL;
                break;
            default:
                userUrl = ApiUrls.USER_PROTOCOL_URL;
                privateUrl = ApiUrls.PRIVATE_PROTOCOL_URL;
                break;
        }
    }

    @Override
    protected void onScreenOrientationChanged(final int newConfig) {
        super.onScreenOrientationChanged(newConfig);

        // The dialog is closed on rotation instead of being rebuilt, so the caller has to show it
        // again, and the button listener is not called.
        this.dismiss();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings(final WebView webView) {
        WebSettings settings = webView.getSettings();

        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(getContext().getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setSupportMultipleWindows(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id; the listener hears BUTTON_NEGATIVE or BUTTON_POSITIVE before
        // the dialog is dismissed, and any other view, such as the tips, has no effect.
        if (v.getId() == refuseButton.getId()) {
            if (buttonListener != null) {
                buttonListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }

            dismiss();
        } else if (v.getId() == agreeButton.getId()) {
            if (buttonListener != null) {
                buttonListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }

            dismiss();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both boxes are read whatever their visibility, so the agree button is enabled only while
        // both are checked.
        if (buttonView.getId() == userCheck.getId() || buttonView.getId() == privateCheck.getId()) {
            agreeButton.setEnabled(userCheck.isChecked() && privateCheck.isChecked());
        }
    }

    /**
     * Replaces any earlier listener; passing null leaves the buttons only dismissing.
     */
    public void setButtonListener(DialogInterface.OnClickListener listener) {
        this.buttonListener = listener;
    }
}
