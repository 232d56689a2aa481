package com.wa.sdk.gg.pay.billing;

/**
 * Result of a billing operation: the Play billing response code (0 is OK) or one of
 * BillingHelper's own negative codes (for example -1005, user cancelled), with a message.
 */
public class BillingResult {
    private final int response;
    private final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Only 0 counts as success; every other code, positive or negative, is a failure.
     */
    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        // Message first and code second, for logs.
        return "BillingResult: " + message + " (response: " + response + ")";
    }
}
