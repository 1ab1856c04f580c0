package model;

import java.io.File;

/**
 * A row of the "all files" browser: a file or folder and whether it is picked.
 */
public class FileItem2 {
    private File file;
    private boolean selected;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
