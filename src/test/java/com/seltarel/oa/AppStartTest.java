/*
 * Checks under Robolectric that the application context reports the manifest's package name and
 * resolves the app_name string resource, so a broken manifest or resource merge fails here first.
 */
package com.seltarel.oa;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import androidx.test.core.app.ApplicationProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appLoadsItsManifestAndResources() {
        Application app = ApplicationProvider.getApplicationContext();
        assertEquals("com.seltarel.oa", app.getPackageName());
        assertEquals("EZ办公", app.getString(R.string.app_name));
    }
}
