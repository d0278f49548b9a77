/*
 * Immutable wrapper for a server reply split into a numeric code, a message and the payload kept
 * as a raw string. Callers parse data themselves, guided by the code.
 */
package com.solrotra.sdk.oversea.na.framework.model.http.entity;

/**
 * 服务器返回的 {"code", "msg", "data"}
 */
public class ResponseData {

    private final int code;
    private final String msg;
    private final String data;

    public ResponseData(int code, String msg, String data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ResponseData{code=" + code + ", msg='" + msg + "', data='" + data + "'}";
    }
}
