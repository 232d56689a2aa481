/*
 * Checked error for a failed network send, mapped to code 404 by the post tasks.
 */
package com.wa.sdk.wa.track.error;

public final class NetworkException extends Exception {
    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
