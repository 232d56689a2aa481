/*
 * Returns a new Gson with default settings on every call, so callers never share an instance.
 */
package com.wa.sdk.common.utils;

import com.google.gson.Gson;

public final class JsonUtil {

    private JsonUtil() {
    }

    public static Gson createGson() {
        return new Gson();
    }
}
