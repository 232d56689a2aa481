/*
 * Holds the interface SDK version string that WAConstants.TAG appends.
 */
package com.wa.sdk;

public class WASdkInterfaceVersion {

    /** 接口SDK版本号 */
    public static final String BUILD = "3.8.5";
    private WASdkInterfaceVersion() {
    }

}
