/*
 * Checks two jobs of DocumentScanner: turning one file on disk into a FileItem list for the file
 * picker, and ordering merged items by modified time. The first test writes a real file into a
 * JUnit temporary folder and reads back its path, its byte size as text and its icon. The second
 * sorts hand-built items with the public comparator, putting the later time first and items
 * without a time last.
 */
package app.filepicker;

import static org.junit.Assert.assertEquals;

import com.seltarel.oa.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import model.FileItem;

@RunWith(RobolectricTestRunner.class)
public class DocumentScannerTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void aCopiedFileBecomesAnItemOfItsFolder() throws Exception {
        File pdf = dir.newFile("合同.PDF");
        // Writing 1234 zero bytes gives a known length, which the item reports as the string
        // "1234"; the upper-case extension still maps to the PDF icon.
        Files.write(pdf.toPath(), new byte[1234]);
        List<FileItem> items = DocumentScanner.getInstance().scanFile(pdf, dir.getRoot().getAbsolutePath());
        assertEquals(1, items.size());
        assertEquals(pdf.getAbsolutePath(), items.get(0).getPath());
        assertEquals("1234", items.get(0).getSize());
        assertEquals(R.mipmap.file_picker_pdf, items.get(0).getFileType().getIconRes());
        // Scanning the folder itself, with its own path as the root, yields no items.
        assertEquals(0, DocumentScanner.getInstance().scanFile(dir.getRoot(), dir.getRoot().getPath()).size());
    }

    @Test
    public void mergedDocumentsGoNewestFirstWithUntimedOnesLast() {
        FileItem older = new FileItem("a.pdf", "/a.pdf");
        older.setModifiedTime("2024-01-01 10:00");
        FileItem untimed = new FileItem("b.pdf", "/b.pdf");
        FileItem newer = new FileItem("c.pdf", "/c.pdf");
        newer.setModifiedTime("2024-02-01 10:00");
        List<FileItem> items = new ArrayList<>(Arrays.asList(older, untimed, newer));
        Collections.sort(items, new DocumentScanner.ModifiedTimeComparator());
        assertEquals(Arrays.asList(newer, older, untimed), items);
    }
}
