/*
 * Opens the main screen after a real login and checks its tabs, the company switch, the update
 * prompt and the first-start permission prompts. logInAndOpenMain turns LoginActivity's started
 * intent into a built MainActivity. pick taps a row of the company chooser. Network results arrive
 * asynchronously, so each check waits with await first. A version added to the shared server model
 * is removed in a finally block, so other tests in the class don't see it.
 */
package com.seltarel.oa.ui.function.activity;

import static com.seltarel.oa.ui.function.activity.ApiServerRule.await;
import static com.seltarel.oa.ui.function.activity.ApiServerRule.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltarel.oa.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import apiserver.Model;
import app.util.SharedPrefsUtils;


/** The main screen with its work and personal tabs after logging in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Shared by every test in the class, so changes to its model must be undone.
     */
    @ClassRule
    public static final ApiServerRule SERVER = new ApiServerRule();

    /** Logs lisi in on LoginActivity and opens the main screen it starts. */
    static MainActivity logInAndOpenMain() throws InterruptedException {
        LoginActivity login = logIn("lisi", "123456");
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Pops the intent LoginActivity started so MainActivity is built with the same extras it
        // would receive.
        Intent main = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    @Test
    public void theFourTabsShowTheApprovalListsTheWorkTemplatesAndThePersonalPage() throws Exception {
        MainActivity main = logInAndOpenMain();
        ViewGroup tabs = main.findViewById(R.id.main_tab_view);
        // The bottom bar holds four tabs: two record tabs, one for work templates and one for the
        // personal page.
        assertEquals(4, tabs.getChildCount());
        ViewGroup lists = main.findViewById(R.id.tl_record_tab);
        ViewGroup shown = main.findViewById(R.id.fl_record);
        // The first record tab's label only gains its count once the list has loaded, so the test
        // waits for that exact text.
        await(() -> "待处理(1)".contentEquals(((TextView) lists.getChildAt(0)).getText())); // lisi's one pending application
        assertEquals("待处理(1)", ((TextView) lists.getChildAt(0)).getText().toString());
        lists.getChildAt(1).performClick();
        // Switching record tabs keeps both pages in the container but hides the first.
        assertEquals(2, shown.getChildCount());
        assertEquals(View.GONE, shown.getChildAt(0).getVisibility());

        tabs.getChildAt(2).performClick();
        RecyclerView groups = main.findViewById(R.id.rv_work);
        // The work tab's list gets its adapter and two groups only after its request returns.
        await(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 2);
        assertEquals(2, groups.getAdapter().getItemCount());

        tabs.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The personal page hides the shared title bar and shows the logged-in user's name and a
        // settings entry.
        assertEquals(View.GONE, main.findViewById(R.id.main_title).getVisibility());
        assertEquals("李四", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
        assertTrue(main.findViewById(R.id.sb_setting).isShown());
    }

    @Test
    public void switchingTheCompanyLogsInToTheOtherOne() throws Exception {
        LoginActivity login = logIn("zhangsan", "123456");
        await(() -> ShadowDialog.getLatestDialog() != null);
        // Picking the first company logs in. The second is chosen later through the switch on the
        // main screen.
        pick(ShadowDialog.getLatestDialog(), 0);
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // Remembering this dialog lets the later wait tell a newly shown chooser apart from it.
        Dialog loginChoice = ShadowDialog.getLatestDialog();
        // Pops every recorded start, including the battery-optimization request, so the next peek
        // only sees what the company switch starts.
        while (shadowOf(main).getNextStartedActivity() != null) { } // the battery-optimization request it opens

        main.findViewById(R.id.tv_record_company).performClick();
        // Waits for a new dialog that contains the company list, not just any dialog.
        await(() -> ShadowDialog.getLatestDialog() != loginChoice && ShadowDialog.getLatestDialog().findViewById(R.id.multi_rv_view) != null);
        pick(ShadowDialog.getLatestDialog(), 1);
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        // The restart after a switch carries IS_OPEN_ONE set to 99. A default of -1 makes a
        // missing extra fail.
        assertEquals(99, shadowOf(main).getNextStartedActivity().getIntExtra("IS_OPEN_ONE", -1));
        // The switch stores the chosen company's tenant id.
        assertEquals("2", SharedPrefsUtils.Companion.getString("tenantId"));
    }

    @Test
    public void aNewerVersionOnTheServerShowsUpdateDialogWithItsText() throws Exception {
        Model.Version newer = new Model.Version();
        // A version number of 2 must be greater than the installed app's code for the update
        // dialog to appear.
        newer.versionNumber = 2;
        newer.version = "2.0.0";
        newer.versionDesc = "修复了审批列表";
        SERVER.server.model().versions.add(newer);
        try {
            MainActivity first = logInAndOpenMain(); // the first start asks to ignore battery optimization
            // A second MainActivity start asks about notifications. Cancelling that prompt lets
            // the update check show its dialog.
            Robolectric.buildActivity(MainActivity.class, first.getIntent()).setup(); // the next one asks about notifications
            Dialog notice = ShadowDialog.getLatestDialog();
            notice.findViewById(R.id.tv_ui_cancel).performClick();
            // The update dialog comes after the notification prompt is dismissed and the version
            // request returns, so the test waits for the latest dialog to change.
            await(() -> ShadowDialog.getLatestDialog() != notice);
            Dialog update = ShadowDialog.getLatestDialog();
            assertEquals("2.0.0", ((TextView) update.findViewById(R.id.tv_update_name)).getText().toString());
            assertEquals("修复了审批列表", ((TextView) update.findViewById(R.id.tv_update_content)).getText().toString());
        } finally {
            // Removed even if an assertion fails, so other tests in this class don't get an update
            // prompt.
            SERVER.server.model().versions.remove(newer);
        }
    }

    @Test
    public void backFromTheBatteryOptimizationRequestTheFirstStartAsksAboutNotifications() throws Exception {
        MainActivity main = logInAndOpenMain();
        // The first start's first recorded start is the request to ignore battery optimization.
        Intent battery = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
        // Feeding the settings screen's result back runs the activity's result handling, which
        // then asks about notifications.
        shadowOf(main).receiveResult(battery, Activity.RESULT_OK, null);
        assertTrue(ApiServerRule.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是否打开通知?"));
    }

    /** Taps the company at this row of ChooseCompanyLoginDialog. */
    private static void pick(Dialog companies, int row) {
        RecyclerView list = companies.findViewById(R.id.multi_rv_view);
        // Lets the chooser's list lay out its rows before a row is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(row).performClick();
    }
}
