/*
 * WebView subclass that turns on JavaScript in both constructors and lets callers switch the view
 * between a hardware layer and a software layer.
 */
package com.solrotra.sdk.oversea.na.framework.webwrapper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

/**
 * SDK 的 WebView，开启 JavaScript
 */
public class SdkWebview extends WebView {

    public SdkWebview(Context context) {
        super(context);
        init();
    }

    public SdkWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        getSettings().setJavaScriptEnabled(true);
    }

    public void setEnableHardwareAccelerated(boolean enable) {
        // Passing null keeps the default layer paint. false selects a software layer for this view
        // only.
        setLayerType(enable ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, null);
    }
}
