package com.seltarel.oa.ui.chat;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.Looper;

import com.seltarel.oa.ui.chat.contact.ContactActivity;
import com.seltarel.oa.ui.chat.contact.GroupMemberRemoveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** The chat and contact screens open from their manifest entries, with their layouts, without an exception. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {

    @Test
    public void eachScreenOpens() {
        Class<?>[] screens = {ContactActivity.class, GroupMemberRemoveActivity.class};
        for (Class<?> c : screens) {
            @SuppressWarnings("unchecked")
            ActivityController<? extends Activity> ctl = Robolectric.buildActivity((Class<? extends Activity>) c).setup();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertFalse(c.getSimpleName(), ctl.get().isFinishing());
            ctl.pause().stop().destroy();
        }
    }
}
