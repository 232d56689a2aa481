/*
 * Thrown by Event's validation when the event name or app id is empty.
 */
package com.wa.sdk.wa.track.error;

public final class ValidationException extends TrackRuntimeException {
    public ValidationException(String message) {
        super(message);
    }
}
