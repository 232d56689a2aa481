package com.wa.sdk.wa.track.error;

/**
 * Base of the unchecked track errors, e.g. ValidationException thrown while an Event is checked.
 */
public class TrackRuntimeException extends RuntimeException {

    /**
     * Unchecked, so callers need not declare or catch it.
     */
    public TrackRuntimeException(String message) {
        super(message);
    }
}
