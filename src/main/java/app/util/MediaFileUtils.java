package app.util;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Stack;

/**
 * Folder listing and file labels for the file picker's "all files" tab.
 */
public class MediaFileUtils {

    /** The files of a folder, folders first, then by name; hidden files left out when asked. */
    public static File[] listFiles(String path, boolean skipHidden) {
        File[] files = new File(path).listFiles(f -> !skipHidden || !f.getName().startsWith("."));
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory()
                ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
        return files;
    }

    /** The path of the folder opened last: the root followed by each "/name" pushed on the stack. */
    public static String buildPath(Stack<String> pathStack) {
        StringBuilder path = new StringBuilder();
        for (String part : pathStack) {
            path.append(part);
        }
        return path.toString();
    }

    public static String formatLastModified(File file) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(file.lastModified()));
    }

    public static String formatFileSize(File file) {
        long size = file.length();
        DecimalFormat df = new DecimalFormat("#.##");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
