/*
 * Writes an exception's message and then each non-null stack frame to the error log, one
 * LogUtils.e call per line; the context argument is not used.
 */
package app.util;

import android.content.Context;

public class ErrorLogger {
    public static void logException(Context context, String message, Exception ex) {
        if(null != ex) {
            // A null exception is ignored.
            LogUtils.e(message + ": " + ex.getMessage());
            StackTraceElement[] elements = ex.getStackTrace();
            for(var e : elements) {
                if(null != e) {
                    LogUtils.e(e.toString());
                }
            }
        }
    }
}
