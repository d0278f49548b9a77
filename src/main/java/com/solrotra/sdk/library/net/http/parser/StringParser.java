/*
 * Reads the whole response body into one String, decoded with the body's charset.
 */
package com.solrotra.sdk.library.net.http.parser;

import java.io.IOException;

import okhttp3.Response;

/**
 * 把响应体读成字符串
 */
public class StringParser {

    public String parse(Response response) throws IOException {
        return response.body().string();
    }
}
