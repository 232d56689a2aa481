package com.wa.sdk.gg;

/**
 * Constants of the Google module.
 */
public class GGConstants {

    /**
     * Log tag of the module. Not final: WAGGCore.initialize sets it to "WASDK_" + GGVersion.version;
     * the default covers classes that build their tag before that runs.
     */
    public static String GoogleLogTags = "WASDK_" + GGVersion.version;

}
