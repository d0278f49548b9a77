/*
 * Shows one web page, by default the user agreement, in a WebView with refresh and close buttons.
 * setUiBeforeShow wires the buttons, configures the WebView and loads the URL given by setUrl.
 * Page loading is shown in a separate LoadingDialog: a page start shows it, progress updates its
 * message with a percentage, and a page finish or the close button hides it. A main-frame load
 * error reveals the error tips, which refresh hides again while reloading.
 */
package com.solrotra.sdk.oversea.na.module.agreement;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.ScreenUtils;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.dialog.BaseDialog;
import com.solrotra.sdk.oversea.na.framework.view.loading.LoadingDialog;

public class WebAgreementDialog extends BaseDialog<WebAgreementDialog> implements View.OnClickListener {

    private ImageButton refreshButton;
    private ImageButton closeButton;
    private WebView webView;
    private TextView errorTips;

    /**
     * Defaults to the user agreement address; setUrl has to be called before setUiBeforeShow for
     * another page to load.
     */
    private String url = ApiUrls.USER_AGREEMENT_URL;

    /**
     * Created on the first page start and reused afterwards; it is a dialog of its own, so it has
     * to be hidden when this one closes.
     */
    private LoadingDialog loadingDialog;

    public WebAgreementDialog(Context context) {
        super(context);

        getContext().setTheme(ResourcesUtils.getStyleID("rastar_sdk_dialog_theme_main", mContext));
    }

    @Override
    public View onCreateView() {
        View contentView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("rastar_sdk_web_user_agreement", mContext), null);

        refreshButton = contentView.findViewById(ResourcesUtils.getID("rs_wua_refresh_btn", mContext));
        closeButton = contentView.findViewById(ResourcesUtils.getID("rs_wua_close_btn", mContext));
        webView = contentView.findViewById(ResourcesUtils.getID("rs_wua_web_view", mContext));
        errorTips = contentView.findViewById(ResourcesUtils.getID("rs_wua_error_tips_tv", mContext));

        return contentView;
    }

    @Override
    public void setUiBeforeShow() {
        setCancelable(true);

        // Listeners and WebView setup run on each preparation, so every showing reloads the
        // current url and clears the error tips.
        refreshButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        initWebView();

        errorTips.setVisibility(View.GONE);
    }

    @Override
    public void setMaxHeight() {
        mMaxHeight = ScreenUtils.getScreenHeight();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();

        // 设置WebView属性
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadsImagesAutomatically(true);      // 支持自动加载图片
        webSettings.setJavaScriptEnabled(true);             // 开启支持JavaScript

        // 开启文件缓存
        initCacheSettings(webSettings);

        // 初始化webView窗口
        initWindowSettings(webSettings);

        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        // The load starts only after both clients are attached, so the first onPageStarted already
        // reaches the loading dialog.
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == refreshButton.getId()) {
            // reload uses the page currently in the WebView, which can differ from url after
            // in-page navigation; the tips stay hidden until a new main-frame error.
            webView.reload();

            // 隐藏错误提示
            errorTips.setVisibility(View.GONE);
        } else if (v.getId() == closeButton.getId()) {
            // Loading is stopped and the spinner dismissed first, since the spinner is its own
            // dialog and would otherwise remain on screen after this one is gone.
            webView.stopLoading();
            hideLoading();
            dismiss();
        }
    }

    private void initCacheSettings(WebSettings webSettings) {
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);

        // 开启 Database storage API 功能
        webSettings.setDatabaseEnabled(true);

        // 开启 Application Caches 功能
        webSettings.setAppCacheEnabled(true);

        // 设置 Application Caches 缓存目录
        webSettings.setAppCachePath(getContext().getApplicationContext().getCacheDir().getAbsolutePath());
    }

    private void initWindowSettings(WebSettings settings) {
        // 设置webview不允许打开额外窗口
        settings.setSupportMultipleWindows(false);

        // 设置webview允许用javaScript打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    /**
     * A field initializer; its callbacks read mContext only when they run.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        // url跳转的时候回调
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Fires for every navigation, including redirects; showLoading ignores the call while
            // the spinner is already visible.
            showLoading(mContext);
        }

        // 页面跳转完成
        @Override
        public void onPageFinished(WebView view, String url) {
            hideLoading();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // 显示错误提示
            if (request.isForMainFrame()) {
                // Only main-frame errors show the tips; subresource failures are ignored.
                errorTips.setVisibility(View.VISIBLE);
            }
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Example: at 40 the message is the localized loading text followed by 40%; it is
            // dropped while no spinner is showing.
            String loadingMessage = mContext.getString(ResourcesUtils.getStringID("rastar_sdk_loading", mContext)) + newProgress + "%";

            updateLoadingMessage(loadingMessage);
        }
    };

    private void showLoading(Context activity) {
        // A null context skips the spinner; otherwise the dialog is built once, cannot be closed
        // by an outside tap, and is shown only when not already visible.
        if (activity != null) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(activity);
                loadingDialog.setCanceledOnTouchOutside(false);     // 不可点击屏幕边框关闭
            }

            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    private void hideLoading() {
        // Does nothing before the first showLoading or while the spinner is already hidden;
        // updateLoadingMessage follows the same guard.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void updateLoadingMessage(String message) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setLoadingMessage(message);
        }
    }
}
