/*
 * POST request that sends the params as a URL-encoded form body.
 */
package com.solrotra.sdk.library.net.http.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * POST 请求，参数以 application/x-www-form-urlencoded 表单发送
 */
public class PostRequest extends BaseRequest {

    public PostRequest(OkHttpClient client) {
        super(client);
    }

    @Override
    protected Request.Builder newRequestBuilder() {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // FormBody.Builder.add encodes each name and value; with no params the body is an
                // empty form but the method is still POST.
                form.add(entry.getKey(), entry.getValue());
            }
        }
        // url(String) throws IllegalArgumentException for an invalid URL, so a bad url fails
        // inside execute before anything is sent.
        return new Request.Builder().url(url).post(form.build());
    }
}
