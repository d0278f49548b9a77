/*
 * Shows a payment web page in a dialog and turns the page's JavaScript calls into a payment
 * result. The page calls the payUtils bridge, which sends a message code to a Handler.
 * handleMessage then stops loading, closes the dialog, reports success, failure or cancel to the
 * callback or a toast, and schedules a PayAnalyzer check. Page load events drive a separate
 * loading dialog. A load error reports 5002 and closes without scheduling a check.
 */
package com.solrotra.sdk.oversea.na.module.pay.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.ToastUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.dialog.BaseDialog;
import com.solrotra.sdk.oversea.na.framework.view.loading.LoadingDialog;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebview;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebChromeClient;
import com.solrotra.sdk.oversea.na.framework.webwrapper.WebJsBridge;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebViewClient;
import com.solrotra.sdk.oversea.na.framework.webwrapper.WebCallback;
import com.solrotra.sdk.oversea.na.module.floatwindow.FloatWindowManager;
import com.solrotra.sdk.oversea.na.module.pay.analyze.PayAnalyzer;
import com.solrotra.sdk.oversea.na.track.TrackManager;

/**
 * 支付Web弹框
 *
 */
public class PayWebDialog extends BaseDialog<PayWebDialog> implements Handler.Callback, View.OnClickListener {

    private String url;
    private SdkWebview webView;
    private SdkWebChromeClient webChromeClient;
    private SdkWebViewClient webViewClient;
    private LoadingDialog loadingDialog;
    /**
     * When null, results are shown as toasts instead.
     */
    private RastarCallback callback;

    /**
     * Fed by both the chrome and view clients; progress 40 appears as " 40 %" in the loading
     * dialog.
     */
    private WebCallback loadListener = new WebCallback() {
        @Override
        public void loadStart(String url) {
            showLoading();
        }

        @Override
        public void loading(int progress) {
            updateLoadingMessage(" " + progress + " %");
        }

        @Override
        public void loadFinish(String url) {
            try {
                hideLoading();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The toast is in finally, so the error text still shows if dismiss throws.
        @Override
        public void loadError(String url, String description) {
            if (callback != null) {
                callback.onResult(new RastarResult(5002, null, "network exception. load payinfo error."));
            }
            try {
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                showToast(description);
            }
        }

        @Override
        public void shouldOverrideUrlLoading(String url) {
        }

    };

    /**
     * Built without an explicit looper, so it delivers on the thread that created the dialog,
     * moving bridge calls off the WebView's JavaScript thread.
     */
    private final Handler handler = new Handler(this);


    public PayWebDialog(Context context) {
        super(context);
    }


    /**
     * Must run before onCreateView, since initWebView loads url there and a later change is not
     * reloaded.
     */
    public void setPayParams(RastarCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }


    @Override
    public View onCreateView() {
        //填充布局
        View inflate = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("rastar_sdk_pay_pay_ing_dialog", this.mContext), null);
        webView = (SdkWebview) inflate.findViewById(ResourcesUtils.getID("rs_ppid_webview", mContext));

        setCanceledOnTouchOutside(false);
        setCancelable(true);
        // Back key reports 5003, or a toast without a callback; this path schedules no order
        // check.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LogUtils.d("in paying. user cancel pay. on click back key down.");
                if (callback != null) {
                    callback.onResult(new RastarResult(5003, null, "user cancel pay."));
                } else {
                    showToast("user cancel pay.");
                }
                FloatWindowManager.getInstance().showFlowBall();
            }
        });
        // init webview
        initWebView();
        return inflate;
    }

    @Override
    public void setUiBeforeShow() {
        // unused
    }

    @Override
    public void setMaxHeight() {
        this.mMaxHeight = this.mDisplayMetrics.heightPixels;
    }

    @Override
    public void onClick(View view) {
        // unused
    }

    /**
     * Any code stops loading and closes the dialog, but only 5001, 5002 and 5003 report a result;
     * payDismiss(4000) just closes. Returning true marks the message handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        try {
            if (webView != null) {
                webView.stopLoading();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isShowing()) {
            dismiss();
        }
        switch (msg.what) {
            case 5001:
                onPaySuccess();
                break;
            case 5002:
                onPayFail("pay fail.");
                break;
            case 5003:
                onPayCancel("pay cancel.");
                break;
            default:
                break;
        }
        return true;
    }


    /**
     * Registers the bridge as payUtils, enables DOM storage and appends a fixed suffix to the
     * default user agent before loading; background 0 is fully transparent.
     */
    @SuppressLint("AddJavascriptInterface")
    private void initWebView() {
        //初始化WebView
        webChromeClient = new SdkWebChromeClient(mContext, loadListener);
        webViewClient = new SdkWebViewClient(mContext, loadListener);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        webView.addJavascriptInterface(new PayJsInterface(mContext), "payUtils");
        webView.getSettings().setDomStorageEnabled(true);
        String oldAgent = webView.getSettings().getUserAgentString();
        String newAgent = oldAgent + "/RaStar/OverSea/Android";
        webView.getSettings().setUserAgentString(newAgent);
        // Only this first loading dialog gets these cancel settings; after hideLoading,
        // showLoading builds one with defaults.
        loadingDialog = new LoadingDialog(mContext);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        webView.loadUrl(url);
        webView.setBackgroundColor(0);
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mContext);
        }
        loadingDialog.show();
    }

    /**
     * Nulling the field makes the next page load create a fresh loading dialog.
     */
    private void hideLoading() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateLoadingMessage(String msg) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setLoadingMessage(msg);
        }
    }

    /**
     * The pay_success event is tracked only when a callback is set. Each result method ends by
     * scheduling an order check.
     */
    private void onPaySuccess() {
        if (callback != null) {
            callback.onResult(new RastarResult(5001, null, "pay successfully."));
            TrackManager.getInstance().trackEventAll("pay_success", null);
        } else {
            showToast("pay successfully");
        }
        PayAnalyzer.getInstance().scheduleCheck();
    }

    private void onPayFail(String message) {
        if (callback != null) {
            callback.onResult(new RastarResult(5002, null, message));
        } else {
            showToast(message);
        }
        PayAnalyzer.getInstance().scheduleCheck();
    }

    private void onPayCancel(String message) {
        if (callback != null) {
            // The callback always gets the fixed text, while the toast uses message.
            callback.onResult(new RastarResult(5003, null, "pay cancel."));
        } else {
            showToast(message);
        }
        PayAnalyzer.getInstance().scheduleCheck();
    }

    private void showToast(String message) {
        ToastUtils.showShortSafe(message);
    }


    /**
     * Each bridge method runs the base class method, then forwards a code to the handler.
     */
    public class PayJsInterface extends WebJsBridge {

        /**
         * The context must be an Activity, or this cast throws ClassCastException.
         */
        public PayJsInterface(Context context) {
            super((Activity) context, webView);
        }

        @Override
        @JavascriptInterface
        public void payClose() {
            super.payClose();
            handler.sendEmptyMessage(5003);
        }

        @Override
        @JavascriptInterface
        public void paySuccess() {
            super.paySuccess();
            handler.sendEmptyMessage(5001);
        }

        @Override
        @JavascriptInterface
        public void payFail() {
            super.payFail();
            handler.sendEmptyMessage(5002);
        }

        @Override
        public void payDismiss(int code) {
            super.payDismiss(code);
            // Forwards the page's code unchanged.
            handler.sendEmptyMessage(code);
        }

        @JavascriptInterface
        public void chooseLanguage(String language) {
            // unused
        }
    }


    /**
     * Restores the floating ball on every close, including back-key cancel, which dismisses
     * through here.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        FloatWindowManager.getInstance().showFlowBall();
    }
}
