package model;

/**
 * A kind of file the picker offers (its name, e.g. "PDF", its icon and its extensions), or the
 * icon given to one file.
 */
public class FileIcon {
    private final String typeName;
    private final int iconRes;
    private final String[] extensions;

    public FileIcon(String typeName, int iconRes, String... extensions) {
        this.typeName = typeName;
        this.iconRes = iconRes;
        this.extensions = extensions;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String[] getExtensions() {
        return extensions;
    }
}
