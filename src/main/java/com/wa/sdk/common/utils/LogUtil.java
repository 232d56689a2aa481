/*
 * Wraps android.util.Log behind a process-wide debug switch set by setDebugMode, and turns
 * throwables into text for the error log.
 */
package com.wa.sdk.common.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * SDK log output. Error lines are always written; debug, info and warning lines only in debug mode.
 */
public final class LogUtil {

    /**
     * Volatile so that a setDebugMode call on one thread is seen by logging calls on other
     * threads.
     */
    private static volatile boolean debugMode = false;

    private LogUtil() {
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void d(String tag, String msg) {
        if (debugMode) {
            // String.valueOf turns a null msg into "null", so Log never receives null.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (debugMode) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (debugMode) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static String getStackTrace(Throwable throwable) {
        if (throwable == null) {
            // Returning an empty string for null lets callers concatenate the result without a
            // check.
            return "";
        }
        StringWriter writer = new StringWriter();
        // printStackTrace also writes the causes and suppressed exceptions into the text.
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
