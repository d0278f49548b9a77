/*
 * Gson target that holds the token returned by online data initialization.
 */
package com.solrotra.sdk.oversea.na.module.collect.entity;

/**
 * 在线数据初始化返回
 */
public class OnlineInitData {

    private String token;

    public String getToken() {
        return token;
    }
}
