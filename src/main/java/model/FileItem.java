/*
 * Holds one document's display and selection state for picking and sending; list code sets the
 * mime type, size, time and icon after construction, and identity rests on the path alone, so sets
 * and lists match an item however it was built.
 */
package model;

import java.io.File;

/**
 * A document picked (or offered) to send or attach; two items are the same file when their paths
 * are equal.
 */
public class FileItem {
    private int id;
    private String name;
    private String path;
    private String mimeType;
    private String size;
    private String modifiedTime;
    private boolean selected;
    private FileIcon icon;

    public FileItem(int id, String name, String path) {
        this.id = id;
        this.name = name;
        this.path = path;
    }

    public FileItem(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    /**
     * Builds a new File from the path on each call, or null when no path was given.
     */
    public File getFile() {
        return path == null ? null : new File(path);
    }

    /**
     * Stores only the absolute path; the name and other fields keep their old values.
     */
    public void setFile(File file) {
        path = file.getAbsolutePath();
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /** The size in bytes, as text. */
    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    /** The line under the name: when the file was last changed. */
    public String getDetail() {
        // Yields "" rather than null when no time was set.
        return modifiedTime == null ? "" : modifiedTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public FileIcon getFileType() {
        return icon;
    }

    public void setIcon(FileIcon icon) {
        this.icon = icon;
    }

    @Override
    public boolean equals(Object o) {
        // An item without a path equals no item; otherwise paths are compared, ignoring id, name,
        // icon and selection.
        return o instanceof FileItem && path != null && path.equals(((FileItem) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
