/*
 * Robolectric tests of the file picker's two tabs, run on real files made under the emulated
 * external storage directory. FileSelection is a process-wide singleton that the activity reads
 * and writes, so each test empties it and sets its limit to 9 before building the activity.
 * openAllFiles does that, switches to tab 1 and lays out its list so that rows exist to be
 * clicked. A folder tap only takes effect once the main looper is idled. The last test feeds the
 * common-files tab from a stub MediaStore provider and runs the Rx IO scheduler inline.
 */
package com.seltarel.oa.ui.filepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltarel.oa.R;
import com.seltarel.oa.ui.filepicker.adapter.CommonFileAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;

import app.filepicker.FileSelection;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import model.FileItem;

/** The all-files tab lists a folder's files; a tap selects one into the shared selection. */
@RunWith(RobolectricTestRunner.class)
public class FilePickerActivityTest {

    @Test
    public void listsFolderAndSelectsFile() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "docs");
        // mkdirs returns false if the folder already exists, so this assertion also checks that
        // the test starts from empty storage.
        assertTrue(dir.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(dir, "plan.pdf"))) {
            // Only the file's presence and size matter here; the bytes are all zero.
            out.write(new byte[2048]);
        }
        FilePickerActivity activity = openAllFiles();
        RecyclerView list = activity.findViewById(R.id.rl_all_file);
        list.findViewHolderForAdapterPosition(0).itemView.performClick(); // the "docs" folder
        // Opening a folder posts work to the main looper, so without idling the path label and the
        // list would still show the root.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dir.getPath(), ((TextView) activity.findViewById(R.id.tv_back)).getText().toString());
        assertEquals(1, list.getAdapter().getItemCount());
        // The adapter now holds the folder's contents, so the list must be laid out again before
        // the new row has a view holder to click.
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("plan.pdf", FileSelection.getInstance().files.get(0).getName());
        // The label reads count/limit, here 1 pick out of the maxCount of 9 set in openAllFiles.
        assertEquals("确定(1/9)", ((TextView) activity.findViewById(R.id.tv_confirm)).getText().toString());
    }

    /** The picker with an empty selection of at most 9, on its all-files tab, laid out. */
    private static FilePickerActivity openAllFiles() {
        // The singleton outlives each activity and test, so earlier picks would otherwise be
        // counted here.
        FileSelection.getInstance().files.clear();
        FileSelection.getInstance().maxCount = 9;
        FilePickerActivity activity = Robolectric.buildActivity(FilePickerActivity.class).setup().get();
        activity.showTab(1);
        RecyclerView list = activity.findViewById(R.id.rl_all_file);
        // measure(0, 0) passes UNSPECIFIED specs, and the fixed 1000×2000 layout then gives the
        // RecyclerView room to bind its first rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return activity;
    }

    /** Files of the same name in two folders are both picked; picking the second keeps the first. */
    @Test
    public void sameNamedFilesInTwoFoldersAreBothPicked() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File dir = new File(root, "docs");
        assertTrue(dir.mkdirs());
        assertTrue(new File(root, "plan.pdf").createNewFile());
        assertTrue(new File(dir, "plan.pdf").createNewFile());
        FilePickerActivity activity = openAllFiles();
        RecyclerView list = activity.findViewById(R.id.rl_all_file);
        list.findViewHolderForAdapterPosition(1).itemView.performClick(); // plan.pdf beside "docs"
        // The click changed the list, so it is measured and laid out again before the next holder
        // lookup, which could otherwise return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick(); // the "docs" folder
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick(); // docs/plan.pdf
        // Two entries show that picking docs/plan.pdf did not replace the root's plan.pdf, even
        // though both have the same name.
        assertEquals(2, FileSelection.getInstance().files.size());
        assertEquals("确定(2/9)", ((TextView) activity.findViewById(R.id.tv_confirm)).getText().toString());
    }

    /** A sheet picked in 全部文件 and dropped again is ticked, then unticked, in 常用文件 (which lists it from the media store). */
    @Test
    public void aFileDroppedInOneTabIsUntickedInTheOther() throws Exception {
        File sheet = new File(Environment.getExternalStorageDirectory(), "plan.xls");
        assertTrue(sheet.createNewFile());
        FileSelection.getInstance().files.clear();
        FileSelection.getInstance().maxCount = 9;
        // The media store query runs on the IO scheduler; trampoline runs it on the calling
        // thread, so the common tab is filled during setup and idle. The finally block restores
        // the real scheduler for later tests.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                // The cursor takes whatever projection the app asks for, and the row's seven
                // values are placed by position, so they only line up while that projection keeps
                // its current column order.
                MatrixCursor cursor = new MatrixCursor(columns);
                cursor.addRow(new Object[]{1, sheet.getAbsolutePath(), "application/vnd.ms-excel", 0, 0, "plan", "plan.xls"});
                return cursor;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
        try {
            FilePickerActivity activity = Robolectric.buildActivity(FilePickerActivity.class).setup().get();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // The test keeps the item the common tab shows so it can read its selected flag after
            // the picks made in the other tab.
            FileItem common = ((CommonFileAdapter) ((RecyclerView) activity.findViewById(R.id.rv_common_file)).getAdapter()).getData().get(0);
            activity.showTab(1);
            RecyclerView all = activity.findViewById(R.id.rl_all_file);
            all.measure(0, 0);
            all.layout(0, 0, 1000, 2000);
            all.findViewHolderForAdapterPosition(0).itemView.performClick(); // picked
            assertTrue(common.isSelected());
            all.measure(0, 0);
            all.layout(0, 0, 1000, 2000);
            all.findViewHolderForAdapterPosition(0).itemView.performClick(); // dropped
            activity.showTab(0);
            // After the drop in tab 1, going back to tab 0 must show the same item unselected, so
            // both tabs follow the shared selection.
            assertFalse(common.isSelected());
        } finally {
            RxJavaPlugins.reset();
        }
    }
}
