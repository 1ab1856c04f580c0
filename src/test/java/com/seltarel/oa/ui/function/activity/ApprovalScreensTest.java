/*
 * Builds each approval screen in turn under Robolectric, runs it through setup, drains the main
 * looper so work posted during setup runs, and checks the screen has not finished itself. Each
 * screen is torn down before the next one is built.
 */
package com.seltarel.oa.ui.function.activity;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import app.filepicker.FileSelection;

/** The approval screens open from their manifest entries, with their layouts, without an exception. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalScreensTest {

    @Test
    public void eachScreenOpens() {
        // Each of these thirteen screens is built with no intent extras, so each must open from an
        // empty launch intent.
        Class<?>[] screens = {ApprovalActivity.class, ApprovalOtherActivity.class, LeaveDetailsActivity.class,
                AddApprovalActivity.class, AddCommentActivity.class, DesignatedUserActivity.class, LookAllUserActivity.class,
                SearchUserActivity.class, HaitUserActivity.class, HistoryApprovalActivity.class, SearchRecordActivity.class,
                SelectBankActivity.class, ContractListActivity.class};
        for (Class<?> c : screens) {
            @SuppressWarnings("unchecked")
            ActivityController<? extends Activity> ctl = Robolectric.buildActivity((Class<? extends Activity>) c).setup();
            // Idling runs the tasks a screen posted during setup, so a screen that finishes itself
            // from a posted task is caught by the check below.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // The simple class name is the failure message, so a failure names the screen that
            // finished.
            assertFalse(c.getSimpleName(), ctl.get().isFinishing());
            ctl.pause().stop().destroy();
        }
        // Resetting the singleton's limit keeps the value from carrying into later tests.
        FileSelection.getInstance().maxCount = 9; // ApprovalActivity raises the shared picker limit to 30
    }
}
