/*
 * Wraps the shared HttpManager in a lazily created singleton. Building that singleton swaps the
 * shared OkHttp client for a copy with 10 s connect and 15 s read/write timeouts. Each request
 * method follows the same path. RequestUtils adds the API type map and builds or signs the
 * parameters, the request is logged, and then an HttpManager builder or a GetRequest/PostRequest
 * is filled in. It is executed with a RequestUtils listener that adapts the response to the
 * caller's callback type. The timeout variants derive a one-off client from the shared one rather
 * than replacing it, and tagged requests can later be handed to cancel.
 */
package com.solrotra.sdk.oversea.na.framework.model.http;

import android.util.Pair;

import com.solrotra.sdk.library.net.http.HttpManager;
import com.solrotra.sdk.library.net.http.request.GetRequest;
import com.solrotra.sdk.library.net.http.request.PostRequest;
import com.solrotra.sdk.oversea.na.framework.model.http.request.RequestUtils;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.DetectCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.DownloadCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.SupportLanguageCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.TranslateResultCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.UploadCallback;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Api 请求链接类
 */
public class ApiHttpClient {


    /**
     * Log prefixes, each ending in " : " so the logged text can follow directly.
     */
    public static final String REQUEST_LOG_TAG = "api_request" + " : ";
    public static final String SIGN_LOG_TAG = "api_sign" + " : ";
    public static final String RESPONSE_LOG_TAG = "api_response" + " : ";


    /**
     * Default timeouts in seconds, applied once to the shared client when the singleton is first
     * built; the per-call timeout methods override them only for their own request.
     */
    private static final int CONNECT_TIMEOUT_SECONDS = 10;
    private static final int READ_TIMEOUT_SECONDS = 15;
    private static final int WRITE_TIMEOUT_SECONDS = 15;


    /**
     * Set once by createInstance and never reset, so the timeout setup in the constructor runs at
     * most once per process through this class.
     */
    private static ApiHttpClient instance;

    private ApiHttpClient() {

        // Starting from the current shared client's builder keeps its other settings
        // (interceptors, pools and so on) and changes only the three timeouts before the result is
        // installed back into HttpManager.
        HttpManager.setOkHttpClient(
                HttpManager.getOkHttpClient().newBuilder()
                        .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                        .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                        .writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                        .build()
        );
    }

    private static ApiHttpClient createInstance() {
        // The null check is repeated inside the lock, so two threads that both saw null in
        // getInstance still construct only one instance.
        synchronized (ApiHttpClient.class) {
            if (instance == null) {
                instance = new ApiHttpClient();
            }
        }

        return instance;
    }

    public static ApiHttpClient getInstance() {

        // Reads the field without locking and only falls through to the synchronized
        // createInstance while it is still null.
        return instance == null ? createInstance() : instance;
    }

    /**
     * 带 tag 的请求
     */
    public void post(final Object requestTag, String url, HashMap<String, String> params, HashMap<String, String> headers, ApiCallback callback) {
        // addApiType and buildParams return the maps used from here on, so the caller's arguments
        // are replaced locally; requestTag.toString() is called for the log, so requestTag must
        // not be null.
        params = RequestUtils.addApiType(params);
        headers = RequestUtils.buildParams(headers);
        RequestUtils.logRequest(url, params, headers, requestTag.toString());
        // The tag set here is the object a later cancel call passes to HttpManager.cancel.
        HttpManager.post().url(url)
                .tag(requestTag)
                .headers(params)
                .params(headers)
                .execute(RequestUtils.apiListener(callback));
    }

    /**
     * Same preparation, logging and listener as post, with the same non-null requestTag
     * requirement.
     */
    public void put(final Object requestTag, String url, HashMap<String, String> params, HashMap<String, String> headers, ApiCallback callback) {
        params = RequestUtils.addApiType(params);
        headers = RequestUtils.buildParams(headers);
        RequestUtils.logRequest(url, params, headers, requestTag.toString());
        HttpManager.post().url(url)
                .tag(requestTag)
                .headers(params)
                .params(headers)
                .execute(RequestUtils.apiListener(callback));
    }

    /**
     * GET 请求
     */
    public void get(final String url, final HashMap<String, String> params, ApiCallback callback) {
        // Headers start from addApiType(null), so they hold only what that helper supplies;
        // parameters are built but not signed, unlike postForm.
        HashMap<String, String> headers = RequestUtils.addApiType(null);
        HashMap<String, String> requestParams = RequestUtils.buildParams(params);
        RequestUtils.logRequest(url, headers, requestParams);
        HttpManager.get().url(url)
                .headers(headers)
                .params(requestParams)
                .execute(RequestUtils.apiListener(callback));
    }

    /**
     * 签名参数的请求
     */
    public void postForm(final String url, final HashMap<String, String> params, ApiCallback callback) {
        HashMap<String, String> headers = RequestUtils.addApiType(null);
        // Parameters are signed before logging, so the log shows the signed set; postRaw logs
        // first instead.
        HashMap<String, String> requestParams = RequestUtils.signParams(params);
        RequestUtils.logRequest(url, headers, requestParams);
        HttpManager.post().url(url)
                .headers(headers)
                .params(requestParams)
                .execute(RequestUtils.apiListener(callback));
    }

    /**
     * 先记录原始参数，再签名后请求
     */
    public void postRaw(final String url, final HashMap<String, String> params, ApiCallback callback) {
        HashMap<String, String> headers = RequestUtils.addApiType(null);
        // Logging before signParams records the caller's map as given, while the map actually sent
        // is the signed one and may carry extra fields.
        RequestUtils.logRequest(url, headers, params);
        HashMap<String, String> requestParams = RequestUtils.signParams(params);
        HttpManager.post().url(url)
                .headers(headers)
                .params(requestParams)
                .execute(RequestUtils.apiListener(callback));
    }

    /**
     * 自定义超时的请求
     */
    public void getWithTimeout(int timeOutSeconds, final String url, final HashMap<String, String> params, ApiCallback callback) {
        HashMap<String, String> headers = RequestUtils.addApiType(null);
        HashMap<String, String> requestParams = RequestUtils.signParams(params);
        RequestUtils.logRequest(url, headers, requestParams);
        // One value drives all three timeouts: timeOutSeconds = 5 gives 5 s for connecting, 5 s
        // per read and 5 s per write, not 5 s for the whole call.
        OkHttpClient.Builder okHttpClientBuilder = HttpManager.getOkHttpClient().newBuilder()
                .connectTimeout(timeOutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeOutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeOutSeconds, TimeUnit.SECONDS);
        // A fresh GetRequest on the one-off client leaves HttpManager's shared client and its
        // 10/15 s defaults unchanged for other requests.
        new GetRequest(okHttpClientBuilder.build())
                .url(url)
                .headers(headers)
                .params(requestParams)
                .execute(RequestUtils.apiListener(callback));
    }

    /**
     * patch请求
     */
    public void patch(final String url, final HashMap<String, String> params, ApiCallback callback) {
        // Parameters are built rather than signed, as in get.
        HashMap<String, String> headers = RequestUtils.addApiType(null);
        HashMap<String, String> requestParams = RequestUtils.buildParams(params);
        RequestUtils.logRequest(url, headers, requestParams);
        HttpManager.post().url(url)
                .headers(headers)
                .params(requestParams)
                .execute(RequestUtils.apiListener(callback));
    }

    /**
     * 请求时抛出的异常交给回调处理
     */
    public void postSafely(final String url, final HashMap<String, String> params, ApiCallback callback) {
        HashMap<String, String> headers = RequestUtils.addApiType(null);
        HashMap<String, String> requestParams = RequestUtils.signParams(params);
        RequestUtils.logRequest(url, headers, requestParams);
        // Only exceptions thrown synchronously while building or starting the request are caught;
        // with a null callback they are dropped without any report.
        try {
            HttpManager.post().url(url)
                    .headers(headers)
                    .params(requestParams)
                    .execute(RequestUtils.apiListener(callback));
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(e);
            }
        }
    }

    /**
     * 自定义超时的请求，参数签名
     */
    public void postWithTimeout(int timeOutSeconds, final String url, final HashMap<String, String> params, ApiCallback callback) {
        HashMap<String, String> headers = RequestUtils.addApiType(null);
        HashMap<String, String> requestParams = RequestUtils.signParams(params);
        RequestUtils.logRequest(url, headers, requestParams);
        // Signs like postForm but sends on a one-off client that uses timeOutSeconds for every
        // phase, as in getWithTimeout.
        OkHttpClient.Builder okHttpClientBuilder = HttpManager.getOkHttpClient().newBuilder()
                .connectTimeout(timeOutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeOutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeOutSeconds, TimeUnit.SECONDS);
        new PostRequest(okHttpClientBuilder.build())
                .url(url)
                .headers(headers)
                .params(requestParams)
                .execute(RequestUtils.apiListener(callback));
    }

    /**
     * 自定义超时的请求
     */
    public void putWithTimeout(int timeOutSeconds, final String url, final HashMap<String, String> params, ApiCallback callback) {
        HashMap<String, String> headers = RequestUtils.addApiType(null);
        // Unlike postWithTimeout, parameters here are built rather than signed.
        HashMap<String, String> requestParams = RequestUtils.buildParams(params);
        RequestUtils.logRequest(url, headers, requestParams);
        OkHttpClient.Builder okHttpClientBuilder = HttpManager.getOkHttpClient().newBuilder()
                .connectTimeout(timeOutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeOutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeOutSeconds, TimeUnit.SECONDS);
        new PostRequest(okHttpClientBuilder.build())
                .url(url)
                .headers(headers)
                .params(requestParams)
                .execute(RequestUtils.apiListener(callback));
    }

    /**
     * 翻译请求
     */
    public void translate(final String url, final HashMap<String, String> params, TranslateResultCallback callback) {
        HashMap<String, String> headers = RequestUtils.addApiType(null);
        HashMap<String, String> requestParams = RequestUtils.buildParams(params);
        RequestUtils.logRequest(url, headers, requestParams);
        // Same header and parameter handling as get, but sent as a POST; translateListener
        // converts the response for a TranslateResultCallback instead of the generic ApiCallback.
        HttpManager.post()
                .url(url)
                .headers(headers)
                .params(requestParams)
                .execute(RequestUtils.translateListener(callback));
    }

    /**
     * 检测语言
     */
    public void detectLanguage(final String url, final HashMap<String, String> params, DetectCallback callback) {
        HashMap<String, String> headers = RequestUtils.addApiType(null);
        HashMap<String, String> requestParams = RequestUtils.buildParams(params);
        RequestUtils.logRequest(url, headers, requestParams);
        // detectListener adapts the response for a DetectCallback; otherwise identical to
        // translate.
        HttpManager.post()
                .url(url)
                .headers(headers)
                .params(requestParams)
                .execute(RequestUtils.detectListener(callback));
    }

    /**
     * 获取支持的语言
     */
    public void getSupportedLanguages(final String url, final HashMap<String, String> params, SupportLanguageCallback callback) {
        HashMap<String, String> headers = RequestUtils.addApiType(null);
        HashMap<String, String> requestParams = RequestUtils.buildParams(params);
        RequestUtils.logRequest(url, headers, requestParams);
        // Sent as a GET, with supportLanguageListener feeding a SupportLanguageCallback.
        HttpManager.get()
                .url(url)
                .headers(headers)
                .params(requestParams)
                .execute(RequestUtils.supportLanguageListener(callback));
    }

    /**
     * 单文件上传
     */
    public void upload(Object tag, final String url, HashMap<String, String> params, HashMap<String, String> headers, Pair<String, File> file, UploadCallback callback) {
        params = RequestUtils.addApiType(params);
        headers = RequestUtils.buildParams(headers);
        // file.first is used as the log label, so both file and its first element must be
        // non-null.
        RequestUtils.logRequest(url, params, headers, file.first.toString());
        // timeout(20) is the upload builder's own setting rather than the shared client defaults;
        // the file pair is attached alongside the ordinary fields.
        HttpManager.upload()
                .url(url)
                .tag(tag)
                .file(file)
                .headers(params)
                .params(headers)
                .timeout(20)
                .execute(RequestUtils.uploadListener(callback));

    }

    /**
     * 下载文件
     */
    public void download(final String url, final String savePath, final String fileName, DownloadCallback callback) {
        // No headers or parameters are built; savePath and fileName go to the log and to
        // downloadListener, which HttpManager.download receives along with the bare url.
        RequestUtils.logRequest(url, null, null, savePath, fileName);
        HttpManager.download(
                url,
                RequestUtils.downloadListener(
                        savePath,
                        fileName,
                        callback
                )
        );
    }

    /**
     * 取消网络请求
     */
    public void cancel(String tag) {
        // A null tag is ignored, so calling cancel with null is a no-op instead of reaching
        // HttpManager.
        if (tag != null) {
            HttpManager.cancel(tag);
        }
    }

}
