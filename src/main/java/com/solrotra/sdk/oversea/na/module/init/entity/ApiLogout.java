/*
 * Read-only pair: the exit dialog's image URL and the URL a tap opens.
 */
package com.solrotra.sdk.oversea.na.module.init.entity;

/**
 * 退出弹框：图片地址和点击跳转地址
 */
public class ApiLogout {

    private String dialog_url;
    private String target_url;

    public String getDialog_url() {
        return dialog_url;
    }

    public String getTarget_url() {
        return target_url;
    }
}
