/*
 * Receives WebView load events: start, progress, finish, error and URL loading overrides.
 */
package com.solrotra.sdk.oversea.na.framework.webwrapper;

/**
 * WebView 加载过程回调
 */
public interface WebCallback {

    void loadStart(String url);

    void loading(int progress);

    void loadFinish(String url);

    void loadError(String url, String description);

    void shouldOverrideUrlLoading(String url);
}
