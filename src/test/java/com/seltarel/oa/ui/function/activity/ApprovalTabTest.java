/*
 * Drives the main screen's 审批 tab end to end against the rule's server, checking both the screen
 * and the server's model. Every test follows the same path: openMain logs in and builds
 * MainActivity from the intent the login started. showList then picks a list by tab index, rows
 * waits for its row count, and row lays the list out so a row view exists to tap. filter works the
 * 筛选 dialog on whichever list is shown. openMine opens a detail screen from 我发起的.
 */
package com.seltarel.oa.ui.function.activity;

import static com.seltarel.oa.ui.function.activity.ApiServerRule.await;
import static com.seltarel.oa.ui.function.activity.ApiServerRule.logIn;
import static com.seltarel.oa.ui.function.activity.ApiServerRule.shows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.seltarel.oa.R;
import com.seltarel.oa.ui.function.adapter.MessageAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import apiserver.Model;

/** The approval jobs from the 审批 tab after logging in: 我发起的 and recall, 筛选 on the shown list, 全部已读. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ApprovalTabTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own rule and server,
     * whose model the tests read and seed directly.
     */
    @Rule
    public final ApiServerRule SERVER = new ApiServerRule();

    /** Logs in on LoginActivity and opens the main screen, whose first tab is 审批. */
    private static MainActivity openMain(String account) throws InterruptedException {
        // Every account in these tests uses the same password.
        LoginActivity login = logIn(account, "123456");
        // Waits until the login has started its next screen; that intent builds MainActivity, so
        // the main screen gets the login's extras.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // The empty loop drains every intent MainActivity started, so later getNextStartedActivity
        // calls see only the intents from the test's own taps.
        while (shadowOf(main).getNextStartedActivity() != null) { } // the battery-optimization request it opens
        return main;
    }

    /** Taps the 审批 tab's list at this index and returns its view. */
    private static View showList(MainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.tl_record_tab)).getChildAt(index).performClick();
        // fl_record holds one child per list, and after the tab click only the chosen one is
        // visible. The loop has no bound: past the last child getChildAt returns null and the call
        // throws a NullPointerException.
        ViewGroup lists = main.findViewById(R.id.fl_record);
        for (int i = 0; ; i++) if (lists.getChildAt(i).getVisibility() == View.VISIBLE) return lists.getChildAt(i);
    }

    /** Waits until the shown list (in the view once loaded) has this many rows, and returns it. */
    private static RecyclerView rows(View shown, int id, int count) throws InterruptedException {
        // The list is looked up again on each poll, because it only appears in the view once
        // loaded. Matching the exact count also waits out a list that is still filling.
        await(() -> shown.findViewById(id) != null && ((RecyclerView) shown.findViewById(id)).getAdapter().getItemCount() == count);
        return shown.findViewById(id);
    }

    private static View row(RecyclerView list, int position) {
        // Measuring and laying out by hand at 1080 by 6000 pixels makes the layout manager bind
        // rows. findViewByPosition returns null for a row outside that area.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Opens 我发起的 (with this many rows) and the application in this row from it. */
    private static <T extends android.app.Activity> T openMine(String account, int count, int position, Class<T> detail) throws InterruptedException {
        MainActivity main = openMain(account);
        // Index 4 of the tab row is 我发起的.
        row(rows(showList(main, 4), R.id.rv_record_mine, count), position).performClick();
        // The intent from the row click carries the row's extras into the detail screen.
        return Robolectric.buildActivity(detail, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theApplicantRecallsAPendingLeaveFromMyApplications() throws Exception {
        // zhaoliu has one application, the pending leave at row 0.
        LeaveDetailsActivity leave = openMine("zhaoliu", 1, 0, LeaveDetailsActivity.class);
        // The second comment area becoming visible shows the details have loaded and the recall
        // button is usable.
        await(() -> leave.findViewById(R.id.ll_two_comment).getVisibility() == View.VISIBLE);
        leave.findViewById(R.id.tv_recall).performClick();
        // The recall opens an input dialog, and its confirm sends the recall.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_input_confirm).performClick();
        await(leave::isFinishing);
        // The server stores -3 as application 501's status after the recall.
        assertEquals("-3", SERVER.server.model().apply(501).applySts);
    }

    @Test
    public void theApplicantRecallsAPendingBusinessTaskFromMyApplications() throws Exception {
        ApprovalOtherActivity task = openMine("sunqi", 2, 1, ApprovalOtherActivity.class); // row 0 is the approved sales contract
        await(() -> task.findViewById(R.id.other_approve_two).getVisibility() == View.VISIBLE);
        task.findViewById(R.id.tv_two_approve_recall).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_input_confirm).performClick();
        // Unlike the leave screen, this screen stays open after the recall and shows 已撤销.
        await(() -> shows(task.getWindow().getDecorView(), "已撤销"));
        assertEquals("-3", SERVER.server.model().apply(511).applySts);
    }

    @Test
    public void filterNarrowsThePendingListToUrgentOnesAndTheProcessedListByState() throws Exception {
        MainActivity main = openMain("wangwu");
        // wangwu's pending list, tab 0, starts with 2 rows; option 2 leaves only record 541.
        RecyclerView pending = rows(showList(main, 0), R.id.rv_record, 2);
        filter(main, 2); // 紧急
        await(() -> pending.getAdapter().getItemCount() == 1);
        assertEquals("541", ((MessageAdapter) pending.getAdapter()).getData().get(0).getMessage().getMsgRecordId());

        // Tab 1 is the processed list. The filter applies to the list now shown, so option 8
        // narrows this one.
        RecyclerView processed = rows(showList(main, 1), R.id.rv_record, 2);
        filter(main, 8); // 拒绝
        await(() -> processed.getAdapter().getItemCount() == 1);
        assertEquals("531", ((MessageAdapter) processed.getAdapter()).getData().get(0).getMessage().getMsgRecordId());
    }

    @Test
    public void aFilteredMyApplicationsListLoadsItsNextPageByTheSameFilter() throws Exception {
        // Ten approved copies of 521, for the same user and tenant, get ids 601 to 610. With 521
        // itself that makes 11 approved applications.
        Model.Apply approved = SERVER.server.model().apply(521); // sunqi's approved one, beside his pending 511
        for (int i = 1; i <= 10; i++) {
            Model.Apply copy = new Model.Apply();
            copy.id = 600 + i; copy.tenantId = approved.tenantId; copy.applyUserId = approved.applyUserId; copy.applySts = "1";
            copy.applyNum = approved.applyNum; copy.applyTitle = approved.applyTitle; copy.applyTime = approved.applyTime;
            SERVER.server.model().applies.add(copy);
        }
        MainActivity main = openMain("sunqi");
        View mine = showList(main, 4);
        // The first page holds 10 rows.
        RecyclerView list = rows(mine, R.id.rv_record_mine, 10);
        filter(main, 4); // 审批通过
        // After 审批通过 the first page is again 10 rows, now all approved, leaving exactly 1 approved
        // application for the next page.
        rows(mine, R.id.rv_record_mine, 10);
        ((RefreshLayout) mine.findViewById(R.id.srf_record_mine_refresh)).autoLoadMore();
        // Advances the main looper's clock by two seconds so delayed tasks from the load-more run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> list.getAdapter().getItemCount() > 10);
        // A count of 11 means the second page added only the one remaining approved application.
        assertEquals(11, list.getAdapter().getItemCount());
    }

    /** Taps 筛选, the option at this position of the filter it opens, and 确定. */
    private static void filter(MainActivity main, int option) {
        main.findViewById(R.id.tv_record_filter).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // The menu's list gets the same hand layout as the screen's lists, so the option's row
        // view exists to tap.
        row(menu.findViewById(R.id.rv_menu_view), option).performClick();
        menu.findViewById(R.id.tv_type_confirm).performClick();
        // Idling lets the reload started by the confirm begin before the caller waits on the
        // list's count.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void readAllMarksExactlyTheShownListReadAndItsBannerFollows() throws Exception {
        MainActivity main = openMain("lisi");
        View copies = showList(main, 2);
        await(() -> copies.findViewById(R.id.ll_cc_mine).isShown());
        // The banner shows the number of unread messages in the shown list.
        assertEquals("您有2条通知未读。", ((TextView) copies.findViewById(R.id.cc_message_number)).getText().toString());
        copies.findViewById(R.id.tv_key_read).performClick();
        await(() -> !copies.findViewById(R.id.ll_cc_mine).isShown());
        assertEquals(List.of("2", "5"), unreadTypes(2)); // the pending approval and the notice stay unread

        View notices = showList(main, 3);
        await(() -> notices.findViewById(R.id.ll_cc_mine).isShown());
        assertEquals("您有1条通知未读。", ((TextView) notices.findViewById(R.id.cc_message_number)).getText().toString());
        notices.findViewById(R.id.tv_key_read).performClick();
        await(() -> !notices.findViewById(R.id.ll_cc_mine).isShown());
        // After both lists are marked read, only the pending approval, type 2, stays unread.
        assertEquals(List.of("2"), unreadTypes(2));
    }

    /**
     * Reads the server's messages directly: the types of those sent to this user id whose status
     * is still "0", unread.
     */
    private List<String> unreadTypes(int userId) {
        return SERVER.server.model().messages.stream().filter(x -> x.toUserId == userId && "0".equals(x.msgSts))
                .map(x -> x.msgType).toList();
    }
}
