/*
 * Checked exception for payment errors, with an optional message.
 */
package com.wa.sdk.gg.pay.billing;

public class PayException extends Exception {
    public PayException() {
    }

    public PayException(String message) {
        super(message);
    }
}
