/*
 * Static helpers that pass every message to android.util.Log under one fixed tag, apart from
 * log(tag, msg), which uses the tag given; each level has several names that do the same.
 */
package app.util;

import android.util.Log;

/**
 * The app's one logger (also known to a few files as AppLog): static wrappers around android.util.Log.
 */
public class LogUtils {
    private static final String TAG = "HaoYaoOA";

    public static void log(String msg) {
        // String.valueOf makes a null message print as the text "null".
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * The JSON text is printed as given, at debug level, with no formatting.
     */
    public static void logJson(String json) {
        Log.d(TAG, String.valueOf(json));
    }
}
