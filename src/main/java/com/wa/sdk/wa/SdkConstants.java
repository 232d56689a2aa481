package com.wa.sdk.wa;

/**
 * Constants shared inside the WINGA platform SDK.
 */
public class SdkConstants {

    /**
     * Log tag. WASdkCore.initialize rebuilds it from the version; the default lets code log before
     * initialize, e.g. CrashHandler and the TrackManager constructor.
     */
    public static String TAG = "WASDK_" + SdkVersion.VERSION;

    /** Binds a third-party account to the logged-in user; appended to the SDK request base url. */
    public static final String BIND_ACCOUNT_PATH = "/v3/bind_account.do";

    /**
     * Holds only constants, and the private constructor prevents instances.
     */
    private SdkConstants() {
    }
}
