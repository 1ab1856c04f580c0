package com.seltarel.oa.ui.filepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltarel.oa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;

import app.filepicker.FileSelection;

/** J16: the all-files tab lists a folder's files; a tap selects one into the shared selection. */
@RunWith(RobolectricTestRunner.class)
public class FilePickerActivityTest {

    @Test
    public void listsFolderAndSelectsFile() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "docs");
        assertTrue(dir.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(dir, "plan.pdf"))) {
            out.write(new byte[2048]);
        }
        FileSelection.getInstance().files.clear();
        FileSelection.getInstance().maxCount = 9;
        FilePickerActivity activity = Robolectric.buildActivity(FilePickerActivity.class).setup().get();
        activity.showTab(1);
        RecyclerView list = activity.findViewById(R.id.rl_all_file);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick(); // the "docs" folder
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dir.getPath(), ((TextView) activity.findViewById(R.id.tv_back)).getText().toString());
        assertEquals(1, list.getAdapter().getItemCount());
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("plan.pdf", FileSelection.getInstance().files.get(0).getName());
        assertEquals("确定(1/9)", ((TextView) activity.findViewById(R.id.tv_confirm)).getText().toString());
    }
}
