/*
 * Checks that Robolectric creates the manifest's application class, which exposes itself as the
 * static instance, starts with no logged-in user (-1) and gives the HTTP library a default server
 * host. It also checks that setting the oa.api.server system property changes the host that
 * library reports.
 */
package com.seltarel.oa.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import androidx.test.core.app.ApplicationProvider;

import com.hjq.http.EasyConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HaoYaoApplicationTest {

    @After
    public void dropOverride() {
        // Clears the property so later tests in the same JVM see the default host again.
        System.clearProperty("oa.api.server");
    }

    @Test
    public void theManifestsApplicationStartsAndSetsUpHttp() {
        assertSame(ApplicationProvider.getApplicationContext(), HaoYaoApplication.getInstance());
        assertEquals(-1, HaoYaoApplication.currentLoginId);
        assertEquals("http://127.0.0.1:18080/", EasyConfig.getInstance().getServer().getHost());
        // Set after the application has started and still picked up by the next getHost call, as
        // the assertion requires.
        System.setProperty("oa.api.server", "http://127.0.0.1:9999/");
        assertEquals("http://127.0.0.1:9999/", EasyConfig.getInstance().getServer().getHost());
    }
}
