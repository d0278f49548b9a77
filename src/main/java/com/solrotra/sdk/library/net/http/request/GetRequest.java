/*
 * GET request that adds each param to the url's query string.
 */
package com.solrotra.sdk.library.net.http.request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * GET 请求，参数放在 query 中
 */
public class GetRequest extends BaseRequest {

    public GetRequest(OkHttpClient client) {
        super(client);
    }

    @Override
    protected Request.Builder newRequestBuilder() {
        // HttpUrl.get throws IllegalArgumentException for a string that is not a valid http or
        // https URL, such as one without a scheme, and that exception comes out of execute.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Names and values are percent-encoded, and query parameters already in url are
                // kept; a?x=1 with params {y: 2} becomes a?x=1&y=2.
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return new Request.Builder().url(urlBuilder.build());
    }
}
