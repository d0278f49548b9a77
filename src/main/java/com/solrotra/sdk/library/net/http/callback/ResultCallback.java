/*
 * Result callback that holds the StringParser BaseRequest.execute uses to read the body;
 * onResponse gets every status with its parsed body, onError any failure.
 */
package com.solrotra.sdk.library.net.http.callback;

import com.solrotra.sdk.library.net.http.parser.StringParser;

/**
 * 请求结果回调，在主线程调用
 */
public abstract class ResultCallback<T> {

    private final StringParser parser;

    public ResultCallback(StringParser parser) {
        this.parser = parser;
    }

    public StringParser getParser() {
        return parser;
    }

    public abstract void onResponse(int httpStatus, T body);

    public abstract void onError(Throwable throwable);
}
