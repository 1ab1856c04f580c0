/*
 * Checks that contacts saved through GreenDaoManager come back from RecordLoader as chat members
 * with the same name, id and head image, the first saved arriving first.
 */
package contact.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.seltarel.oa.common.HaoYaoApplication;
import com.seltarel.oa.db.GreenDaoManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.contact.ChatMember;
import app.contact.ContactInfo;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class RecordLoaderTest {

    /**
     * Puts the Rx scheduler handlers back, so later tests get the real io scheduler.
     */
    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    @Test
    public void storedContactsReachTheListenerAsMembers() {
        // The io scheduler becomes trampoline, so work scheduled on io runs at once on the test
        // thread.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        GreenDaoManager.getInstance(HaoYaoApplication.getInstance()).saveContacts(Arrays.asList(
                new ContactInfo(3L, "李四", "/head/3.png"), new ContactInfo(4L, "王五", "/head/4.png")));
        List<ChatMember> loaded = new ArrayList<>();
        RecordLoader.getInstance().load(loaded::addAll);
        // Runs what was posted to the main looper, so a result handed to the main thread arrives
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, loaded.size());
        assertEquals("李四", loaded.get(0).getName());
        assertEquals(3L, loaded.get(0).getId());
        assertEquals("/head/3.png", loaded.get(0).getHeadImg());
    }
}
