package app.filepicker;

import com.seltarel.oa.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.FileIcon;
import model.FileItem;

/**
 * The file picker's state, shared by its screens: the files picked so far, how many may be
 * picked, and the kinds of document it offers.
 */
public class FileSelection {
    private static final FileSelection INSTANCE = new FileSelection();

    public ArrayList<FileItem> files = new ArrayList<>();
    public int maxCount = 9;

    public static FileSelection getInstance() {
        return INSTANCE;
    }

    public List<FileIcon> getFileTypes() {
        return Arrays.asList(
                new FileIcon("PDF", R.mipmap.file_picker_pdf, "pdf"),
                new FileIcon("DOC", R.mipmap.file_picker_word, "doc", "docx", "dot", "dotx"),
                new FileIcon("PPT", R.mipmap.file_picker_ppt, "ppt", "pptx", "pps", "ppsx", "potx"),
                new FileIcon("XLS", R.mipmap.file_picker_excle, "xls", "xlsx", "xlt", "xltx"),
                new FileIcon("TXT", R.mipmap.file_picker_txt, "txt"));
    }
}
