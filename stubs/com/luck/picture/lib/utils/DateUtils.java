// Stand-in for PictureSelector (io.github.lucksiege:pictureselector v3), written from the app's callers:
// the duration label of a video or audio item.
package com.luck.picture.lib.utils;

import java.util.Locale;

public final class DateUtils {

    /** "mm:ss", or "hh:mm:ss" from an hour on, for a duration in milliseconds. */
    public static String formatDurationTime(long duration) {
        long seconds = duration / 1000;
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.getDefault(), "%02d:%02d:%02d", h, m, s)
                : String.format(Locale.getDefault(), "%02d:%02d", m, s);
    }
}
