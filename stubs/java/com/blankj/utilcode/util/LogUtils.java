package com.blankj.utilcode.util;

import android.util.Log;

/**
 * Stand-in for AndroidUtilCode's LogUtils (com.blankj.utilcode.util), whose only served version
 * is built on AndroidX and clashes with the support library: logs its arguments at info level.
 */
public final class LogUtils {
    private LogUtils() {}

    public static void iTag(String tag, Object... contents) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < contents.length; i++) {
            Object o = contents[i];
            String text = o instanceof Throwable ? Log.getStackTraceString((Throwable) o) : String.valueOf(o);
            if (contents.length > 1) {
                sb.append("args[").append(i).append("] = ");
            }
            sb.append(text).append(i < contents.length - 1 ? "\n" : "");
        }
        Log.i(tag, sb.toString());
    }
}
