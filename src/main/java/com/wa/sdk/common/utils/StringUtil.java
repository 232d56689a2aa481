/*
 * A null-safe emptiness check, under which a string of spaces counts as non-empty.
 */
package com.wa.sdk.common.utils;

public final class StringUtil {

    private StringUtil() {
    }

    /**
     * True for null and "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
