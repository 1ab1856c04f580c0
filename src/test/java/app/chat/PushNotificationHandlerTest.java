package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import androidx.test.core.app.ApplicationProvider;

import com.seltarel.oa.bean.OaApplyParam;
import com.seltarel.oa.umeng.push.PushMessageReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.GroupInfo;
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
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), info);
    }

    @Test
    public void aTappedApprovalNoticeStartsTheAppOnItsApplication() {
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
        PushNotificationHandler.dispatch(app, "{\"hyNotifyType\":\"im\",\"imAllMessage\":"
                + "\"{\\\"conversationId\\\":55,\\\"conversationType\\\":\\\"2\\\",\\\"convName\\\":\\\"项目组\\\","
                + "\\\"fromUserId\\\":\\\"9\\\",\\\"toUserId\\\":\\\"7\\\"}\"}");
        GroupInfo session = shadowOf(app).getNextStartedActivity().getParcelableExtra("SESSION_ID_PARAMS");
        assertEquals(Long.valueOf(55), session.getSessionId());
        assertEquals("2", session.getConversationType());
        assertEquals("项目组", session.getSessionName());
        assertEquals("9", session.getToUserId());
    }

    @Test
    public void jpushRegistrationIsKeptOnAPhoneWithoutVendorPush() {
        new PushMessageReceiver().onRegister(app, "reg-1");
        new PushMessageReceiver().onRegister(app, "reg-2");
        assertEquals("reg-1", SharedPrefsUtils.Companion.getString("registrationID"));
    }
}
