/*
 * Checked exception that carries a BillingResult. The constructors that take a status and message
 * build that result, and the exception message is taken from the result's message.
 */
package com.wa.sdk.gg.pay.billing;

public class BillingException extends Exception {
    BillingResult error;

    public BillingException(BillingResult error) {
        this(error, (Exception) null);
    }

    public BillingException(int status, String msg) {
        this(new BillingResult(status, msg));
    }

    public BillingException(BillingResult error, Exception e) {
        super(error.getMessage(), e);
        this.error = error;
    }

    public BillingException(int status, String msg, Exception e) {
        this(new BillingResult(status, msg), e);
    }

    public BillingResult getError() {
        return this.error;
    }
}
