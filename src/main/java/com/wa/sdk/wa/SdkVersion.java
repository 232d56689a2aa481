package com.wa.sdk.wa;

/**
 * Version of the WINGA platform SDK. WASdkCore.initialize assigns it again; the default is the
 * same value, so signs and track events built before initialize match the later ones.
 */
public class SdkVersion {

    /**
     * Not final, so that WASdkCore.initialize can reassign it at run time.
     */
    public static String VERSION = "3.8.5_WINGA3.8.5";

    private SdkVersion() {
    }
}
