package filesize;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

import model.FileIcon;

/**
 * File sizes as text, and the kind of file a path is among the picker's kinds.
 */
public class FileSizeUtils {

    public static String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /** The kind whose extensions the path ends with, or null when the picker takes no such file. */
    public static FileIcon getFileIcon(List<FileIcon> fileTypes, String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        for (FileIcon type : fileTypes) {
            for (String extension : type.getExtensions()) {
                if (lower.endsWith("." + extension)) {
                    return type;
                }
            }
        }
        return null;
    }
}
