package filesize;

import java.util.Locale;

/** File sizes as text for the file picker. */
public final class FileSizeUtils {

    private FileSizeUtils() {
    }

    /** 512 → "512B", 2048 → "2.00KB", 3145728 → "3.00MB", and so on up to GB. */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.getDefault(), "%.2f%s", value, units[unit]);
    }
}
