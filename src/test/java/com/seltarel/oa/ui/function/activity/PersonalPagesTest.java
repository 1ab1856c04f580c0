package com.seltarel.oa.ui.function.activity;

import static com.seltarel.oa.ui.function.activity.ApiServerRule.await;
import static com.seltarel.oa.ui.function.activity.ApiServerRule.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.seltarel.oa.R;

import java.io.File;

import app.util.SharedPrefsUtils;
import config.AppInfo;
import cn.jpush.android.api.JPushInterface;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J14's profile and J15's settings and password change, for a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class PersonalPagesTest {
    @ClassRule
    public static final ApiServerRule SERVER = new ApiServerRule();

    private static void loggedIn(String account) throws InterruptedException {
        LoginActivity login = logIn(account, "123456");
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        shadowOf(login).getNextStartedActivity(); // the main screen
    }

    private static void assertOpensLogin(Activity activity) throws InterruptedException {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theProfileShowsTheUserAndLogsOut() throws Exception {
        loggedIn("lisi");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        RecyclerView rows = info.findViewById(R.id.rv_user_info);
        assertEquals(5, rows.getAdapter().getItemCount());
        info.findViewById(R.id.tv_user_login_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick();
        assertOpensLogin(info);
    }

    @Test
    public void thePasswordChangesOnlyWhenBothNewOnesMatch() throws Exception {
        loggedIn("wangwu");
        EditPasswordActivity edit = Robolectric.buildActivity(EditPasswordActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.et_old_password)).setText("123456");
        ((EditText) edit.findViewById(R.id.et_news_password)).setText("abc123");
        ((EditText) edit.findViewById(R.id.et_confirm_password)).setText("abc124");
        edit.findViewById(R.id.tv_confirm_update_psd).performClick();
        assertEquals("两次新密码不一致", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(edit).getNextStartedActivity());

        ((EditText) edit.findViewById(R.id.et_confirm_password)).setText("abc123");
        edit.findViewById(R.id.tv_confirm_update_psd).performClick();
        assertOpensLogin(edit);
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsTurnSmartPushOffAndClearTheCache() throws Exception {
        loggedIn("lisi");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SwitchCompat push = setting.findViewById(R.id.smart_push_switch);
        assertTrue(push.isChecked());
        push.performClick();
        assertFalse(JPushInterface.prefs(setting).getBoolean("smartPush", true));
        assertTrue(SharedPrefsUtils.Companion.readBoolean("const val")); // stored as the switch's inverse
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(((SwitchCompat) again.findViewById(R.id.smart_push_switch)).isChecked());

        File cached = new File(setting.getCacheDir(), "old.tmp");
        assertTrue(cached.createNewFile());
        setting.findViewById(R.id.sb_setting_cache).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick();
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
        await(() -> !cached.exists());
        assertFalse(cached.exists());
    }

    /** J15: the About page shows the version that the package manager reports, and the update check compares its code. */
    @Test
    public void theAboutPageShowsThePackagesVersion() throws Exception {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        PackageInfo info = about.getPackageManager().getPackageInfo(about.getPackageName(), 0);
        assertEquals("当前版本：" + info.versionName, ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());
        assertEquals(AppInfo.getVersionCode(), info.versionCode);
    }
}
