/*
 * Shared state and dispatch for GET and POST requests. The fluent setters record url, tag, headers
 * and params; each subclass turns url and params into a Request.Builder; execute adds the tag and
 * headers, enqueues the call, and delivers the parsed body or the error on the main thread through
 * HttpManager.runOnMain.
 */
package com.solrotra.sdk.library.net.http.request;

import com.solrotra.sdk.library.net.http.HttpManager;
import com.solrotra.sdk.library.net.http.callback.ResultCallback;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * GET / POST 请求的公共部分
 */
public abstract class BaseRequest {

    private final OkHttpClient client;
    protected String url;
    private Object tag;
    /**
     * Each setter replaces the whole map, so a second headers() call discards earlier entries; the
     * maps are read only when execute runs.
     */
    private HashMap<String, String> headers;
    protected HashMap<String, String> params;

    public BaseRequest(OkHttpClient client) {
        this.client = client;
    }

    public BaseRequest url(String url) {
        this.url = url;
        return this;
    }

    public BaseRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public BaseRequest headers(HashMap<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public BaseRequest params(HashMap<String, String> params) {
        this.params = params;
        return this;
    }

    /**
     * 带上地址、参数和请求方式的 Request.Builder
     */
    protected abstract Request.Builder newRequestBuilder();

    /**
     * Every HTTP status, 2xx or not, goes to onResponse with its code; onError gets only transport
     * failures and errors while parsing the body.
     */
    public void execute(final ResultCallback<String> callback) {
        // The tag set here is what HttpManager.cancel compares against.
        Request.Builder builder = newRequestBuilder().tag(tag);
        if (headers != null) {
            // builder.headers replaces all headers set on the builder so far with exactly these
            // entries.
            builder.headers(Headers.of(headers));
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                HttpManager.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                final String body;
                try {
                    // Parsing runs on the OkHttp thread, so the body is read before anything
                    // reaches the main thread.
                    body = callback.getParser().parse(response);
                } catch (IOException e) {
                    // Routing through this Callback's onFailure makes a read error reach
                    // callback.onError the same way a network error does.
                    onFailure(call, e);
                    return;
                } finally {
                    // The response is closed in finally on both paths, so it is released before
                    // the callback is posted.
                    response.close();
                }
                HttpManager.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(code, body);
                    }
                });
            }
        });
    }
}
