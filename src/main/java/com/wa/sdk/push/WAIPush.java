package com.wa.sdk.push;

/**
 * Internal push module interface.
 */
public abstract class WAIPush {

    /**
     * The Firebase Cloud Messaging token of this device, or null when there is none yet.
     */
    public abstract String getFireabseDeviceToken();
}
