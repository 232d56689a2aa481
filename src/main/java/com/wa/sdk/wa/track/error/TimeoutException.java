/*
 * Checked error for a timed-out send, mapped to code 408 by the post tasks.
 */
package com.wa.sdk.wa.track.error;

public final class TimeoutException extends Exception {
    public TimeoutException(String message, Throwable cause) {
        super(message, cause);
    }
}
