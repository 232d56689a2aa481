package com.wa.sdk.wa.common;

/**
 * Holds no state; instances exist only to be passed to callbacks such as CpsDownloadCallback.
 */
public final class CommonFactory {
    private CommonFactory() {

    }

    public static CommonFactory create() {
        return new CommonFactory();
    }


}
