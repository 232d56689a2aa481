package com.wa.sdk.wa;

/**
 * Internal log tag of the WINGA platform SDK; not the public com.wa.sdk.WAConstants.
 */
public class WAConstants {

    /**
     * Built once, when the class loads, from the VERSION value at that moment. A later
     * reassignment of VERSION does not change it.
     */
    public static final String TAG = "WASDK_" + SdkVersion.VERSION;

    private WAConstants() {
    }
}
