/*
 * Drives the app from its launcher entry through first-run screens and automatic login, checking
 * which activity each step starts. launch() builds the activity the launcher intent names and runs
 * its delayed start, and next() pops and checks the intent that activity started, which the test
 * then uses to build the following screen. One ApiServerRule serves every test in the class. The
 * tests read its recorded model after the app has talked to it.
 */
package com.seltarel.oa.ui.function.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.seltarel.oa.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.util.SharedPrefsUtils;

/** The app started from its launcher entry, as a new user and again. */
@RunWith(RobolectricTestRunner.class)
public class LauncherDelegateTest {
    /**
     * A class rule, so a single server lives for all tests here; state one test leaves in its
     * model is still there for the next.
     */
    @ClassRule
    public static final ApiServerRule SERVER = new ApiServerRule();

    /** Starts the manifest's launcher activity and lets its 2 s splash delay pass. */
    private Activity launch() {
        // Resolving the intent through the package manager, not naming the class, means this test
        // follows whatever activity the manifest marks as the launcher.
        Intent intent = ApplicationProvider.getApplicationContext().getPackageManager()
                .getLaunchIntentForPackage("com.seltarel.oa");
        // setup() runs create, start and resume, so anything the launcher posts on the main looper
        // is queued but not yet run.
        Activity launcher = Robolectric.buildActivity(LauncherDelegate.class, intent).setup().get();
        // This check shows that the launcher entry really resolves to LauncherDelegate.
        assertEquals(LauncherDelegate.class.getName(), intent.getComponent().getClassName());
        // Advances the paused main looper by two seconds so the splash delay fires and the
        // launcher starts its next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return launcher;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks the next start in
     * order. The intent is returned so it can build that activity.
     */
    private Intent next(Activity activity, Class<?> expected) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void newUserAcceptsTheAgreementPassesTheGuideAndLogsIn() {
        // A new user has no stored flags, so the launcher shows the agreement dialog instead of
        // starting anything.
        Activity launcher = launch();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        agreement.findViewById(R.id.tv_agreed_agreement).performClick();

        // The intent the launcher started after the agreement is used to build the guide, as the
        // system would.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next(launcher, GuideActivity.class)).setup().get();
        ViewPager pager = guide.findViewById(R.id.vp_guide_pager);
        View enter = guide.findViewById(R.id.btn_guide_complete);
        // Starts at 1 because each pass swipes onto that page. With three pages, two swipes land
        // on pages 1 and 2, and the enter button must stay hidden before each one.
        for (int page = 1; page < pager.getAdapter().getCount(); page++) {
            assertEquals(View.INVISIBLE, enter.getVisibility());
            // Six drags of a tenth of the width move 60% of a page left. Each is followed by one
            // 16 ms frame so the pager sees a real velocity and settles forward.
            pager.beginFakeDrag();
            for (int step = 0; step < 6; step++) { // a swipe to the left
                pager.fakeDragBy(-pager.getWidth() / 10f);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            }
            pager.endFakeDrag();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            pager.computeScroll(); // the frames Robolectric does not draw: the page settles
            pager.computeScroll();
            shadowOf(Looper.getMainLooper()).idle();
            // The swipe must have moved exactly one page, no more and no fewer.
            assertEquals(page, pager.getCurrentItem());
        }
        // The enter button only appears once the last page is current.
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(guide, LoginActivity.class)).setup().get();
        assertTrue(login.findViewById(R.id.et_username).isShown());
        assertTrue(login.findViewById(R.id.et_password).isShown());

        // A second launch after the agreement and guide are done must not show the agreement
        // again. It must go straight to login because no one is logged in.
        Activity again = launch();
        assertTrue(ShadowDialog.getLatestDialog() == agreement || ShadowDialog.getLatestDialog() == null);
        next(again, LoginActivity.class);
    }

    /** A user who has logged in before: the stored account logs in by itself, or, refused, goes to the login screen. */
    @Test
    public void theStoredAccountLogsInByItself() throws Exception {
        // These stored flags put the launcher in the state of a returning user with saved
        // credentials, so it skips agreement and guide and logs in over the network.
        SharedPrefsUtils.Companion.putBoolean("first_open_app", true);
        SharedPrefsUtils.Companion.putBoolean("isGuide", true);
        SharedPrefsUtils.Companion.putBoolean("isLogin", true);
        SharedPrefsUtils.Companion.putString("tenantId", "1");
        SharedPrefsUtils.Companion.putString("account", "lisi");
        SharedPrefsUtils.Companion.putString("password", "123456");
        Activity first = launch();
        // The login request runs off the main thread, so the test waits until a start has been
        // recorded before checking it.
        ApiServerRule.await(() -> shadowOf(first).peekNextStartedActivity() != null);
        next(first, MainActivity.class);

        // A changed stored password makes the automatic login fail.
        SharedPrefsUtils.Companion.putString("password", "changed");
        Activity again = launch();
        ApiServerRule.await(() -> shadowOf(again).peekNextStartedActivity() != null);
        next(again, LoginActivity.class);
        // A refused automatic login must also clear the logged-in flag, or the next start would
        // try again.
        assertFalse(SharedPrefsUtils.Companion.getBoolean("isLogin"));
    }

    /** On a Huawei device the start gets a token from HMS (its app id read from agconnect-services.json) and the login sends it. */
    @Test
    public void onAHuaweiDeviceTheLoginSendsTheHmsToken() throws Exception {
        // Setting the reported manufacturer makes the start take the push-token path. Agreement
        // and guide are marked done but there is no login, so it lands on the login screen.
        ShadowBuild.setManufacturer("HUAWEI");
        SharedPrefsUtils.Companion.putBoolean("first_open_app", true);
        SharedPrefsUtils.Companion.putBoolean("isGuide", true);
        next(launch(), LoginActivity.class);
        // The token arrives asynchronously and is stored under registrationID. The test waits for
        // it before logging in, so the login carries it.
        ApiServerRule.await(() -> !TextUtils.isEmpty(SharedPrefsUtils.Companion.getString("registrationID")));
        String token = SharedPrefsUtils.Companion.getString("registrationID");
        LoginActivity login = ApiServerRule.logIn("zhaoliu", "123456");
        ApiServerRule.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The server model records the device kind and the alias for user 4. The alias must equal
        // the token the app stored.
        assertEquals("华为", SERVER.server.model().user(4).device);
        assertEquals(token, SERVER.server.model().user(4).userAlias);
    }
}
