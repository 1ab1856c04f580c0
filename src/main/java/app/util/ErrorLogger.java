package app.util;

import android.content.Context;

import java.util.Objects;

public class ErrorLogger {
    public static void logException(Context context, String message, Exception ex) {
        if(null != ex) {
            // Throws NullPointerException when the exception has no message; a null exception is
            // ignored.
            Objects.requireNonNull(ex.getMessage());
            StackTraceElement[] elements = ex.getStackTrace();
            for(var e : elements) {
                if(null != e) {
                    e.toString();
                }
            }
        }
    }
}
