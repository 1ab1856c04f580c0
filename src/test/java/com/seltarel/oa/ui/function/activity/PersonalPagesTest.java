/*
 * Covers the logged-in user's own screens: profile and logout, password change, settings, the
 * About page and the avatar change. loggedIn completes a real login and discards the main-screen
 * intent. After that, each screen is built on its own and relies on the session the login stored.
 * Asynchronous results (uploads, file deletion, started activities) are awaited before they are
 * checked. Avatar checks compare bitmap proportions, not pixels, because Glide scales the picture
 * to the view.
 */
package com.seltarel.oa.ui.function.activity;

import static com.seltarel.oa.ui.function.activity.ApiServerRule.await;
import static com.seltarel.oa.ui.function.activity.ApiServerRule.logIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.seltarel.oa.R;

import java.io.File;
import java.net.URL;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import app.util.SharedPrefsUtils;
import config.AppInfo;
import cn.jpush.android.api.JPushInterface;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile, the settings and the password change, for a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class PersonalPagesTest {
    /**
     * Shared by all tests here. The password change persists in this server for the rest of the
     * class, and no other test in this class uses that account.
     */
    @ClassRule
    public static final ApiServerRule SERVER = new ApiServerRule();

    private static void loggedIn(String account) throws InterruptedException {
        LoginActivity login = logIn(account, "123456");
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Popping the start clears it, so later checks on other activities are not confused by it.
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
        // The profile lists five rows for this user.
        assertEquals(5, rows.getAdapter().getItemCount());
        info.findViewById(R.id.tv_user_login_out).performClick();
        // Logging out asks for confirmation first. Confirming must return to the login screen.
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
        // Mismatched new passwords are refused before anything is started.
        assertEquals("两次新密码不一致", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(edit).getNextStartedActivity());

        ((EditText) edit.findViewById(R.id.et_confirm_password)).setText("abc123");
        edit.findViewById(R.id.tv_confirm_update_psd).performClick();
        // A matching pair changes the password and sends the user back to log in again, with a
        // toast saying so.
        assertOpensLogin(edit);
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsTurnSmartPushOffAndClearTheCache() throws Exception {
        loggedIn("lisi");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SwitchCompat push = setting.findViewById(R.id.smart_push_switch);
        // Smart push starts switched on for a fresh login.
        assertTrue(push.isChecked());
        push.performClick();
        // Turning the switch off is written to the push library's own preferences.
        assertFalse(JPushInterface.prefs(setting).getBoolean("smartPush", true));
        assertTrue(SharedPrefsUtils.Companion.readBoolean("const val")); // stored as the switch's inverse
        // A new settings screen reads the stored value back and shows the switch off.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(((SwitchCompat) again.findViewById(R.id.smart_push_switch)).isChecked());

        // A file placed in the cache directory shows whether clearing actually deletes files.
        File cached = new File(setting.getCacheDir(), "old.tmp");
        assertTrue(cached.createNewFile());
        setting.findViewById(R.id.sb_setting_cache).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick();
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
        // The toast appears at once, but the file is deleted asynchronously, so the test waits
        // before checking.
        await(() -> !cached.exists());
        assertFalse(cached.exists());
    }

    /** The About page shows the version that the package manager reports, and the update check compares its code. */
    @Test
    public void theAboutPageShowsThePackagesVersion() throws Exception {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        PackageInfo info = about.getPackageManager().getPackageInfo(about.getPackageName(), 0);
        // The label is built from the versionName the package manager reports for the installed
        // package.
        assertEquals("当前版本：" + info.versionName, ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());
        assertEquals(AppInfo.getVersionCode(), info.versionCode);
    }

    /** Waits until the view holds a bitmap of a width:height picture (Glide fits it to the view, keeping its shape). */
    private static void assertDrawn(Supplier<ImageView> view, int width, int height) throws InterruptedException {
        // Compares width·height crosswise instead of dividing, so scaled bitmaps match without
        // rounding. A 64:32 picture drawn at 128×64 gives 128·32 = 64·64 = 4096. The view is
        // fetched anew each time because rows are replaced after an upload.
        BooleanSupplier drawn = () -> view.get() != null && view.get().getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.get().getDrawable()).getBitmap().getWidth() * height
                == ((BitmapDrawable) view.get().getDrawable()).getBitmap().getHeight() * width;
        await(drawn);
        assertTrue(drawn.getAsBoolean());
    }

    /** The server's copy of the avatar, once it is no longer `before`. */
    private static byte[] uploadedAvatar(String before) throws Exception {
        // The stored headUrl changes only when the upload succeeds and returns a new address.
        await(() -> !before.equals(SharedPrefsUtils.Companion.getString("headUrl")));
        // Downloads what the server holds at that address, so byte equality proves the picture
        // went up unchanged.
        return new URL(SharedPrefsUtils.Companion.getString("headUrl")).openStream().readAllBytes();
    }

    /** 我的 → profile → avatar row: 从相册选择, then 拍照, each upload the picture, which the profile and 我的 then show. */
    @Test
    public void theAvatarChangesFromTheGalleryAndThenFromTheCamera() throws Exception {
        // The two pictures have different proportions (2:1 and 3:4), so a bitmap left over from
        // the first change cannot pass the second check.
        byte[] picture = DeviceMedia.png(64, 32), photo = DeviceMedia.png(30, 40);
        DeviceMedia.install(picture);
        LoginActivity login = logIn("zhaoliu", "123456");
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Kept as a controller so the main screen can later be paused and resumed.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        ((ViewGroup) main.get().findViewById(R.id.main_tab_view)).getChildAt(3).performClick();
        main.get().findViewById(R.id.ic_user_info).performClick();
        // Opening the profile from the personal page records a start for UserInfoActivity. Its
        // intent builds the profile screen.
        Intent open = DeviceMedia.started(main.get(), UserInfoActivity.class.getName()).intent;
        ActivityController<UserInfoActivity> profile = Robolectric.buildActivity(UserInfoActivity.class, open).setup();
        // Reads the first row each time, because the list is rebuilt after an upload and a held
        // view would go stale.
        Supplier<View> row = () -> ((RecyclerView) profile.get().findViewById(R.id.rv_user_info)).getChildAt(0); // the screen is made anew after an upload
        Supplier<ImageView> avatar = () -> row.get() == null ? null : row.get().findViewById(R.id.iv_user_info_head);
        // The current address is remembered so uploadedAvatar can wait for it to change.
        String before = SharedPrefsUtils.Companion.getString("headUrl");

        row.get().findViewById(R.id.sb_user_info).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sb_photo_album).performClick();
        // Picking the installed picture starts the upload from the profile screen.
        DeviceMedia.pickFirstPicture(profile.get());
        assertArrayEquals(picture, uploadedAvatar(before));
        assertDrawn(avatar, 64, 32);
        // Pausing and resuming the main screen makes the personal page show the new avatar again.
        main.pause().resume(); // back on 我的
        assertDrawn(() -> main.get().findViewById(R.id.iv_user_head), 64, 32);

        // Taken again after the first upload, so the second wait only ends on the camera upload.
        before = SharedPrefsUtils.Companion.getString("headUrl");
        row.get().findViewById(R.id.sb_user_info).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sb_take_picture).performClick();
        DeviceMedia.takePhoto(profile.get(), photo);
        assertArrayEquals(photo, uploadedAvatar(before));
        assertDrawn(avatar, 30, 40);
        main.pause().resume();
        assertDrawn(() -> main.get().findViewById(R.id.iv_user_head), 30, 40);
    }
}
