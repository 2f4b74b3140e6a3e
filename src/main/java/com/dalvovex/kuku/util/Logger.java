/*
 * Thin wrappers over android.util.Log that print only when the app is debuggable; debug-level
 * output also requires Log.isLoggable for the tag.
 */
package com.dalvovex.kuku.util;

import android.util.Log;

public class Logger {
    private static boolean logEnabled = true;
    /**
     * Read once at class load, so it reflects the flag at the first use of Logger.
     */
    private static boolean debugEnabled = DebugUtil.isDebuggable();

    public static void logDebug(String tag, String msg) {
        if (debugEnabled && Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, formatMessage(msg));
        }
    }

    public static void logError(String msg) {
        if (debugEnabled) {
            // Always logged under the fixed tag TAG.
            Log.e("TAG", formatMessage(msg));
        }
    }

    public static void logErrorTagged(String tag, String msg) {
        if (debugEnabled) {
            Log.e(tag, formatMessage(msg));
        }
    }

    public static void logInfo(String tag, String msg) {
        if (debugEnabled) {
            Log.i(tag, formatMessage(msg));
        }
    }
    public static void logWarn(String tag, String msg) {
        if (debugEnabled) {
            Log.w(tag, formatMessage(msg));
        }
    }
    public static void logVerbose(String tag, String msg) {
        if (debugEnabled) {
            Log.v(tag, formatMessage(msg));
        }
    }

    private static String formatMessage(String msg) {
        // Concatenation turns a null message into the text null rather than passing null to Log.
        return "" + msg;
    }

}
