/*
 * Holds one status number with a getter; no constructor or setter assigns it, so a plain new
 * instance reports 0.
 */
package com.solrotra.sdk.oversea.google.pay.entity;

/**
 * 发货通知返回的 data.
 */
public class ReceiptResponse {

    private int status;

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "ReceiptResponse{status=" + status + "}";
    }
}
