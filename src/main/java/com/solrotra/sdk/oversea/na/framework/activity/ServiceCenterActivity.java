/*
 * Shows a web page, whose URL comes from the "url" intent extra, inside a centred,
 * screen-proportioned panel with a close button. Loading is always requested through MSG_LOAD_URL
 * on mHandler, which checks the network before loading. Each page start arms a LOAD_TIMEOUT task
 * on BackgroundHandler and shows a progress dialog. A page finish cancels the task and reveals the
 * WebView. A timeout goes through onReceivedError, which retries using a per-URL count kept in
 * WebViewSpUtils and then shows a toast and closes. Every close path goes through finish(), which
 * also brings back the floating ball.
 */
package com.solrotra.sdk.oversea.na.framework.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.NetworkUtils;
import com.solrotra.sdk.library.utils.ResourceUtils;
import com.solrotra.sdk.library.utils.ToastUtils;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.DownloadHelper;
import com.solrotra.sdk.oversea.na.framework.utils.FullScreenUtils;
import com.solrotra.sdk.oversea.na.framework.view.loading.LoadingDialog;
import com.solrotra.sdk.oversea.na.framework.webwrapper.BackgroundHandler;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebview;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebChromeClient;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebViewClient;
import com.solrotra.sdk.oversea.na.framework.webwrapper.WebCallback;
import com.solrotra.sdk.oversea.na.framework.webwrapper.WebJsBridge;
import com.solrotra.sdk.oversea.na.framework.webwrapper.WebViewSpUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.FloatWindowManager;

import java.util.Locale;

/**
 * Handler.Callback lets mHandler hand every MSG_* code to handleMessage on the looper captured in
 * onCreate.
 */
public class ServiceCenterActivity extends Activity implements Handler.Callback{

    private static final String TAG = "ServiceCenterActivity: ";

    private String currentUrl;
    private SdkWebview mWebView;
    private static final int MSG_CLOSE = 1;
    private static final int MSG_SHOW_ERROR_TIPS = 2;
    private static final int MSG_LOAD_URL = 3;
    /**
     * Each timeout reloads while the URL's stored count is below this. Starting from 0, the counts
     * run 0→1, 1→2 and 2→3, so a page that keeps timing out gets three reloads after the first
     * attempt before the error toast.
     */
    private static final int RETRY_LOAD_COUNTS = 3;
    /**
     * This is used both as the delay of the timeout task and as the window that onPageFinished
     * checks with isWithinLoadTime.
     */
    private long LOAD_TIMEOUT = 5000; //超时时间 5s
    /**
     * Only loading() acts. It turns progress into the dialog text, so for progress 42 the hint is
     * followed by "42%".
     */
    private WebCallback mWebCallback = new WebCallback() {
        @Override
        public void loading(int progress) {
            String hint = ResourceUtils.getStringByName("rastar_sdk_loading", ServiceCenterActivity.this);
            // updateLoadingDialog changes nothing unless the dialog is already showing, so
            // progress that arrives before onPageStarted is dropped.
            updateLoadingDialog(String.format(Locale.getDefault(), "%s%d%%", hint, progress));
        }

        @Override
        public void loadError(String failingUrl, String description) {
        }

        @Override
        public void shouldOverrideUrlLoading(String url) {
        }

        @Override
        public void loadFinish(String url) {
        }

        @Override
        public void loadStart(String url) {
        }
    };
    private Handler mHandler;
    private SdkWebChromeClient sdkWebChromeClient;
    private boolean isTransparent = false;
    /**
     * This is the pending timeout task for the current page, or null when none is armed.
     */
    private Runnable runnable;
    private LoadingDialog mLoadingDialog;

    @Override
    @SuppressLint("AddJavascriptInterface")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is bound to the looper of the thread running onCreate, so delayed messages
        // run on the main thread.
        mHandler = new Handler(Looper.myLooper(), this);
        setFinishOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            // The fullscreen flag mirrors whatever the SDK's current activity uses.
            Activity activity = RastarSdkCore.getInstance().getCurrentActivity();
            if (FullScreenUtils.isFullScreen(activity)) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        currentUrl = getIntent().getStringExtra("url");
        printLog("load url ："+ currentUrl);
        // With no URL, no layout is inflated and the activity closes through the handler.
        if (TextUtils.isEmpty(currentUrl)) {
            mHandler.sendEmptyMessage(MSG_CLOSE);
        } else {
            setContentView(ResourceUtils.getResourcesIdByName("rastar_sdk_dialog_service_center","layout", this));
            // This must follow setContentView because setViewSize looks up the content layout by
            // id.
            setViewSize();
            ImageView btnClose = findViewById(ResourceUtils.getResourcesIdByName("rastar_sdk_service_center_close", "id", this));
            RelativeLayout webViewContainer = findViewById(ResourceUtils.getResourcesIdByName("rastar_sdk_service_center_rl", "id", this));
            mWebView = new SdkWebview(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mWebView.setLayoutParams(params);
            webViewContainer.addView(mWebView);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            mWebView.setEnableHardwareAccelerated(false);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            sdkWebChromeClient = new SdkWebChromeClient(this, mWebCallback);
            mWebView.setDownloadListener(new WebViewDownloadListener());
            mWebView.setWebViewClient(new LocalWebViewClient(ServiceCenterActivity.this));
            mWebView.setWebChromeClient(sdkWebChromeClient);
            String userAgentString = mWebView.getSettings().getUserAgentString();
            // A marker token is added after every "Android" in the default user agent, so the page
            // can recognise this WebView.
            String newUserAgent = userAgentString.replace("Android","Android RastarWebView");
            mWebView.getSettings().setUserAgentString(newUserAgent);
            // Page JavaScript reaches WebViewJsInterface as the global "webUtils".
            mWebView.addJavascriptInterface(new WebViewJsInterface(this), "webUtils");
            // The first load is deferred 100 ms through MSG_LOAD_URL so it takes the same network
            // check as refreshes and retries. The WebView stays invisible until onPageFinished.
            mHandler.sendEmptyMessageDelayed(MSG_LOAD_URL, 100);
            mWebView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-running this after rotation swaps the width and height ratios for the new
        // orientation.
        setViewSize();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CLOSE:
                finish();
                break;
            case MSG_SHOW_ERROR_TIPS:
                // Shows a toast, then closes one second later so the toast can be seen.
                ToastUtils.showShort(ResourceUtils.getStringByName("rastar_sdk_network_exception",this));
                mHandler.sendEmptyMessageDelayed(MSG_CLOSE, 1000);
                break;
            case MSG_LOAD_URL:
                // currentUrl is overwritten by onPageStarted, so a reload targets the last page
                // that started, not necessarily the intent URL.
                if (TextUtils.isEmpty(currentUrl)) {
                    ToastUtils.showShort(ResourceUtils.getStringByName("rastar_sdk_network_exception",this));
                    mHandler.sendEmptyMessageDelayed(MSG_CLOSE, 1000);
                } else {
                    if (NetworkUtils.isConnected()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mWebView.loadUrl(currentUrl);
                                if (isTransparent) {
                                    mWebView.setBackgroundColor(0);
                                }
                            }
                        });
                    } else {
                        ToastUtils.showShort(ResourceUtils.getStringByName("rastar_sdk_network_exception",this));
                        mHandler.sendEmptyMessageDelayed(MSG_CLOSE, 1000);
                    }
                }
                break;
            default:
                // Returning false tells the Handler that unknown codes were not consumed.
                return false;
        }
        return true;
    }

    private class WebViewJsInterface extends WebJsBridge {
        public WebViewJsInterface(Context context) {
            super((Activity)context, mWebView);
        }
        @JavascriptInterface
        public void enRefresh() {
            printLog("wap 调用enRefresh");
            // The reload runs after 200 ms and repeats the network check in handleMessage.
            mHandler.sendEmptyMessageDelayed(MSG_LOAD_URL, 200);
        }

        @Override
        @JavascriptInterface
        public void enClose() {
            super.enClose();
            printLog("wap 调用enClose");
            mHandler.sendEmptyMessage(MSG_CLOSE);
        }
    }

    private void showWaitDialog() {
        // Skipping this while finishing avoids showing a dialog on a window that is going away.
        // The dialog is created once and reused.
        if (!isFinishing()) {
            if (null == mLoadingDialog) {
                mLoadingDialog = new LoadingDialog(this);
                mLoadingDialog.setCanceledOnTouchOutside(false);
            }
            if (null != mLoadingDialog && !mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the whole activity rather than going back in WebView history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // Every close, whether by button, back key, MSG_CLOSE or JavaScript, ends here, so the
        // floating ball reappears each time.
        FloatWindowManager.getInstance().showFlowBall();
    }

    private void hideWaitDialog() {
        if (null != mLoadingDialog) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }
    }
    private void setViewSize() {
        //获取屏幕宽高
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        //设置LinearLayout的宽高和位置
        FrameLayout.LayoutParams layoutPar;
        // In landscape the panel is 65% wide and 90% high; in portrait the ratios swap. For
        // example, 2400×1080 landscape gives a 1560×972 panel, centred.
        if (ResourceUtils.isScreenLandscape(this)) {
            layoutPar = new FrameLayout.LayoutParams((int) (screenWidth * 0.65), (int) (screenHeight * 0.9));
        } else {
            layoutPar = new FrameLayout.LayoutParams((int) (screenWidth * 0.9), (int) (screenHeight * 0.65));
        }
        layoutPar.gravity = Gravity.CENTER;
        LinearLayout linearLayout = findViewById(ResourceUtils.getResourcesIdByName("rastar_sdk_service_center_content", "id", this));
        linearLayout.setLayoutParams(layoutPar);
    }
    private void updateLoadingDialog(String hint) {
        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
            mLoadingDialog.setLoadingMessage(hint);
        }
    }

    /**
     * Safe to call repeatedly. Clearing the field keeps a stale task from being cancelled twice or
     * mistaken for a live one.
     */
    private void removeTimeoutCheckingRunnable() {
        if (runnable != null) {
            BackgroundHandler.removeTask(runnable);
            runnable = null;
        }
    }
    @Override
    protected void onDestroy() {
        printLog("WebView 被销毁，先关闭加载进度框");
        // The order matters. Hiding the dialog avoids a leaked window. Cancelling the timeout and
        // clearing messages stops a late retry or close from reaching the destroyed WebView.
        // Clearing WebViewSpUtils drops retry counts and start times so the next opening starts
        // fresh.
        hideWaitDialog();
        removeTimeoutCheckingRunnable();
        mHandler.removeCallbacksAndMessages(null);
        if (mWebView != null) {
            mWebView.destroy();
        }
        WebViewSpUtils.clearAll(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This forwards results of activities started by the chrome client; whether it consumed
        // one is ignored.
        if (sdkWebChromeClient != null && sdkWebChromeClient.handleActivityResult(requestCode, resultCode, data)) {
        }
    }

    private class LocalWebViewClient extends SdkWebViewClient {
        public LocalWebViewClient(Context context) {
            super(context);
        }
        @Override
        public void onPageStarted(final WebView view, final String url, Bitmap favicon) {
            printLog("myWeb onPageStarted");
            super.onPageStarted(view, url, favicon);
            // Keeps currentUrl on the latest page so MSG_LOAD_URL retries reload it.
            currentUrl = url;
            //移除超时检测Runnable
            removeTimeoutCheckingRunnable();
            //提交定时任务
            runnable = new Runnable() {
                @Override
                public void run() {
                    printLog("myWeb timeout..");
                    // On expiry the timeout is reported as ERROR_TIMEOUT for the URL that started,
                    // which feeds the retry logic below.
                    onReceivedError(view, ERROR_TIMEOUT, ResourceUtils.getStringByName("rastar_sdk_load_error_tips", ServiceCenterActivity.this), url);

                }
            };
            BackgroundHandler.postDelayed(runnable, LOAD_TIMEOUT);
            // This start time is what isWithinLoadTime later compares against LOAD_TIMEOUT.
            WebViewSpUtils.setTime(ServiceCenterActivity.this,url,System.currentTimeMillis());
            showWaitDialog();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            printLog("myWeb onPageFinished");
            super.onPageFinished(view, url);
            //移除超时检测Runnable
            removeTimeoutCheckingRunnable();
            // If the page finished within LOAD_TIMEOUT of its recorded start, its count is set to
            // 1.
            if (WebViewSpUtils.isWithinLoadTime(ServiceCenterActivity.this,url,LOAD_TIMEOUT)) {
                printLog("当前页面:超时前加载完成");
                WebViewSpUtils.setCount(ServiceCenterActivity.this,url,1);
            } else {
                printLog("当前页面:超时后加载完成");
            }
            hideWaitDialog();
            mWebView.setVisibility(View.VISIBLE);
        }

        //网页出错时调用
        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            printLog("myWeb onReceivedError");
            removeTimeoutCheckingRunnable();
            if (ERROR_TIMEOUT == errorCode) {
                // For a URL with count 1, the first timeout stores 2 and reloads after 500 ms. A
                // URL already at 3 gets the error toast instead. Any other error code shows the
                // toast at once.
                int count = WebViewSpUtils.getCount(ServiceCenterActivity.this,failingUrl);
                if (count < RETRY_LOAD_COUNTS) {
                    printLog("超时处理，准备加载第"+ (count + 1) + "次");
                    count++;
                    WebViewSpUtils.setCount(ServiceCenterActivity.this,failingUrl,count);
                    mHandler.sendEmptyMessageDelayed(MSG_LOAD_URL,500);
                } else {
                    mHandler.sendEmptyMessageDelayed(MSG_SHOW_ERROR_TIPS, 200);
                }
            } else {
                mHandler.sendEmptyMessageDelayed(MSG_SHOW_ERROR_TIPS, 200);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // This adds nothing and defers entirely to SdkWebViewClient.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    private void printLog(String msg) {
        // Logs at error level with the TAG prefix.
        LogUtils.e(TAG + msg);
    }

    private class WebViewDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            // Each download gets a new DownloadHelper and passes only the URL; user agent, MIME
            // type and length are ignored.
            DownloadHelper downloadHelper = new DownloadHelper();
            downloadHelper.download(ServiceCenterActivity.this, url);
        }
    }
}
