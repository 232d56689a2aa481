package com.wa.sdk.gg;

/**
 * Version of the Google module; WAGGCore.initialize sets it again on start.
 */
public class GGVersion {

    /** Google模块版本号 */
    public static String version = "3.8.4_GOOGLE3.8.4";

}
