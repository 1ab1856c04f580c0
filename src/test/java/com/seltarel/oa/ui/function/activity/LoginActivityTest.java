/*
 * Logs in through LoginActivity against the class's ApiServerRule and checks three outcomes.
 * Success opens the main screen. A refused login leaves the user on the login screen with a toast.
 * An account in two companies must pick one first. Login runs asynchronously, so each check waits
 * with await before popping the started intent.
 */
package com.seltarel.oa.ui.function.activity;

import static com.seltarel.oa.ui.function.activity.ApiServerRule.await;
import static com.seltarel.oa.ui.function.activity.ApiServerRule.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.seltarel.oa.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging in on LoginActivity against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * One server for the whole class; each test logs in a different way with its own account.
     */
    @ClassRule
    public static final ApiServerRule SERVER = new ApiServerRule();

    /**
     * Waits until something has been started, then pops it and requires it to be MainActivity.
     */
    private static void assertOpensMain(LoginActivity login) throws InterruptedException {
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent started = shadowOf(login).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void anAccountOfOneCompanyOpensTheMainScreen() throws Exception {
        assertOpensMain(logIn("lisi", "123456"));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndAnEmptyFieldIsRefused() throws Exception {
        LoginActivity login = logIn("lisi", "654321");
        // The refusal comes back from the server asynchronously, so the test waits for a toast
        // before comparing its text with the server's message.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // A blank password is checked without waiting. The toast must already be up when logIn
        // returns, and nothing may be started.
        login = logIn("lisi", " ");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void anAccountOfTwoCompaniesPicksOneThenOpensTheMainScreen() throws Exception {
        LoginActivity login = logIn("zhangsan", "123456");
        // Two companies make the login show a chooser dialog instead of opening the main screen.
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog choose = ShadowDialog.getLatestDialog();
        RecyclerView companies = choose.findViewById(R.id.multi_rv_view);
        // Running the main looper lets the dialog's list lay out its rows, so getChildAt finds
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, companies.getAdapter().getItemCount());
        // Choosing the second company must finish the login.
        companies.getChildAt(1).performClick();
        assertOpensMain(login);
    }
}
