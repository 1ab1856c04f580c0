/*
 * Robolectric tests of PushNotificationHandler: dispatch turns a tapped notice's JSON into an
 * activity start, postImMessage turns an arrived chat message into a MessageItem on the chat
 * LiveData, and PushMessageReceiver keeps its first registration id. The setup registers a
 * launcher activity for this package so a notice has a screen to start while the app is not
 * running.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import androidx.lifecycle.Observer;

import androidx.test.core.app.ApplicationProvider;

import com.seltarel.oa.bean.OaApplyParam;
import com.seltarel.oa.ui.function.livedata.SessionListViewModel;
import com.seltarel.oa.umeng.push.PushMessageReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.model.GroupInfo;
import app.model.MessageItem;
import app.util.SharedPrefsUtils;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationHandlerTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void launcher() {
        // The launcher screen the notice opens when the app is not running.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = app.getPackageName();
        info.activityInfo.name = "com.seltarel.oa.ui.function.activity.LauncherDelegate";
        // Robolectric's package manager resolves nothing by default, so the launcher intent must
        // be answered by hand.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), info);
    }

    @Test
    public void aTappedApprovalNoticeStartsTheAppOnItsApplication() {
        // An "oa" notice: msgRecordId becomes the application id and msgId the message id in the
        // parcel.
        PushNotificationHandler.dispatch(app,
                "{\"hyNotifyType\":\"oa\",\"msgRecordId\":\"12\",\"msgId\":\"3\",\"msgType\":\"2\"}");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertTrue(started.getBooleanExtra("FORM_NOTICE_OPEN", false));
        OaApplyParam param = started.getParcelableExtra("DETAILS_PARAMS");
        assertEquals("12", param.getOaApplyId());
        assertEquals("3", param.getMsgId());
    }

    @Test
    public void aTappedGroupMessageOpensItsConversation() {
        SharedPrefsUtils.Companion.putInt("userId", 7);
        // The im payload carries the message as JSON inside a string, so its quotes are escaped
        // twice.
        PushNotificationHandler.dispatch(app, "{\"hyNotifyType\":\"im\",\"imAllMessage\":"
                + "\"{\\\"conversationId\\\":55,\\\"conversationType\\\":\\\"2\\\",\\\"convName\\\":\\\"项目组\\\","
                + "\\\"fromUserId\\\":\\\"9\\\",\\\"toUserId\\\":\\\"7\\\"}\"}");
        GroupInfo session = shadowOf(app).getNextStartedActivity().getParcelableExtra("SESSION_ID_PARAMS");
        assertEquals(Long.valueOf(55), session.getSessionId());
        assertEquals("2", session.getConversationType());
        assertEquals("项目组", session.getSessionName());
        // The sender 9, not the signed-in user 7, becomes the conversation's other party.
        assertEquals("9", session.getToUserId());
    }

    /** An arrived message takes MessageAdapter's type (the user's own 1 to 5, a colleague's ten times that, a notice 60) and its list label. */
    @Test
    public void anArrivedMessageTakesTheTypeOfItsBubble() {
        SharedPrefsUtils.Companion.putInt("userId", 7);
        List<MessageItem> arrived = new ArrayList<>();
        Observer<MessageItem> chat = arrived::add;
        new SessionListViewModel().getSendMessageChatModel().observeForever(chat);
        // Cases: the user's own type 2, a colleague's type 2 (expected 20) and a notice of type
        // 60.
        for (String[] sent : new String[][]{{"2", "7"}, {"2", "9"}, {"60", "9"}}) { // type, sender
            PushNotificationHandler.postImMessage(String.format("{\"hyNotifyType\":\"im\",\"imAllMessage\":"
                    + "\"{\\\"messageType\\\":\\\"%s\\\",\\\"fromUserId\\\":\\\"%s\\\"}\"}", sent[0], sent[1]));
            // Runs the main looper so the posted value reaches the observer before the next
            // message.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Removed so the forever observer does not outlive this test.
        new SessionListViewModel().getSendMessageChatModel().removeObserver(chat);
        assertEquals(Arrays.asList(2, 20, 60), Arrays.asList(arrived.get(0).getItemType(), arrived.get(1).getItemType(), arrived.get(2).getItemType()));
        // A colleague's type-2 message gets the voice label in the list.
        assertEquals("[语音]", arrived.get(1).getReceiveLastContent());
    }

    @Test
    public void jpushRegistrationIsKeptOnAPhoneWithoutVendorPush() {
        new PushMessageReceiver().onRegister(app, "reg-1");
        new PushMessageReceiver().onRegister(app, "reg-2");
        // A second registration leaves the first stored id in place.
        assertEquals("reg-1", SharedPrefsUtils.Companion.getString("registrationID"));
    }
}
