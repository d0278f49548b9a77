/*
 * Hosts an SdkWebview in the float window; it loads the url given in the arguments and exposes a
 * JavaScript bridge under the name webUtils. onCreate registers a callback for the PICK_FILE
 * request code with RSCallbackManager, which forwards activity results to the chrome client, and
 * onDestroy registers null under the same code. The chrome client reports page progress through
 * loadListener, which shows and hides the progress bar. Because the chrome client is created only
 * in initWebView, a file-pick result that arrives before the view exists is acknowledged but not
 * forwarded.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.bind;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManagerImpl;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebChromeClient;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebViewClient;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebview;
import com.solrotra.sdk.oversea.na.framework.webwrapper.WebCallback;

public class WebFragment extends BaseFragment {

    /**
     * 请求码
     */
    private static final int requestCode = RSCallbackManagerImpl.RequestCodeOffset.PICK_FILE.toRequestCode();

    /**
     * WebView
     */
    private SdkWebview webView;

    /**
     * 加载框
     */
    private ProgressBar progressBar;

    /**
     * WebChromeClient
     */
    private SdkWebChromeClient webChromeClient;

    /**
     * 回调
     */
    private WebCallback loadListener = new WebCallback() {

        @Override
        public void loadStart(String url) {
        }

        @Override
        public void shouldOverrideUrlLoading(String url) {
        }

        @Override
        public void loadFinish(String url) {
        }

        // Shows the bar only on an exact 0 and hides it only on an exact 100; values in between
        // leave its visibility unchanged. progressBar stays null until initViews runs, hence the
        // check.
        @Override
        public void loading(int progress) {
            if (progressBar != null) {
                if (progress == 0) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

        }

        @Override
        public void loadError(String url, String description) {
        }
    };

    public static WebFragment newInstance(Bundle bundle) {
        WebFragment fragment = new WebFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning true reports the result as handled even when webChromeClient is still null and
        // nothing was forwarded.
        RSCallbackManager.getInstance().registerCallbackImpl(requestCode, new RSCallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if(webChromeClient != null){
                    webChromeClient.handleActivityResult(requestCode,resultCode,data);
                }
                return true;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with onCreate: the same request code is registered with null once the fragment is
        // destroyed.
        RSCallbackManager.getInstance().registerCallbackImpl(requestCode, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtils.getLayoutID("rastar_sdk_float_fragment_web", getActivity()), container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        webView = (SdkWebview) view.findViewById(ResourcesUtils.getID("rs_fw_wv_fragment_web", getActivity()));
        progressBar = (ProgressBar) view.findViewById(ResourcesUtils.getID("rs_fw_pb_fragment_progress", getActivity()));
        initWebView();
        // The page address comes from the "url" argument. A missing bundle, a missing key or an
        // empty string all load nothing.
        Bundle bundle = getArguments();

        if (bundle != null) {
            String url = bundle.getString("url", "");
            if (!TextUtils.isEmpty(url)) {
                LogUtils.d(String.format("Loading url: %s", url));
                webView.loadUrl(url);
            }
        }
    }

    @SuppressLint("AddJavascriptInterface")
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webView.setWebViewClient(new SdkWebViewClient(getActivity()));
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        webView.setEnableHardwareAccelerated(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.setWebChromeClient(webChromeClient);
        webView.setEnableHardwareAccelerated(false);
        webChromeClient = new SdkWebChromeClient(getActivity(), loadListener);
        webView.setWebViewClient(new SdkWebViewClient(getActivity()));
        webView.setWebChromeClient(webChromeClient);


        // The fixed suffix is appended to the WebView's default user agent rather than replacing
        // it, so pages still see the default string followed by the suffix.
        String oldUA = webView.getSettings().getUserAgentString();
        String newUa = oldUA + "/RaStar/OverSea/Android";
        webView.getSettings().setUserAgentString(newUa);

        // Pages call the bridge methods as webUtils.enRefresh() and so on. The bridge is built
        // from the hosting activity and this webView, so it needs webView to be found first.
        webView.addJavascriptInterface(new FloatWebJsBridge(getActivity()), "webUtils");
        // Color 0 is ARGB with zero alpha, which is fully transparent, so the layout behind the
        // WebView shows through.
        webView.setBackgroundColor(0); // 设置背景色
    }

    /**
     * An inner class, so its constructor can hand the enclosing fragment's webView to the base
     * bridge. The context passed in must be an Activity, or the cast fails.
     */
    class FloatWebJsBridge extends com.solrotra.sdk.oversea.na.framework.webwrapper.WebJsBridge {

        public FloatWebJsBridge(Context context) {
            super((Activity) context,webView);
        }

        @JavascriptInterface
        public void enRefresh() {
            LogUtils.d("FlowatRestarWebView: enRefresh");
        }

        /**
         * Runs the base close behavior first and then logs the call.
         */
        @Override
        @JavascriptInterface
        public void enClose() {
            super.enClose();
            LogUtils.d("wap 调用enClose");
        }
    }

}
