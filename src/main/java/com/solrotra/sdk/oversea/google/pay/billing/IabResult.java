/*
 * Immutable pair of a response code and message; success means code 0, so any service error or
 * negative helper code counts as failure, and toString shows both.
 */
package com.solrotra.sdk.oversea.google.pay.billing;

/**
 * google in-app billing 操作结果.
 */
public class IabResult {

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
