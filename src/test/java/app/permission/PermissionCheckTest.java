/*
 * Checks that the shared PermissionCheck instance reports to its listener only once the outcome is
 * known. While the camera permission is not granted, checkPermission shows a dialog with the given
 * reason and calls back nothing yet. After the test grants both permissions through Robolectric,
 * checkPermissions answers true at once and shows no dialog.
 */
package app.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionCheckTest {

    @Test
    public void grantedAnswersAtOnceOtherwiseTheUserIsAskedFirst() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<Boolean> results = new ArrayList<>();
        PermissionCheck check = PermissionCheck.Companion.getInstance();
        check.setListener(results::add);

        check.checkPermission(activity, Manifest.permission.CAMERA, "需要相机权限");
        assertTrue(results.isEmpty());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Clears the dialog record, so the null check below proves the second call showed no
        // dialog of its own.
        ShadowDialog.reset();
        check.checkPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, "需要相机和录音权限");
        assertEquals(1, results.size());
        assertTrue(results.get(0));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
